/*
 * Shows a loaded bitmap scaled so its height equals the size given at construction, through
 * BitmapLoadTask.fitToHeight, which also sets the view width. The progress bar is hidden even when
 * there is no bitmap.
 */
package com.quatelin.framework.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 适应高度
 */
public final class FitHeightListener extends DefaultImageListener {
    private int size;

    public FitHeightListener(int size) {
        this.size = size;
    }

    @Override
    public final void showImage(ImageView targetImg, ProgressBar progressBar, Bitmap bitmap,
                                boolean isDilate) {
        if (targetImg != null && bitmap != null) {
            targetImg.getResources();
            BitmapLoadTask.fitToHeight(targetImg, bitmap, size, isDilate);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
