/*
 * A deferred task that, when run, loads the messages for the target's invitation id into the chat
 * screen.
 */
package com.a.a.ladydetail;

final class ChatLoadRunnable implements Runnable {
    final ChatActivity activity;

    ChatLoadRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        ChatActivity.performLoadMessages(activity, activity.targetInfo.invitedId);
    }
}
