package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;

import java.util.Map;

/**
 * Sends GENERIC_REQUEST with the caller's params and posts to the named class under code 2014, the
 * same code LadyInfoTask uses.
 */
public final class GenericRequestTask extends ApiTask
{
    private String targetClassName;
    private Map params;

    public GenericRequestTask(String s, Map map)
    {
        targetClassName = s;
        params = map;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        ResponseEntity responseentity = app.configManager.postToPath(XAction.GENERIC_REQUEST, params);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        app.sendRequest(targetClassName, 2014, bundle);
    }
}
