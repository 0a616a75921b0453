/*
 * Message handler that updates the emoticons activity's views. Code 99 hides the thumbnail and
 * empty views, and code 902 re-enables the send button.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PlatinumEmoticonsHandler extends Handler
{

    final PlatinumEmoticonsActivity activity;

    PlatinumEmoticonsHandler(PlatinumEmoticonsActivity platinumemoticonsactivity)
    {
        activity = platinumemoticonsactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Codes are checked in turn; any code other than 99 or 902 changes nothing.
        if (message.what == 99)
        {
            activity.thumbView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
        } else
        if (message.what == 902)
        {
            // This only enables the button; nothing here disables it.
            activity.sendButton.setEnabled(true);
        }
    }
}
