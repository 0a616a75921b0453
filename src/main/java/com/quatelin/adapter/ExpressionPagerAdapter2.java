/*
 * Shows an expression list as pages of six-column grids inside a ViewPager, with an optional dots
 * indicator. The page count comes from dotCount, which is 1, so there is a single page.
 * instantiateItem builds that page's GridView with a ResourceExpressionAdapter, giving it the page
 * index, the page size and the whole list, and destroyItem removes the same stored view. refresh
 * notifies whichever grid adapter was created most recently.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.common.ui.widget.DotsView;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.view.DotsIndicatorAdapter;

import java.util.List;

public final class ExpressionPagerAdapter2 extends PagerAdapter implements DotsIndicatorAdapter {
    private Context context;
    /**
     * Expressions per page; with six columns that makes three rows.
     */
    private int pageSize = 18;
    private GridView[] gridViews;
    private DotsView dotsView;
    private int dotCount;

    private List expressions;
    private ResourceExpressionAdapter gridAdapter;

    public ExpressionPagerAdapter2(Context context2, List expressions) {
        this.context = context2;
        this.dotCount = 1;
        this.gridViews = new GridView[dotCount];
        this.expressions = expressions;
    }

    @Override
    public final int getCount() {
        // The array length is dotCount, so this returns 1.
        return this.gridViews.length;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.gridViews[position]);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Logger.error("ExpressionPagerAdapter", "instantiateItem : " + position);
        GridView gridView = new GridView(context);
        gridView.setPadding(10, 10, 10, 10);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(6);
        gridView.setVerticalSpacing(12);
        gridView.setHorizontalSpacing(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridAdapter = new ResourceExpressionAdapter(this.context, position, this.pageSize, this.expressions);
        gridView.setAdapter(gridAdapter);
        // The view is stored by position so destroyItem can remove the same instance; the key
        // returned is the view itself, which isViewFromObject compares by identity.
        gridViews[position] = gridView;
        container.addView(gridViews[position]);
        return gridViews[position];
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (this.dotsView != null) {
            // Moves the indicator to the page the pager reports as current.
            this.dotsView.setSelectedDot(position);
        }
    }

    @Override
    public final void setDotsView(DotsView dotsView) {
        dotsView.setDotCount(this.dotCount);
        this.dotsView = dotsView;
        // The indicator is hidden here whatever the dot count.
        dotsView.setVisibility(View.GONE);
    }

    /**
     * 刷新数据
     */
    public final void refresh(){
    	// There is nothing to notify before the first page is built, and only the adapter of the
    	// last built page is refreshed.
    	if(gridAdapter == null){
    		Logger.info("notifyData", "dapter==null:" + (gridAdapter == null));
    	}else{
			gridAdapter.notifyDataSetChanged();
    	}
    }
}
