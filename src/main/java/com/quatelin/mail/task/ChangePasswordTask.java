package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.core.base.BaseTask;
import com.a.a.e.ResponseEntity;
import com.app.core.net.XAction;
import com.a.a.ladydetail.ChangePasswordActivity;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class ChangePasswordTask extends BaseTask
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
        ResponseEntity responseentity = application.requestManager.request(XAction.CHANGE_PASSWORD, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        application.postResult(ChangePasswordActivity.class, 5003, bundle);
    }
}
