/*
 * Posts a type change with mailType "3" for one mail id and its tab to the mail-type-change
 * endpoint. The response goes to MailListFragment with code 3.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.chatblock.MailListFragment;

import java.util.Map;

public final class MailDeleteTask extends ApiTask {

    private String emailId;
    private String tab;
    
    public MailDeleteTask(String emailId, String tab) {
        this.emailId = emailId;
        this.tab = tab;
    }
    
    @Override
    public final void execute() throws HttpException {
        // 操作统一走mailTypeChange
        Map parm = MapUtil.toMap("emailID", emailId, "mailType", "3", "mtab", tab);
        // Unlike MailTypeChangeTask, the type here is fixed, the tab is sent as mtab, and the
        // reply goes to a fixed page rather than to a caller-supplied target.
        ResponseEntity result = app.configManager.postToPath(XAction.MAIL_TYPE_CHANGE, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendToPage(MailListFragment.class, 3, bundle);
    }

}
