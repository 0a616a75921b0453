/*
 * Sends a mail or reply to a woman through the mail-send endpoint and reports the response to
 * MailEditActivity with code 3. The recipient, message id, tab, reply type and body are always put
 * in the request map. The integral flag is added only when it has text.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.MailEditActivity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.emotion.MapUtil;

import java.util.Map;

public final class MailSendTask extends ApiTask {
    /**
     * Optional; null and "" both leave the key out of the request.
     */
    private String useIntegral;
    private String replyType;
    private String messageId;
    private String tab;
    private String womanId;
    private String body;
    
    public MailSendTask(String womanId, String messageId, String tab, String replyType, String body, String useIntegral) {
        this.womanId = womanId;
        this.messageId = messageId;
        this.tab = tab;
        this.replyType = replyType;
        this.body = body;
        this.useIntegral = useIntegral;
    }

    @Override
    public final void execute() throws HttpException {
        Map parm = MapUtil.toMap("womanid", womanId, "messageid", messageId, "mtab", tab, "replytype", replyType, "body", body);
        // For example, useIntegral "1" adds use_integral=1, while "" sends no such key at all.
        if(useIntegral != null && !useIntegral.equals("")){
            parm.put("use_integral", useIntegral);
        }
        
        ResponseEntity result = app.configManager.postToPath(XAction.MAIL_SEND, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendToPage(MailEditActivity.class, 3, bundle);
    }
    
}
