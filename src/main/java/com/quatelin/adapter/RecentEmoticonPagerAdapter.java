/*
 * Shows recent emoticons as a single GridView page in a ViewPager. It keeps that grid and its
 * RecentEmoticonGridAdapter, so callers can refresh the list through notifyDataChanged or replace
 * one cell's image through updateItemImage. The dots indicator is hidden, since there is always
 * one page. Both refresh methods take effect only after instantiateItem has built the grid; before
 * that, they log and return.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.common.ui.widget.DotsView;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.view.DotsIndicatorAdapter;

import java.util.List;

public final class RecentEmoticonPagerAdapter extends PagerAdapter implements DotsIndicatorAdapter {
    private int pageSize = 10;   // number of emoticon items in 1 page
    private int pageCount;

    private List emoticons;
    private GridView[] gridViews;
    private Context context;

    private DotsView dotsView;

    private RecentEmoticonGridAdapter recentAdapter;

    public RecentEmoticonPagerAdapter(Context context, List emoticons) {
        this.context = context;
        this.emoticons = emoticons;
        // Fixed at one page whatever the list size; the single grid holds the whole list.
        this.pageCount = 1;
        this.gridViews = new GridView[pageCount]; // cache
    }

    /**
     * Rebinds the existing grid after the shared list changes; the grid adapter reads the list
     * size afresh when it redraws.
     */
    public final void notifyDataChanged(){
            if(recentAdapter == null){
                Logger.info("notifyData","PremiumRecentPagerAdapter dapter==null:"+(recentAdapter==null));
            }else {
                recentAdapter.notifyDataSetChanged();
            }
    }

    public final void updateItemImage(int position, String baseDir) {
        // The single page holds the whole list, so every position is on page 0 and the offset is
        // the list position itself.
        int page = 0;
        int offset = position;
        if (this.gridViews[page] == null) {
            Logger.error("PremiumPagerAdapter", "notifyGridViewChange(%d), gridView = null", position);
            return;
        }
        // getChildAt counts only visible children, so the list position is shifted by the first
        // visible one: position 12 with first visible 5 reads child 7. A position outside the
        // visible range gives null, and nothing is drawn.
        View view = this.gridViews[page].getChildAt(offset - this.gridViews[page].getFirstVisiblePosition());
        // only cells currently shown by the grid have a child view

        if (view != null) {
            ImageView image = (ImageView) view.findViewById(R.id.emo_item_img);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.emo_item_progress);


            Bitmap bmp;
            // baseDir is the path of the image file decoded into the cell.
            bmp = BitmapFactory.decodeFile(baseDir);
            image.setImageBitmap(bmp);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setDotsView(DotsView view) {
        view.setDotCount(this.pageCount);
        this.dotsView = view;
        // Hidden, since it would only ever show one dot.
        this.dotsView.setVisibility(View.GONE);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.gridViews[position]);
    }

    @Override
    public final int getCount() {
        return this.gridViews.length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Logger.error("PremiumPagerAdapter", "instantiateItem : " + position);
        GridView grid = new GridView(this.context);
        grid.setPadding(10, 10, 10, 10);
        grid.setSelector(android.R.color.transparent); // no highlight on click
        grid.setNumColumns(5);
        grid.setVerticalSpacing(12);
        grid.setHorizontalSpacing(8);
        grid.setGravity(Gravity.CENTER);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept so notifyDataChanged can reach this page's adapter; page index 0 gives it an offset
        // of 0.
        recentAdapter = new RecentEmoticonGridAdapter(this.context, this.emoticons, position, this.pageSize);
        grid.setAdapter(recentAdapter);
        this.gridViews[position] = grid;

        container.addView(this.gridViews[position]);

        return this.gridViews[position];
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The indicator stays hidden, but its selected dot is still kept in step.
        if (this.dotsView != null) {
            this.dotsView.setSelectedDot(position);
        }
    }

}
