/*
 * Shows one mail's detail, choosing the inbox or outbox detail action from boxType. It serves a
 * copy cached under the mail id when one exists; otherwise it fetches by messageid and caches a
 * success. Either way, the receiver registered under MailDetailActivity's class name gets the
 * result with code 1. Because the cache is checked first, a mail that has been saved once is not
 * fetched again by this task.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.MailDetailActivity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public final class MailDetailTask extends ApiTask {

    private String mailId;
    private int boxType;
    
    public MailDetailTask(String mailId, int boxType) {
        this.mailId = mailId;
        this.boxType = boxType;
    }
    
    @Override
    public final void execute() throws HttpException {
        Bundle bundle = new Bundle();
        
        // 首先从从本地获取，邮件详情一旦读取成功，要作为缓存来使用！！
        String cacheKey = app.configManager.buildCacheKey("mail", mailId);
        
        String action = null;
        // Only 1 selects the inbox action; any other value, such as 0 or 2, uses the outbox
        // action.
        if(boxType == 1){
        	action = XAction.MAIL_IN_DETAIL;
        }else{
        	action = XAction.MAIL_OUT_DETAIL;
        }
        HttpRequest httpRequest = app.configManager.createRequest(action);
        ResponseEntity result = app.configManager.parseResponse(httpRequest, cacheKey);
        // A non-null cache entry is sent and the network is skipped entirely.
        if(result != null){
        	bundle.putSerializable("result", result);
    		app.sendRequest(MailDetailActivity.class.getName(), 1, bundle);
        }else{
        	 Map parm = new HashMap();
             parm.put("messageid", mailId);
        	// The same request object is reused so that saveToCache below stores this response.
        	result  = app.configManager.executeRequest(httpRequest,parm);
        	bundle.putSerializable("result", result);
    		app.sendRequest(MailDetailActivity.class.getName(), 1, bundle);
            // -----------------缓存邮件内容
            if(result.isSuccess()) {
                // -----------------缓存邮件内容
            	httpRequest.saveToCache(cacheKey);
            }
        }

    }

}
