/*
 * Loads one page of the block list for a woman id, following the same cache-then-network pattern
 * as the admirer list. A queryType of 1 reads the session entry named "mailBlockList", and a miss
 * turns it into 2 and falls through to the network. Each reply goes to the target tag with code
 * 1007 and carries the queryType actually used.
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

public final class MailBlockListTask extends ApiTask {

    private String target;
    private String womanId;
    private int pageIndex;
    private int pageSize;
    /**
     * 1 means cache first; execute may overwrite it with 2.
     */
    private int queryType;
    
    public MailBlockListTask(String target, String womanId, int pageIndex, int pageSize, int queryType) {
        this.target = target;
        this.womanId = womanId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.queryType = queryType;
    }
    
    @Override
    public final void execute() throws HttpException {
        Bundle bundle = new Bundle();
        // The key is built from the fixed name alone, without womanId or the page arguments.
        String cacheKey = app.configManager.buildSessionKey("mailBlockList");
        HttpRequest httpRequest = app.configManager.createRequest(XAction.MAIL_BLOCK_LIST);
        
        // 仅读本地
        if (1 == queryType) {
            ResponseEntity entity = app.configManager.parseResponse(httpRequest, cacheKey);
            if (entity != null) {
                bundle.putSerializable("result", entity);
                bundle.putInt("queryType", 1);
                app.sendRequest(target, 1007, bundle);
                return;
                
            }
            // From here on, the bundle reports a network result and the success branch below may
            // save it.
            queryType = 2;
        }
        
        // The id is sent under the lowercase key "womanid", alongside the paging values.
        Map parm = MapUtil.toMap("pageIndex", pageIndex, "pageSize", pageSize, "womanid", womanId);
        ResponseEntity result = app.configManager.executeRequest(httpRequest, parm);
        bundle.putSerializable("result", result);
        bundle.putInt("queryType", queryType);
        app.sendRequest(target, 1007, bundle);
        
        // 如果成功，存缓存
        if (result.isSuccess() && 2 == queryType){
            // Only network loads reached with queryType 2 are cached; a cache hit has already
            // returned above.
            httpRequest.saveToCache(cacheKey);
        }
    }
}
