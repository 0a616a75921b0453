package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.quatelin.framework.http.HttpException;

import java.util.Map;

/**
 * Sends the profile edit request and posts the response to MyProfileEditActivity under code 2016.
 */
public final class ProfileEditTask extends ApiTask
{
    private Map params;

    /**
     * The map is kept by reference, so changes the caller makes before execute reach the request.
     */
    public ProfileEditTask(Map map)
    {
        params = map;
    }

    @Override
    public final void execute()
        throws HttpException
    {
        ResponseEntity responseentity = app.configManager.postToPath(XAction.EDIT_PROFILE, params);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        app.sendToPage(MyProfileEditActivity.class, 2016, bundle);
    }
}
