/*
 * Wraps a bitmap as a Drawable whose intrinsic and minimum sizes are fixed at construction from
 * the bitmap, or 0 by 0 when it is null. It draws the bitmap unscaled at the canvas origin through
 * one dithering, filtering Paint, which also receives any alpha or color filter set later.
 */
package com.galbeto.app.util.imagezoom.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class ZoomBitmapDrawable extends Drawable {

	protected Bitmap bitmap;
	protected Paint paint;
	protected int intrinsicWidth;
	protected int intrinsicHeight;

	public ZoomBitmapDrawable(Bitmap bitm) {
		bitmap = bitm;

		if (bitmap != null) {
			intrinsicWidth = bitmap.getWidth();
			intrinsicHeight = bitmap.getHeight();
		}
		else {
			intrinsicWidth = 0;
			intrinsicHeight = 0;
		}

		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
    public final void draw(
            final Canvas canvas) {
        // Drawing a recycled bitmap throws, so a recycled bitmap is skipped and nothing is drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
    }

	@Override
	public final int getIntrinsicHeight() {
		return intrinsicHeight;
	}

	@Override
	public final int getIntrinsicWidth() {
		return intrinsicWidth;
	}

	@Override
	public final int getMinimumHeight() {
		return intrinsicHeight;
	}

	@Override
	public final int getMinimumWidth() {
		return intrinsicWidth;
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

}
