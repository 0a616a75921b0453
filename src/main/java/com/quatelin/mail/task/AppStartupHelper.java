package com.quatelin.mail.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.util.CountryCache;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.chat.model.UserList;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static startup helpers for server config sync, country lookup and device info upload.
 */
public class AppStartupHelper
{

    static final String TAG = AppStartupHelper.class.getSimpleName();

    public AppStartupHelper()
    {
    }

    /**
     * Stores per-channel and app config from the sync response and returns the response whatever
     * its result.
     */
    public static ResponseEntity syncServerConfig(QpidApplication qpidapplication)
        throws HttpException
    {
        ResponseEntity responseentity = qpidapplication.configManager.getRequest(XAction.SYNC_CONFIG);
        if(responseentity.getResult() == 1)
        {
            Map map = (Map)responseentity.getData();
            // Channels "4", "0", "1" and "5" are each saved under keys ending in their number, and
            // "x" holds the app-wide config.
            Map map1 = (Map)map.get("4");
            Map map2 = (Map)map.get("0");
            Map map3 = (Map)map.get("1");
            Map map4 = (Map)map.get("5");
            Map map5 = (Map)map.get("x");
            saveChannelConfig(qpidapplication, 4, map1);
            saveChannelConfig(qpidapplication, 0, map2);
            saveChannelConfig(qpidapplication, 1, map3);
            saveChannelConfig(qpidapplication, 5, map4);
            // The "x" section must be present, because saveAppConfig reads it outside any catch
            // and the error would leave this method.
            saveAppConfig(qpidapplication, map5);
            try
            {
                // A newer database version drops the cached virtual gifts
                int i = qpidapplication.getPrefs().getInt("virtualgift_version", 0);
                int j = ((Integer)map5.get("db_version")).intValue();
                // The stored version defaults to 0. If it is 3 and the server sends 4, this saves
                // 4 and removes "virtualgift"; an equal or lower server version changes nothing.
                if(i < j)
                {
                    android.content.SharedPreferences.Editor editor = qpidapplication.getPrefsEditor();
                    editor.putInt("virtualgift_version", j);
                    editor.remove("virtualgift");
                    editor.commit();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return responseentity;
    }

    /**
     * Returns the entry whose id equals the upper-cased input, so "ab" matches "AB". Empty input,
     * no cached list or no match gives null.
     */
    public static UserProfile findCountry(Context context, String s)
    {
        if(StringUtil.isNotEmpty(s))
        {
            UserList userlist = CountryCache.getCountry(context, "countries");
            if(userlist == null)
                return null;
            for(int i = 0; i < userlist.size(); i++)
                if(s.toUpperCase().equals(((UserProfile)userlist.get(i)).getUserId()))
                    return (UserProfile)userlist.get(i);

        }
        return null;
    }

    /**
     * A missing channel is logged and counted as success; otherwise host, port and country list
     * are written under keys such as "socketHost_4".
     */
    private static boolean saveChannelConfig(QpidApplication qpidapplication, int i, Map map)
    {
        if(map == null)
        {
            Logger.error(TAG, "%d\u901A\u9053\u8FD8\u6CA1\u6709\u540C\u6B65\u914D\u7F6E", new Object[] {
                Integer.valueOf(i)
            });
            return true;
        } else
        {
            android.content.SharedPreferences.Editor editor = qpidapplication.getPrefsEditor();
            editor.putString(StringUtil.concat(new Object[] {
                "socketHost_", Integer.valueOf(i)
            }), (String)map.get("socket_host"));
            editor.putInt(StringUtil.concat(new Object[] {
                "socketPort_", Integer.valueOf(i)
            }), ((Integer)map.get("socket_port")).intValue());
            editor.putString(StringUtil.concat(new Object[] {
                "countryList_", Integer.valueOf(i)
            }), (String)map.get("country_list"));
            return editor.commit();
        }
    }

    /**
     * Writes unprefixed keys, unlike FaceSeniorSyncTask, which prefixes the site code.
     * "apk_version_code" must be an Integer, and the optional keys are written only when present.
     */
    private static boolean saveAppConfig(QpidApplication qpidapplication, Map map)
    {
        android.content.SharedPreferences.Editor editor = qpidapplication.getPrefsEditor();
        editor.putInt("apkVersionCode", ((Integer)map.get("apk_version_code")).intValue());
        editor.putString("apkVersionName", (String)map.get("apk_version_name"));
        editor.putString("apkVersionUrl", (String)map.get("apk_version_url"));
        if(map.containsKey("apk_force_update"))
            editor.putInt("apkForceUpdate", ((Integer)map.get("apk_force_update")).intValue());
        if(map.containsKey("apk_file_verify"))
            editor.putString("apkCheckCode", (String)map.get("apk_file_verify"));
        if(map.containsKey("addcredits_url"))
        {
            editor.putString("payment_credits", (String)map.get("addcredits_url"));
            Logger.info("test_credits", (new StringBuilder("Credits url is: ")).append((String)map.get("addcredits_url")).toString());
        }
        // Any failure in the emoticon block is swallowed, and the keys put before it are still
        // committed below.
        try
        {
            editor.putInt("face_senior_version", ((Integer)map.get("face_senior_version")).intValue());
            editor.putString("face_senior_path", (String)map.get("face_senior_path"));
            List list = (List)map.get("face_senior_forman");
            JSONArray jsonarray = new JSONArray();
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) 
            {
                Map map2 = (Map)iterator.next();
                String s = (String)map2.get("filename");
                String s1 = (String)map2.get("title");
                JSONObject jsonobject1 = new JSONObject();
                try
                {
                    jsonobject1.put("eid", s);
                    jsonobject1.put("title", s1);
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                }
                jsonarray.put(jsonobject1);
            }
            editor.putString("face_senior_forman", jsonarray.toString());
            Object obj = map.get("face_senior_forlady");
            if(obj != null)
            {
                List list1 = (List)obj;
                jsonarray = new JSONArray();
                for(Iterator iterator1 = list1.iterator(); iterator1.hasNext();)
                {
                    Map map1 = (Map)iterator1.next();
                    String s2 = (String)map1.get("filename");
                    String s3 = (String)map1.get("title");
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        jsonobject.put("eid", s2);
                        jsonobject.put("title", s3);
                    }
                    catch(JSONException jsonexception1)
                    {
                        jsonexception1.printStackTrace();
                    }
                    jsonarray.put(jsonobject);
                }

            }
            editor.putString("face_senior_forlady", jsonarray.toString());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return editor.commit();
    }

    /**
     * Uploads device details once per user, then reports the last known network location on every
     * call.
     */
    public static void uploadPhoneInfo(QpidApplication qpidapplication)
    {
        String s = qpidapplication.accountManager.getUserId();
        int i = 0;
        // This is a per-user key, so user "42" gives "phone_info_sent_42".
        String s1 = StringUtil.concat(new Object[] {
            "phone_info_sent", "_", s
        });
        // action 0 means this user's phone info was already sent
        if(qpidapplication.getPrefs().getBoolean(s1, false)) {
        	i = 0;
        } else {
        	boolean flag = qpidapplication.getPrefs().getBoolean("phone_info_sent", false);
        	if(flag)
        		i = 2;
        	else
        		i = 1;        	
        }
        	
        try
        {
            TelephonyManager telephonymanager;
            Map map;
            DisplayMetrics displaymetrics;
            Locale locale;
            String s2;
            String s3;
            android.content.SharedPreferences.Editor editor;
            // Action 0 skips the device upload but not the location step below.
            if(i > 0)
            {
                telephonymanager = (TelephonyManager)qpidapplication.getSystemService("phone");
                map = new HashMap();
                map.put("model", android.os.Build.MODEL);
                map.put("manufacturer", android.os.Build.MANUFACTURER);
                map.put("sdk", String.valueOf(android.os.Build.VERSION.SDK_INT));
                map.put("os", "Android");
                map.put("release", android.os.Build.VERSION.RELEASE);
                map.put("deviceId", UiUtils.getDeviceId(qpidapplication, telephonymanager));
                map.put("line1Number", telephonymanager.getLine1Number());
                map.put("simCountryIso", telephonymanager.getSimCountryIso());
                map.put("SimOperator", telephonymanager.getSimOperator());
                map.put("SimOperatorName", telephonymanager.getSimOperatorName());
                map.put("SimState", String.valueOf(telephonymanager.getSimState()));
                
                map.put("NetworkType", String.valueOf(telephonymanager.getNetworkType()));
                map.put("PhoneType", String.valueOf(telephonymanager.getPhoneType()));
                map.put("SimState", String.valueOf(telephonymanager.getSimState()));
                displaymetrics = qpidapplication.deviceManager.getDisplayMetrics();
                map.put("width", String.valueOf(displaymetrics.widthPixels));
                map.put("height", String.valueOf(displaymetrics.heightPixels));
                
                map.put("density", String.valueOf(displaymetrics.density));
                map.put("densityDpi", String.valueOf(displaymetrics.densityDpi));
                locale = Locale.getDefault();
                s2 = locale.getCountry();
                s3 = locale.getLanguage();
                map.put("country", s2);
                map.put("language", s3);
                PackageInfo packageinfo = qpidapplication.deviceManager.getPackageInfo2();
                map.put("versionCode", String.valueOf(packageinfo.versionCode));
                map.put("versionName", packageinfo.versionName);
                map.put("action", (new StringBuilder()).append(i).toString());
                
                // For user "42" this sends "P0:42".
                map.put("data", (new StringBuilder("P0:")).append(s).toString());
                map.put("siteid", (new StringBuilder()).append(qpidapplication.deviceManager.getCurrentSite().getSiteId()).toString());
                // Only a result of 1 sets the per-user flag; on failure the upload is logged and
                // tried again on the next call.
                if(qpidapplication.configManager.postToPath(XAction.UPLOAD_PHONE_INFO, map).getResult() == 1)
                {
                    editor = qpidapplication.getPrefsEditor();
                    editor.putBoolean(s1, true).commit();
                } else
                {
                    Logger.error(TAG, "\u4E0A\u4F20\u624B\u673A\u8F6F\u786C\u4EF6\u4FE1\u606F...\u4E0A\u4F20\u5931\u8D25");
                }
            }
            // This runs even when the device upload failed or was skipped.
            LocationManager locationmanager = (LocationManager)qpidapplication.getSystemService("location");
            
            Location location = locationmanager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location != null)
            {
                
            	// Longitude comes first, as in "12.5, 41.9".
            	String loc = (new StringBuilder(String.valueOf(location.getLongitude()))).append(", ").append(location.getLatitude()).toString();
                System.err.println((new StringBuilder("loc = ")).append(loc).toString());
                Map locationItem = new HashMap();
                locationItem.put("location", loc);
                qpidapplication.configManager.postToPath(XAction.UPLOAD_LOCATION, locationItem);
            } else
            {
                System.err.println("\u83B7\u53D6\u4E0D\u5230\u4F4D\u7F6E\u4FE1\u606F!");
            }
        }
        catch(Exception exception)
        {
            // Any exception, such as a denied location permission, is printed and not rethrown. An
            // exception in the device step also skips the location step.
            exception.printStackTrace();
        }
       
    }
}
