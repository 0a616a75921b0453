/*
 * Fetches the user's own profile by posting an empty string to the profile endpoint and hands the
 * response to MyProfileEditActivity with code 2018, with no caching.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;

public final class MyProfileLoadTask extends ApiTask {

    @Override
    public final void execute() throws HttpException {
        ResponseEntity result = app.configManager.postToPath(XAction.MY_PROFILE, (Object) "");
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        app.sendToPage(MyProfileEditActivity.class, 2018, bundle);
    }

}
