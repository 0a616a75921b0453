package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;
import com.quatelin.chatblock.ProfileDetailFragment;

/**
 * Loads the user's profile for ProfileDetailFragment with code 2013. isRefresh false means cache
 * first.
 */
public final class ProfileLoadTask extends ApiTask {

    private boolean isRefresh;
    
    public ProfileLoadTask(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
    
    @Override
    public final void execute() throws HttpException {
        Bundle bundle = new Bundle();
        HttpRequest httpRequest = app.configManager.createRequest(XAction.PROFILE);
        ResponseEntity result = null;
        
        // 不强制刷新  先找缓存
        if(!isRefresh){
            // The cache key is per user, e.g. userId 42 gives "42profile".
            result = app.configManager.parseResponse(httpRequest, app.accountManager.getUserId() + "profile");
            if(result == null) {
                // A miss flips the field to true, so the receiver sees a refresh and a successful
                // fetch is saved. A later execute on this instance skips the cache.
                isRefresh = true;
                result = app.configManager.executeRequest(httpRequest, (Object) "");
            }
        } else { // 强制刷新则请求-网络
            result = app.configManager.executeRequest(httpRequest, (Object) "");
        }
        
        bundle.putSerializable("result", result);
        bundle.putBoolean("isRefresh", isRefresh);
        // 请求到数据
        app.sendToPage(ProfileDetailFragment.class, 2013, bundle);
        
        // 刷新后存缓存
        if(isRefresh && result.isSuccess())
            httpRequest.saveToCache(app.accountManager.getUserId() + "profile");
    }

    
    
}
