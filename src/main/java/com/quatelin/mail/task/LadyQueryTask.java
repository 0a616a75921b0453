package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Queries the lady list for one woman id and posts to the class named at construction under code
 * 2013.
 */
public final class LadyQueryTask extends ApiTask
{
    private String womanId;
    private String targetClassName;

    public LadyQueryTask(String s, String s1)
    {
        womanId = s;
        targetClassName = s1;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Map map = new HashMap();
        map.put("womanid", womanId);
        // queryType is fixed to "3" here, while PagedListTask takes it from the caller's condition
        // map.
        map.put("queryType", "3");
        ResponseEntity responseentity = app.configManager.postToPath(XAction.LADY_LIST, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        app.sendRequest(targetClassName, 2013, bundle);
    }
}
