/*
 * Handler that passes each message's arg1 to the album activity's loadAround as a page index; the
 * message's what is not checked.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;

final class AlbumImageHandler extends Handler {
    final LadyAlbumActivity activity;

    AlbumImageHandler(LadyAlbumActivity ladyalbumactivity) {
        activity = ladyalbumactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.arg1;
        activity.loadAround(i);
    }
}
