/*
 * Blocks a woman by id with a numeric reason, posting both to the mail-block endpoint. The
 * response is handed to MailAddBlockReasonActivity with code 1005.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.MailAddBlockReasonActivity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.emotion.MapUtil;

import java.util.Map;

public final class MailBlockTask extends ApiTask {

    private String womanId;
    private int blockReason;
    
    public MailBlockTask(String womanId, int blockReason) {
        this.womanId = womanId;
        this.blockReason = blockReason;
    }
    
    @Override
    public final void execute() throws HttpException {
        // The reason is concatenated into a string before sending. For example, blockReason 3 is
        // posted as "3".
        Map parm = MapUtil.toMap("womanid", womanId, "blockreason", blockReason + "");
        ResponseEntity result = app.configManager.postToPath(XAction.MAIL_BLOCK, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendToPage(MailAddBlockReasonActivity.class, 1005, bundle);
    }

}
