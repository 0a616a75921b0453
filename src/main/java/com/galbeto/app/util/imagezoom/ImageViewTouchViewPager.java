package com.galbeto.app.util.imagezoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for ImageZoomView pages: a zoomed image pans before the pager turns the page, and the
 * page left behind is zoomed back out.
 */
public class ImageViewTouchViewPager extends ViewPager {

    public ImageViewTouchViewPager(Context context) {
        this(context, null);
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageSelectionListener(this));
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageZoomView) {
            return ((ImageZoomView) v).canScroll(dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
