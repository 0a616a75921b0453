package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class VersionCheckTask extends ApiTask
{
    private int currVersion;
    private String targetClassName;

    /**
     * The arguments are the target class name, then the current version code.
     */
    public VersionCheckTask(String s, int i)
    {
       currVersion = i;
        targetClassName = s;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Map map = new HashMap();
        // The version is sent as a decimal string, so 27 becomes "27".
        map.put("currVersion", (new StringBuilder()).append(currVersion).toString());
        ResponseEntity responseentity = app.configManager.postToPath(XAction.CHECK_VERSION, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        // Posted by class name under code 5001.
        app.sendRequest(targetClassName, 5001, bundle);
    }
}
