/*
 * Submits a verification code to the verify-code endpoint under the key verify_code and hands the
 * response to VerifyCodeActivity with code 2017. No validation or caching happens here.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.VerifyCodeActivity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class VerifyCodeTask2 extends ApiTask {
    private String verifyCode;

    public VerifyCodeTask2(String verifyCode) {
        this.verifyCode = verifyCode;
    }
    
    @Override
    public final void execute() throws HttpException {
        Map parm = new HashMap();
        // The code is sent exactly as given, null included.
        parm.put("verify_code", verifyCode);
        ResponseEntity result = app.configManager.postToPath(XAction.VERIFY_CODE, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendToPage(VerifyCodeActivity.class, 2017, bundle);
    }

}
