/*
 * A callback for a finished bitmap load that sets the bitmap as the avatar on incoming messages in
 * the chat's message list.
 */
package com.a.a.ladydetail;

import android.graphics.Bitmap;

import com.quatelin.framework.image.BitmapResultListener;

final class ChatBitmapLoader extends BitmapResultListener {
    final ChatActivity activity;

    ChatBitmapLoader(ChatActivity activity) {
        this.activity = activity;
    }

    public final void onBitmapLoaded(Bitmap bitmap) {
        activity.messageList.setInAvatar(bitmap);
    }
}
