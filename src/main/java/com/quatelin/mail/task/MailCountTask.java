/*
 * Fetches mail counts either from the network or from the session entry named "mailCount". Both
 * paths reply to the target with code 2017. The public remote flag picks the path and is true
 * after construction, so a caller wanting the cached copy must set it to false before execute.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;
import com.quatelin.framework.emotion.MapUtil;

import java.util.Map;

public final class MailCountTask extends ApiTask {

    public String target;
    /**
     * Public and mutable; it is read once, at the start of execute.
     */
    public boolean remote;
    
    public MailCountTask(String tag) {
        this.target = tag;
        remote = true;
    }
    
    @Override
    public final void execute() throws HttpException {
        Bundle bundle = new Bundle();
        String cacheKey = app.configManager.buildSessionKey("mailCount");
        HttpRequest request = app.configManager.createRequest(XAction.MAIL_COUNT);
        
        if(remote) {
            // Both request values are fixed strings; only the route differs from the cache path.
            Map condition = MapUtil.toMap("sortby", "1", "getcount", "1");
            ResponseEntity result = app.configManager.executeRequest(request, condition);
            bundle.putSerializable("result", result);
            app.sendRequest(target, 2017, bundle);
            
            // Only a successful network response overwrites the cached counts.
            if (result.isSuccess())
                request.saveToCache(cacheKey);
            
        } else {
            // Other tasks treat a null from parseResponse as a cache miss. Here it goes into the
            // bundle as is, so receivers of code 2017 may get a null result.
            ResponseEntity result = app.configManager.parseResponse(request, cacheKey);
            bundle.putSerializable("result", result);
            app.sendRequest(target, 2017, bundle);
        }
    }

}
