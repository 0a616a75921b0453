/*
 * Receives finished album image loads, where the first callback object is the Integer page index.
 * For that index it sets the activity's load state to 2, stores the bitmap both in the activity's
 * bitmap array and in the pager adapter, then sends message 10011 to the activity's handler.
 */
package com.a.a.ladydetail;

import android.graphics.Bitmap;
import android.os.Message;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.image.ImageLoadListener;

final class AlbumImageLoadCallback implements ImageLoadListener {
    final LadyAlbumActivity activity;

    AlbumImageLoadCallback(LadyAlbumActivity ladyalbumactivity) {
        activity = ladyalbumactivity;
    }

    @Override
    public final void onLoadResult(Object obj, Object obj1, Bitmap bitmap, boolean flag) {
        Integer integer = (Integer) obj;
        // The key must be an Integer within the bounds of loadStates and bitmaps.
        activity.loadStates[integer.intValue()] = 2;
        Logger.debug("LadyPhotoActivity", (new StringBuilder("index = ")).append(integer).toString());
        activity.bitmaps[integer.intValue()] = bitmap;
        activity.pagerAdapter.setPageBitmap(integer.intValue(), bitmap);
        // The refresh goes through the handler, so loadAround runs on the handler's looper thread
        // with the index in arg1.
        Message message = new Message();
        message.what = 10011;
        message.arg1 = integer.intValue();
        activity.handler.sendMessage(message);
    }

    @Override
    public final void onLoadStart(Object obj) {
    }
}
