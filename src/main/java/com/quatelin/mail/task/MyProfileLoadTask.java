package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.app.base.task.BaseTask;
import com.quatelin.framework.http.HttpException;

/**
 * Loads the user's own profile for MyProfileEditActivity with code 2018, always from the network.
 */
public final class MyProfileLoadTask extends BaseTask {

    @Override
    public final void execute() throws HttpException {
        // The cast selects the request overload that takes an Object.
        ResponseEntity result = manager.dataManager.request(XAction.MY_PROFILE, (Object) "");
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        manager.sendResult(MyProfileEditActivity.class, 2018, bundle);
    }

}
