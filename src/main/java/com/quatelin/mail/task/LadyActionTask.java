package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class LadyActionTask extends ApiTask
{
    String womanId;
    String targetClassName;

    /**
     * The first argument is the target class name and the second is the woman id.
     */
    public LadyActionTask(String s, String s1)
    {
        womanId = s1;
        targetClassName = s;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Map map = new HashMap();
        map.put("womanid", womanId);
        ResponseEntity responseentity = app.configManager.postToPath(XAction.LADY_ACTION, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        bundle.putString("womanid", womanId);
        // Posted under code 2019, with the id echoed so the receiver can match it.
        app.sendRequest(targetClassName, 2019, bundle);
    }
}
