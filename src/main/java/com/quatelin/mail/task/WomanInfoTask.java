/*
 * Fetches one woman's information by id from the woman-info endpoint and hands the response to
 * LadyDetailFragment with code 2018, without caching.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.LadyDetailFragment;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class WomanInfoTask extends ApiTask {
    private String womanId;

    public WomanInfoTask(String womanId) {
        this.womanId = womanId;
    }
    
    @Override
    public final void execute() throws HttpException {
        Map parm = new HashMap();
        // The id goes under the lowercase key "womanid", matching the block tasks.
        parm.put("womanid", womanId);
        ResponseEntity result = app.configManager.postToPath(XAction.WOMAN_INFO, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendToPage(LadyDetailFragment.class, 2018, bundle);
    }

}
