/*
 * Handles messages sent to the chat screen: message 101 stops the typing animation, if there is
 * one, and hides its image; other codes are ignored.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChatActivityHandler extends Handler {
    final ChatActivityBak activity;

    ChatActivityHandler(ChatActivityBak activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 101) {
            if (activity.writingAnimation != null)
                activity.writingAnimation.stop();
            activity.writingImage.setVisibility(View.INVISIBLE);
        }
    }
}
