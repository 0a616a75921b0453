package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.core.base.BaseTask;
import com.a.a.e.ResponseEntity;
import com.app.core.net.XAction;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.quatelin.framework.http.HttpException;

import java.util.Map;

/**
 * Sends the profile edit request and posts the response to MyProfileEditActivity under code 2016.
 */
public final class ProfileEditTask extends BaseTask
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
        ResponseEntity responseentity = application.requestManager.request(XAction.EDIT_PROFILE, params);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", responseentity);
        application.postResult(MyProfileEditActivity.class, 2016, bundle);
    }
}
