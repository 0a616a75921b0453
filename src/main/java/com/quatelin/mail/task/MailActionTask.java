package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.app.base.task.BaseTask;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an arbitrary member action to MEMBER_ACTION and posts to target with code 2028.
 * BalanceQueryTask uses the same endpoint with "money".
 */
public final class MailActionTask extends BaseTask {

    private String action;
    private String target;
    
    public MailActionTask(String target, String action) {
        this.action = action;
        this.target = target;
    }
    
    @Override
    public final void execute() throws HttpException {
        Map parm = new HashMap();
        parm.put("action", action);
        ResponseEntity result = manager.dataManager.request(XAction.MEMBER_ACTION, parm);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        manager.sendResult(target, 2028, bundle);
    }

}
