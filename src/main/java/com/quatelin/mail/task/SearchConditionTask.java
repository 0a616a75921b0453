package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.chatblock.MatchListFragment;
import com.quatelin.framework.http.HttpException;

import java.io.Serializable;
import java.util.Map;

/**
 * Sends match conditions and posts the response, together with the conditions, to
 * MatchListFragment under code 2017.
 */
public final class SearchConditionTask extends ApiTask
{
    private Map condition;

    public SearchConditionTask(Map map)
    {
        condition = map;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        ResponseEntity responseentity = app.configManager.postToPath(XAction.MATCH_CONDITION, condition);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        // The map must be Serializable, or this cast throws ClassCastException.
        bundle.putSerializable("condition", (Serializable)condition);
        app.sendToPage(MatchListFragment.class, 2017, bundle);
    }
}
