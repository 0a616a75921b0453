/*
 * Message handler that asks the profile-edit activity to fill its profile when code 2017 arrives;
 * other codes do nothing.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;

final class ProfileEditHandler extends Handler
{

    final MyProfileEditActivity activity;

    ProfileEditHandler(MyProfileEditActivity myprofileeditactivity)
    {
        activity = myprofileeditactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (message.what == 2017)
        {
            // Runs on this handler's looper thread, so senders on other threads can trigger the
            // fill.
            activity.fillProfile();
        }
    }
}
