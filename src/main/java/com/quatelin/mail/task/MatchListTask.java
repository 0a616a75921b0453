package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.app.base.action.XAction;
import com.quatelin.chatblock.MatchListFragment;
import com.quatelin.framework.http.HttpException;

import java.io.Serializable;
import java.util.Map;

/**
 * Posts match data to MatchListFragment under code 2016, either from memory or from the server.
 */
public final class MatchListTask extends ApiTask
{
    private boolean refresh;

    public MatchListTask(boolean flag)
    {
        refresh = flag;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        Map map = (Map)app.userManager.getMatchCondition();
        Bundle bundle = new Bundle();
        // Use the cached match data unless a refresh is asked for
        if(refresh || map == null)
        {
            // Server data goes under "result" and cached data under "match", so the receiver has
            // to check both keys.
            bundle.putSerializable("result", app.configManager.postToPath(XAction.MATCH_LIST, (Object)""));
            app.sendToPage(MatchListFragment.class, 2016, bundle);
        } else
        {
            bundle.putSerializable("match", (Serializable)map);
            app.sendToPage(MatchListFragment.class, 2016, bundle);
        }
    }
}
