/*
 * Posts a caller-chosen action string to the member endpoint and forwards the raw response to the
 * named target with code 2028. Unlike the balance query, it reads nothing from the data and leaves
 * account state alone.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class MailActionTask extends ApiTask {

    private String action;
    private String target;
    
    public MailActionTask(String target, String action) {
        this.action = action;
        this.target = target;
    }
    
    @Override
    public final void execute() throws HttpException {
        Map parm = new HashMap();
        // The action goes in unchecked; the constructor stores whatever string the caller passed.
        parm.put("action", action);
        ResponseEntity result = app.configManager.postToPath(XAction.MEMBER_ACTION, parm);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendRequest(target, 2028, bundle);
    }

}
