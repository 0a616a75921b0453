/*
 * Reduces ImageLoadListener to one callback: the load start and the view, tag and fade flag are
 * ignored, and only the bitmap reaches onBitmapLoaded.
 */
package com.quatelin.framework.image;

import android.graphics.Bitmap;

public abstract class BitmapResultListener implements ImageLoadListener {
    @Override
    public final void onLoadStart(Object view) {
        // Not interested.
    }

    @Override
    public final void onLoadResult(Object view, Object progressBar, Bitmap bitmap,
                                   boolean isGen) {
        onBitmapLoaded(bitmap);
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);
}
