/*
 * Handler for the lady detail activity that reacts only to messages whose what is 2017, by calling
 * handleMailResult; other messages are ignored.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;

final class LadyDetailHandler extends Handler {
    final LadyDetailActivity activity;

    LadyDetailHandler(LadyDetailActivity ladydetailactivity) {
        activity = ladydetailactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 2017) {
            activity.handleMailResult();
        }
    }
}
