package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.a.a.ladydetail.ChangePasswordActivity;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class ChangePasswordTask extends ApiTask
{
    private String oldPassword;
    private String newPassword;

    public ChangePasswordTask(String s, String s1)
    {
        oldPassword = s;
        newPassword = s1;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Map map = new HashMap();
        map.put("passwordOld", oldPassword);
        map.put("passwordNew", newPassword);
        ResponseEntity responseentity = app.configManager.postToPath(XAction.CHANGE_PASSWORD, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        app.sendToPage(ChangePasswordActivity.class, 5003, bundle);
    }
}
