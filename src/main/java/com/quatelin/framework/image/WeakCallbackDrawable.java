/*
 * BitmapDrawable that also keeps a weak reference to a BitmapLoadTask. getTarget returns that
 * task, or null once it has been collected.
 */
package com.quatelin.framework.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class WeakCallbackDrawable extends BitmapDrawable {
    private final WeakReference callbackRef;

    public WeakCallbackDrawable(Resources res, Bitmap bitmap, BitmapLoadTask loadTask) {
        super(res, bitmap);
        callbackRef = new WeakReference(loadTask);
    }

    public final BitmapLoadTask getTarget() {
        return (BitmapLoadTask) callbackRef.get();
    }
}
