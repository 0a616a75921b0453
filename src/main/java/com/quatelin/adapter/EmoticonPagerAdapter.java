/*
 * Splits a list of emoticons into 10-item GridViews for a ViewPager and drives an optional dots
 * indicator. Each grid is backed by an EmoticonGridAdapter that is given its page index. Built
 * grids are kept in gridViews by page, so updateItemImage can find the cell of a global position
 * and swap its spinner for the decoded image. The page count and the gridViews array are sized
 * once in the constructor, from the list's size at that time.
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

public final class EmoticonPagerAdapter extends PagerAdapter implements DotsIndicatorAdapter {
    private int pageSize = 10;   // number of emoticon items in 1 page
    private int pageCount;

    private List emoticons;
    private GridView[] gridViews;
    private Context context;

    private DotsView dotsView;

    public EmoticonPagerAdapter(Context context, List emoticons) {
        this.context = context;
        this.emoticons = emoticons;
        // Rounded up so a partial last page still counts: 23 items give ceil(2.3) = 3 pages, while
        // an empty list gives 0 pages and no grids.
        this.pageCount = (int) Math.ceil(1.0 * emoticons.size() / pageSize);
        this.gridViews = new GridView[pageCount]; // cache
    }

    /**
     * position is the global list index, and baseDir is the path of the image file that is decoded
     * into the cell.
     */
    public final void updateItemImage(int position, String baseDir) {
        int page = (int) Math.floor(1.0 * position / pageSize);
        // Position 17 maps to page 1, offset 7.
        int offset = position - page * pageSize;
        // A page has a grid only after instantiateItem has run for it.
        if (this.gridViews[page] == null) {
            Logger.error("PremiumPagerAdapter", "notifyGridViewChange(%d), gridView = null", position);
            return;
        }
        View view = this.gridViews[page].getChildAt(offset);
        // only cells currently shown by the grid have a child view

        if (view != null) {
            ImageView image = (ImageView) view.findViewById(R.id.emo_item_img);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.emo_item_progress);


            Bitmap bmp;
            bmp = BitmapFactory.decodeFile(baseDir);
            image.setImageBitmap(bmp);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setDotsView(DotsView view) {
        // One dot per page.
        view.setDotCount(this.pageCount);
        this.dotsView = view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached grid from the pager; the array slot keeps it until instantiateItem
        // builds a new one.
        container.removeView(this.gridViews[position]);
    }

    @Override
    public final int getCount() {
        // Equals pageCount, since the cache array was sized from it.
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
        // Each page gets its own grid adapter over the whole list, windowed by its page index.
        grid.setAdapter(new EmoticonGridAdapter(this.context, this.emoticons, position, this.pageSize));
        // Overwrites any earlier grid for this page, so updateItemImage reaches the newest one.
        this.gridViews[position] = grid;

        container.addView(this.gridViews[position]);

        return this.gridViews[position];
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself, so the page key is the view.
        return view == object;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The dots view is optional until setDotsView is called.
        if (this.dotsView != null) {
            this.dotsView.setSelectedDot(position);
        }
    }

}
