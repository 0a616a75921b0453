package com.galbeto.app.util.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.galbeto.app.util.imagezoom.drawable.ZoomBitmapDrawable;
import com.galbeto.app.util.imagezoom.easing.CubicEasing;
import com.galbeto.app.util.imagezoom.easing.Easing;

/**
 * Zoomable image: the image is fitted to the view (FitMode), then pinch and double tap zoom it
 * between 1x and 3x and a drag pans the zoomed image. A single tap goes to the TapCallback.
 */
public class ImageZoomView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private final Easing easing = new CubicEasing();
    private final Handler handler = new Handler();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private FitMode fitMode = FitMode.FIT_TO_SCREEN;
    private boolean doubleTapEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scrollEnabled = true;
    private TapCallback tapCallback;

    public ImageZoomView(Context context) {
        this(context, null);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapCallback != null) {
                    tapCallback.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEnabled) {
                    zoomTo(getScale() > 1f ? 1f : 2f, 200f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrollEnabled || getScale() <= 1f) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                center();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    float scale = Math.min(MAX_SCALE, Math.max(1f, getScale() * detector.getScaleFactor()));
                    zoomTo(scale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setFitMode(FitMode mode) {
        fitMode = mode;
        updateBaseMatrix();
    }

    public void setTapCallback(TapCallback callback) {
        tapCallback = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new ZoomBitmapDrawable(bitmap));
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBaseMatrix();
    }

    /** Zooms to scale (1 = fitted) around the centre, animated over durationMs. */
    public void zoomTo(final float scale, final float durationMs) {
        final long start = System.currentTimeMillis();
        final float from = getScale();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float time = Math.min(durationMs, System.currentTimeMillis() - start);
                float target = from + (float) easing.easeOut(time, scale - from, durationMs);
                zoomTo(target, getWidth() / 2f, getHeight() / 2f);
                if (time < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    /** Whether a horizontal drag by dx would pan the zoomed image rather than turn the page. */
    public boolean canScroll(int dx) {
        RectF rect = getDisplayRect();
        if (getScale() <= 1f || rect == null) {
            return false;
        }
        return dx > 0 ? rect.left < 0 : rect.right > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, centerX, centerY);
        center();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            float scale = Math.min(getWidth() / width, getHeight() / height);
            if (fitMode == FitMode.NONE || (fitMode == FitMode.FIT_IF_BIGGER && scale > 1f)) {
                scale = 1f;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        }
        center();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        displayMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image on screen: centred when smaller than the view, edge to edge otherwise. */
    private void center() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
