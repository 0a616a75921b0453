/*
 * Asks the block-check endpoint about one woman id and forwards the response to the tag given at
 * construction, with code 1006. No result parsing or caching happens here.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.emotion.MapUtil;

import java.util.Map;

public final class WomanBlockCheckTask extends ApiTask {
    private String target;
    private String womanId;

    /**
     * The tag becomes the reply target used by sendRequest.
     */
    public WomanBlockCheckTask(String tag, String womanId) {
        this.target = tag;
        this.womanId = womanId;
    }
    
    @Override
    public final void execute() throws HttpException {
        Map parm = MapUtil.toMap("womanid", womanId);
        ResponseEntity result = app.configManager.postToPath(XAction.WOMAN_BLOCK_CHECK, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendRequest(target, 1006, bundle);
    }

}
