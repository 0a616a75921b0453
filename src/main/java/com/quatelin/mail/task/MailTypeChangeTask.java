/*
 * Changes one mail's type by posting the email id and a caller-chosen type to the mail-type-change
 * endpoint, then returns the response to the named target with code 1001.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.emotion.MapUtil;

import java.util.Map;

public final class MailTypeChangeTask extends ApiTask {

    private String emailId;
    private int mailType;
    private String target;
    
    public MailTypeChangeTask(String target, String emailId, int mailType) {
        this.target = target;
        this.emailId = emailId;
        this.mailType = mailType;
    }
    
    @Override
    public final void execute() throws HttpException {
        // The type is passed as an int here, whereas MailDeleteTask sends the string "3".
        Map parm = MapUtil.toMap("emailID", emailId, "mailType", mailType);
        ResponseEntity result = app.configManager.postToPath(XAction.MAIL_TYPE_CHANGE, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendRequest(target, 1001, bundle);
    }

}
