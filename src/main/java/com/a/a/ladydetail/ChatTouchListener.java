/*
 * On a finger-down (action 0) on its view, it runs the chat screen's input-mode click handling. It
 * returns false, so the view's own touch handling still receives the event.
 */
package com.a.a.ladydetail;

import android.view.MotionEvent;
import android.view.View;

final class ChatTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            ChatActivity.performInputModeClick(activity, view);
        }
        return false;
    }
}
