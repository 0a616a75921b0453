package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.chatblock.LadyListFragment;
import com.quatelin.chatblock.LadySearchListFragment;
import com.quatelin.chatblock.MatchListFragment;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Loads one page of a lady list for the fragment named by className and posts it under code 2013.
 */
public final class PagedListTask extends ApiTask
{
    private String className;
    private String pageIndex;
    private String pageSize;
    private Map condition;
    private int searchType;

    public PagedListTask(String s, String s1, String s2, Map map, int i)
    {
        className = s;
        pageIndex = s1;
        pageSize = s2;
        condition = map;
        searchType = i;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Bundle bundle = new Bundle();
        HttpRequest httprequest = app.configManager.createRequest(XAction.LADY_LIST);
        ResponseEntity responseentity = null;
        // Search type 1 tries the cached list first and falls back to the server on a miss
        if(searchType == 1)
        {
            // Only these three fragment classes have a cache key; any other name leaves the result
            // null and goes to the server.
            if(className.equals(LadySearchListFragment.class.getName()))
                responseentity = app.configManager.parseResponse(httprequest, app.configManager.buildSessionKey("myFavoriteList"));
            else
            if(className.equals(MatchListFragment.class.getName()))
                responseentity = app.configManager.parseResponse(httprequest, app.configManager.buildSessionKey("myMatchList"));
            else
            if(className.equals(LadyListFragment.class.getName()))
                responseentity = app.configManager.parseResponse(httprequest, app.configManager.buildSessionKey("normalList"));
            if(responseentity != null)
            {
                bundle.putInt("searchType", 1);
                bundle.putSerializable("result", responseentity);
                app.sendRequest(className, 2013, bundle);
                return;
            }
            searchType = 2;
        }
        // Only query types "1" and "2" can add "isonline", and only when "online_chat" is present
        // and "womanid" is non-empty.
        String s = (String)condition.get("queryType");
        if(s != null && (s.equals("1") || s.equals("2")))
        {
            String s1 = (String)condition.get("womanid");
            boolean flag = condition.containsKey("online_chat");
            if(s1 != null && !s1.equals(""))
            {
                condition.put("womanid", s1);
                condition.put("queryType", s);
                if(flag)
                    condition.put("isonline", "1");
            }
        }
        // These writes change the caller's map in place, so it keeps the page values afterwards.
        condition.put("pageIndex", pageIndex);
        condition.put("pageSize", pageSize);
        ResponseEntity responseentity1 = app.configManager.executeRequest(httprequest, condition);
        // The result is posted before it is cached.
        bundle.putSerializable("result", responseentity1);
        bundle.putInt("searchType", searchType);
        app.sendRequest(className, 2013, bundle);
        // Only successful server results are cached, including a type 1 request that missed the
        // cache; keys match the lookups above.
        if(searchType == 2 && responseentity1.isSuccess())
            if(className.equals(LadySearchListFragment.class.getName())){
            	String myFavSearchListCacheKey = app.configManager.buildSessionKey("myFavoriteList");
                httprequest.saveToCache(myFavSearchListCacheKey);
            } else
            if(className.equals(MatchListFragment.class.getName())){
            	String matchListCacheKey =  app.configManager.buildSessionKey("myMatchList");
                httprequest.saveToCache(matchListCacheKey);
            } else
            if(className.equals(LadyListFragment.class.getName())){
            	String normalListCacheKey = app.configManager.buildSessionKey("normalList");
                httprequest.saveToCache(normalListCacheKey);
            }
        // For query type "2", the ids of the returned entries are saved as one comma-joined
        // string, such as "a,b,c".
        if("2".equals(s) && responseentity1.isSuccess())
        {
            List list = responseentity1.getDataList();
            StringBuffer stringbuffer = new StringBuffer();
            for(int i = 0; i < list.size(); i++)
            {
                stringbuffer.append((String)((Map)list.get(i)).get("womanid"));
                stringbuffer.append(",");
            }

            // An empty list saves nothing; otherwise the trailing comma is dropped first.
            if(stringbuffer.length() > 0)
            {
                stringbuffer.deleteCharAt(stringbuffer.length() - 1);
                app.getPrefsEditor().putString("womanIds", stringbuffer.toString()).commit();
            }
        }
    }
}
