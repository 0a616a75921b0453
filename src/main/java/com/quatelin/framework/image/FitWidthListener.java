/*
 * Shows a loaded bitmap scaled uniformly so its width equals the given size, through
 * BitmapLoadTask.fitToWidth. The progress bar is hidden whether or not a bitmap arrived.
 */
package com.quatelin.framework.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public final class FitWidthListener extends DefaultImageListener {
    private int size;

    public FitWidthListener(int size) {
        this.size = size;
    }

    @Override
    public final void showImage(ImageView targetImg, ProgressBar progressBar, Bitmap bitmap, boolean isDilate) {
        if (targetImg != null && bitmap != null) {
            BitmapLoadTask.fitToWidth(targetImg, bitmap, size, isDilate);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
