package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.a.a.ladydetail.LadyDetailFragment;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one lady's info and posts it to LadyDetailFragment under code 2014.
 */
public final class LadyInfoTask extends ApiTask
{
    private String womanId;

    public LadyInfoTask(String s)
    {
        womanId = s;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Map map = new HashMap();
        map.put("womanid", womanId);
        ResponseEntity responseentity = app.configManager.postToPath(XAction.LADY_INFO, map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        // The id is echoed back so the receiver can match the response to its request.
        bundle.putString("womanid", womanId);
        app.sendToPage(LadyDetailFragment.class, 2014, bundle);
    }
}
