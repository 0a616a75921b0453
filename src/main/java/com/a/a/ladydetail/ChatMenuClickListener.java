/*
 * A menu item click listener for the chat screen. It reads the session status when a session
 * exists and always returns false, so the click is not consumed.
 */
package com.a.a.ladydetail;

import android.view.MenuItem;

final class ChatMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final ChatActivityBak activity;

    ChatMenuClickListener(ChatActivityBak activity) {
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (activity.chatSession != null) {
            int status = activity.chatSession.status;
        }
        return false;
    }
}
