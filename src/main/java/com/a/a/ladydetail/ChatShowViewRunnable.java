/*
 * A deferred task that, when run, makes the chat screen's emotion stub view visible.
 */
package com.a.a.ladydetail;

import android.view.View;

final class ChatShowViewRunnable implements Runnable {
    final ChatActivityBak activity;

    ChatShowViewRunnable(ChatActivityBak activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.emotionStub.setVisibility(View.VISIBLE);
    }
}
