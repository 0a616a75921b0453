package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.a.a.ladydetail.FindPasswordActivity;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests a password reset mail and posts the response to FindPasswordActivity by name under code
 * 100.
 */
public final class FindPasswordTask extends ApiTask
{
    private String email;

    public FindPasswordTask(String s)
    {
        email = s;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Map map = new HashMap();
        // The address is sent under the "sendmail" key.
        map.put("sendmail", email);
        ResponseEntity responseentity = app.configManager.postToPath(XAction.FIND_PASSWORD, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        app.sendRequest(FindPasswordActivity.class.getName(), 100, bundle);
    }
}
