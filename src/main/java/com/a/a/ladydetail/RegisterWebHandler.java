package com.a.a.ladydetail;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class RegisterWebHandler extends Handler
{

    final RegisterWebActivity activity;

    RegisterWebHandler(RegisterWebActivity registerwebactivity)
    {
        activity = registerwebactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 2012: 
            // 2012 arrives 20 ms after onPageFinished. If pageLoading is true, another page began
            // in that gap, so the indicator stays visible.
            if (!activity.pageLoading)
            {
                activity.toggleProgress(false);
            }
            return;

        case 2013: 
            // obj must be a String, which is passed to LoginActivity.createIntent.
            String s = (String)message.obj;
            if (activity.mode == 2)
            {
                // In mode 2, no result is set when the user is not logged in.
                if (activity.application.accountManager.isLoggedIn())
                {
                    activity.setResult(-1);
                }
            } else
            {
                Intent intent = LoginActivity.createIntent(activity, s);
                activity.startActivity(intent);
            }
            activity.finishWithSlide();
            return;
        }
    }
}
