/*
 * A deferred task that, when run, passes the chat session's message list to the screen's history
 * loader.
 */
package com.a.a.ladydetail;

final class ChatBakLoadRunnable implements Runnable {
    final ChatActivityBak activity;

    ChatBakLoadRunnable(ChatActivityBak activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.loadChatHistory(activity.chatSession.messages);
    }
}
