/*
 * Loads one page of the admirer list and delivers it to MailListFragment with code 1, optionally
 * serving a session-cached copy first. A queryType of 1 tries the cache only. If the cache returns
 * null, the task falls through to the network and rewrites queryType to 2. A single HttpRequest is
 * created up front and reused for the cache read, the network call and the final save, so those
 * steps must share that object.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.chatblock.MailListFragment;

import java.util.Map;

public final class AdmirerListTask extends ApiTask {
    /**
     * Not final: execute turns 1 into 2 on a cache miss, and the bundle reports the changed value.
     */
    private int queryType;
    private int pageIndex;
    private int pageSize;
    
    public AdmirerListTask(int pageIndex, int pageSize, int queryType) {
        this.queryType = queryType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public final void execute() throws HttpException {
        Bundle bundle = new Bundle();
        String cacheKey = app.configManager.buildSessionKey("admirerList");
        HttpRequest httpRequest = app.configManager.createRequest(XAction.ADMIRER_LIST);
        
        // 仅读本地
        if (1 == queryType) {
            ResponseEntity entity = app.configManager.parseResponse(httpRequest, cacheKey);
            if (entity != null) {
                bundle.putSerializable("result", entity);
                bundle.putInt("queryType", 1);
                // The cache hit returns here, so the page arguments are never sent and nothing is
                // re-saved.
                app.sendToPage(MailListFragment.class, 1, bundle);
                return;
                
            }
            // Example: queryType 1 with nothing cached leads to a network call, the bundle carries
            // queryType 2, and a successful response is then saved.
            queryType = 2;
        }
        
        Map parm = MapUtil.toMap("pageIndex", pageIndex, "pageSize", pageSize);
        ResponseEntity result = app.configManager.executeRequest(httpRequest, parm);
        bundle.putSerializable("result", result);
        bundle.putInt("queryType", queryType);
        app.sendToPage(MailListFragment.class, 1, bundle);
        
        // 如果成功，存缓存
        if (result.isSuccess() && 2 == queryType){
            // Saving happens only when queryType is 2, meaning a forced network load or a cache
            // miss. Any other value, such as 0, still fetches and delivers but never stores.
            httpRequest.saveToCache(cacheKey);
        }
    }
}
