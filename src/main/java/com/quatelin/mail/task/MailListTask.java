/*
 * Loads a page of inbox or outbox mail, searched by a caller-supplied condition map. boxType 1
 * selects the inbox cache key, action and receiver, and any other value selects the outbox set. A
 * queryType of 1 serves the session cache if present; a miss switches it to 2 and fetches. The
 * condition map is both sent as the request parameters and echoed back in the bundle, so the
 * receiver sees the exact filters used.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;
import com.quatelin.chatblock.MailSearchResultFragment;
import com.quatelin.chatblock.OutMailListFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class MailListTask extends ApiTask {

    private int boxType;
    private int pageIndex;
    private int pageSize;
    /**
     * The caller's map is mutated: execute adds the paging values to it, or creates a new map if
     * it is null.
     */
    private Map condition;
    private int queryType;
    
    public MailListTask(int boxType, int pageIndex, int pageSize, Map condition,
            int queryType) {
        this.boxType = boxType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.condition = condition;
        this.queryType = queryType;
    }
    
    @Override
    public final void execute() throws HttpException {
        Bundle bundle = new Bundle();
        String cacheKey;
        HttpRequest httpRequest;
        Class callbackTag;
        String action = null;
        if(condition == null) {
            condition = new HashMap();
        }
        // These overwrite any pageIndex or pageSize already in the condition map. For example,
        // pageIndex 2 is stored as the string "2".
        condition.put("pageIndex", pageIndex+"");
        condition.put("pageSize", pageSize+"");
        
        // The three branches on boxType must stay in agreement. For 1 they give mailInList,
        // MAIL_IN_LIST and MailSearchResultFragment; otherwise mailOutList, MAIL_OUT_LIST and
        // OutMailListFragment.
        if(boxType == 1){
            cacheKey = app.configManager.buildSessionKey("mailInList");
        }else{
            cacheKey = app.configManager.buildSessionKey("mailOutList");
        }
        
        if(boxType == 1){
        	action = XAction.MAIL_IN_LIST;
        }else{
        	action = XAction.MAIL_OUT_LIST;
        }
        httpRequest = app.configManager.createRequest(action);
        
        if(boxType == 1){
        	callbackTag = MailSearchResultFragment.class;
        }else{
        	callbackTag = OutMailListFragment.class;
        }
        
        // The cast throws ClassCastException if the caller passed a map type that is not
        // Serializable; a map created here is a HashMap, which is Serializable.
        bundle.putSerializable("condition", (Serializable)condition);
        // The mode is reported under the bundle key "searchType", not "queryType" as in the other
        // list tasks.
        if(1 == queryType){
            // The cache key ignores the condition and page, so a hit returns the stored response
            // whatever filters were asked for.
            ResponseEntity entity = app.configManager.parseResponse(httpRequest, cacheKey);
            if (entity != null) {
                bundle.putSerializable("result", entity);
                bundle.putInt("searchType", 1);
                app.sendToPage(callbackTag, 1, bundle);
                return;
                
            }

            queryType = 2;
        }

        ResponseEntity result = app.configManager.executeRequest(httpRequest, condition);
        bundle.putSerializable("result", result);
        bundle.putInt("searchType", queryType);
        app.sendToPage(callbackTag, 1, bundle);
        
        // 如果成功，存缓存
        if (result.isSuccess() && 2 == queryType){
            // Only network loads reached with queryType 2 are saved, overwriting the single entry
            // for this box.
            httpRequest.saveToCache(cacheKey);
        }
    }
    
}
