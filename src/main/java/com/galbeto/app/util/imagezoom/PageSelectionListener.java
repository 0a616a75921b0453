/*
 * When the pager selects a page, asks the adapter to zoom the previously selected page and then
 * records the new position; lastPosition starts at the first page, 0.
 */
package com.galbeto.app.util.imagezoom;

import android.support.v4.view.ViewPager;

final class PageSelectionListener extends ViewPager.SimpleOnPageChangeListener {
    final ImageViewTouchViewPager pager;
    int lastPosition = 0;

    PageSelectionListener(ImageViewTouchViewPager arr) {
        pager = arr;
    }

    @Override
    public final void onPageSelected(int pos) {
        super.onPageSelected(pos);

        ImagePagerAdapter adapter = (ImagePagerAdapter) pager.getAdapter();
        adapter.zoomPage(lastPosition);
        lastPosition = pos;
    }
}
