/*
 * On each page change it calls zoomPage on the page being left and remembers the new page. It then
 * asks the activity to update the page count and to load images around the new page.
 */
package com.a.a.ladydetail;

import com.galbeto.app.util.imagezoom.ImagePagerAdapter;

final class AlbumPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
    int currentPosition;
    final LadyAlbumActivity activity;

    AlbumPageChangeListener(LadyAlbumActivity ladyalbumactivity) {
        activity = ladyalbumactivity;
        currentPosition = 0;
    }

    @Override
    public final void onPageSelected(int i) {
        super.onPageSelected(i);
        ((ImagePagerAdapter) activity.pager.getAdapter()).zoomPage(currentPosition);
        currentPosition = i;
        activity.showPageCount(i);
        activity.loadAround(i);
    }
}
