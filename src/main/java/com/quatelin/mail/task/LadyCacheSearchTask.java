package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.a.a.ladydetail.LadyDetailFragment;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads lady detail from the cache or the server and posts it to LadyDetailFragment under code
 * 2015.
 */
public final class LadyCacheSearchTask extends ApiTask
{
    private String womanId;
    private int searchType;

    public LadyCacheSearchTask(String s, int i)
    {
        womanId = s;
        searchType = i;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Bundle bundle = new Bundle();
        HttpRequest httprequest = app.configManager.createRequest(XAction.LADY_DETAIL);
        Map map = new HashMap();
        map.put("womanid", womanId);
        // Search type 1 tries the cached detail first and falls back to the server on a miss
        if(searchType == 1)
        {
            // The cache key is "lady" plus the id, so id "W1" gives "ladyW1"; the save below uses
            // the same key.
            ResponseEntity responseentity1 = app.configManager.parseResponse(httprequest, (new StringBuilder("lady")).append(womanId).toString());
            if(responseentity1 != null)
            {
                bundle.putSerializable("result", responseentity1);
                bundle.putInt("searchType", searchType);
                app.sendToPage(LadyDetailFragment.class, 2015, bundle);
                return;
            }
            // After a cache miss, the server result is reported as type 2.
            searchType = 2;
        }
        ResponseEntity responseentity = app.configManager.executeRequest(httprequest, map);
        if(responseentity.isSuccess())
            httprequest.saveToCache((new StringBuilder("lady")).append(womanId).toString());
        // Any type other than 1 or 2 still fetches and caches but posts nothing.
        if(searchType == 2)
        {
            bundle.putSerializable("result", responseentity);
            bundle.putInt("searchType", searchType);
            app.sendToPage(LadyDetailFragment.class, 2015, bundle);
        }
    }
}
