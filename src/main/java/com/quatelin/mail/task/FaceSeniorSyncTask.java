package com.quatelin.mail.task;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the senior emoticon config and stores it in preferences under site-prefixed keys; it
 * posts no result.
 */
public final class FaceSeniorSyncTask extends ApiTask
{
    @Override
    public final void execute()
        throws HttpException
    {
        ResponseEntity responseentity = app.configManager.getRequest(XAction.FACE_SENIOR_CONFIG);
        // Any result other than 1 leaves the stored values untouched.
        if(responseentity.getResult() == 1)
        {
            android.content.SharedPreferences.Editor editor = app.getPrefsEditor();
            try
            {
                Map map = (Map)responseentity.getData();
                // Keys are prefixed with the site name
                if(map.containsKey("face_senior_version"))
                {
                    int i = ((Integer)map.get("face_senior_version")).intValue();
                    // With site Channel0 the key becomes "Channel0face_senior_version". The value must be
                    // an Integer, or the cast throws and commit is skipped.
                    editor.putInt((new StringBuilder(String.valueOf(app.deviceManager.getCurrentSite().siteName))).append("face_senior_version").toString(), i);
                }
                if(map.containsKey("face_senior_path"))
                    editor.putString((new StringBuilder(String.valueOf(app.deviceManager.getCurrentSite().siteName))).append("face_senior_path").toString(), (String)map.get("face_senior_path"));
                JSONArray jsonarray = new JSONArray();
                if(map.containsKey("face_senior_forman"))
                {
                    // Each entry's "filename" is stored as "eid" and its "title" as "title", and
                    // the list is saved as one JSON array string.
                    List list = (List)map.get("face_senior_forman");
                    for(Iterator iterator = list.iterator(); iterator.hasNext();)
                    {
                        Map map2 = (Map)iterator.next();
                        String s2 = (String)map2.get("filename");
                        String s3 = (String)map2.get("title");
                        JSONObject jsonobject1 = new JSONObject();
                        try
                        {
                            jsonobject1.put("eid", s2);
                            jsonobject1.put("title", s3);
                        }
                        catch(JSONException jsonexception)
                        {
                            // A failed put still adds the object to the array, possibly without
                            // its fields.
                            jsonexception.printStackTrace();
                        }
                        jsonarray.put(jsonobject1);
                    }

                    editor.putString((new StringBuilder(String.valueOf(app.deviceManager.getCurrentSite().siteName))).append("face_senior_forman").toString(), jsonarray.toString());
                }
                if(map.containsKey("face_senior_forlady"))
                {
                    Object obj = map.get("face_senior_forlady");
                    if(obj != null)
                    {
                        List list1 = (List)obj;
                        jsonarray = new JSONArray();
                        for(Iterator iterator1 = list1.iterator(); iterator1.hasNext();)
                        {
                            Map map1 = (Map)iterator1.next();
                            String s = (String)map1.get("filename");
                            String s1 = (String)map1.get("title");
                            JSONObject jsonobject = new JSONObject();
                            try
                            {
                                jsonobject.put("eid", s);
                                jsonobject.put("title", s1);
                            }
                            catch(JSONException jsonexception1)
                            {
                                jsonexception1.printStackTrace();
                            }
                            jsonarray.put(jsonobject);
                        }
                    }

                    editor.putString((new StringBuilder(String.valueOf(app.deviceManager.getCurrentSite().siteName))).append("face_senior_forlady").toString(), jsonarray.toString());
                }
                // Any exception above skips this commit.
                editor.commit();
            }
            catch(Exception exception)
            {
                // Errors are only printed, so malformed data never makes this task throw.
                exception.printStackTrace();
            }
        }
    }
}
