/*
 * Default image callbacks, where the target is an ImageView and the tag is a ProgressBar.
 * onLoadStart shows the bar, and onLoadResult hands both to showImage, which subclasses override
 * to change how the bitmap is placed.
 */
package com.quatelin.framework.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class DefaultImageListener implements ImageLoadListener {


    /**
     * A null bitmap leaves the image unchanged, but the bar is still hidden. With isDilate the
     * bitmap fades in over 200 ms.
     */
    public void showImage(ImageView targetImg, ProgressBar progressBar, Bitmap bitmap,
                          boolean isDilate) {
        if (targetImg != null) {
            if (bitmap != null) {
                if (isDilate) {
                    Resources res = targetImg.getResources();
                    TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(android.R.color.transparent),
                            new BitmapDrawable(res, bitmap) });
                    targetImg.setImageDrawable(td);
                    td.startTransition(200);
                } else {
                    targetImg.setImageBitmap(bitmap);
                }
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoadStart(Object tag) {
        // The tag must be a ProgressBar or null, or the cast throws.
        ProgressBar progressBar = (ProgressBar) tag;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadResult(Object target, Object tag, Bitmap bitmap, boolean success) {
        ImageView targetImg = (ImageView) target;
        ProgressBar progressBar = (ProgressBar) tag;
        showImage(targetImg, progressBar, bitmap, success);
    }
}
