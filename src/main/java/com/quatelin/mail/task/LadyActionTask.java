package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.core.base.BaseTask;
import com.a.a.e.ResponseEntity;
import com.app.core.net.XAction;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class LadyActionTask extends BaseTask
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
        ResponseEntity responseentity = application.requestManager.request(XAction.LADY_ACTION, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        bundle.putString("womanid", womanId);
        // Posted under code 2019, with the id echoed so the receiver can match it.
        application.postResultByName(targetClassName, 2019, bundle);
    }
}
