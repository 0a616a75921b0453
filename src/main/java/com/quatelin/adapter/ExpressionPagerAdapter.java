/*
 * Pages the expression picker with a fixed two pages of 18 expressions each. instantiateItem
 * builds a six-column GridView backed by an ExpressionAdapter for that page. It keeps the grid in
 * pages so destroyItem removes the same view, and returns the view itself as the page key. When a
 * DotsView is attached, its dot count is set once, and the selected dot follows setPrimaryItem.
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

/**
 * Pager adapter for {@link ChatActivity}
 */
public final class ExpressionPagerAdapter extends PagerAdapter implements DotsIndicatorAdapter {
	
	private Context context;
	
	private GridView[] pages;
	private int pageCount;
	private int itemsPerPage;
	
	private DotsView dotsView;

    /**
     * 构造函数
     * 
     * @param context
     */
    public ExpressionPagerAdapter(Context context) {
        this.context = context;
        // pageCount and the length of pages are both 2; getCount reads the array length, so the
        // two must change together.
        this.pageCount = 2;
        this.pages = new GridView[2];
        // Six columns by three rows fill one 18-item page.
        this.itemsPerPage = 18;
    }

	@Override
	public final void setDotsView(DotsView dotsView) {
		dotsView.setDotCount(pageCount);
		this.dotsView = dotsView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages[position]);
	}

	@Override
	public final int getCount() {
		return pages.length;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		
		// Logged at error level on every page creation.
		Logger.error("ExpressionPagerAdapter", "instantiateItem : " + position);

		GridView expressions = new GridView(context);
		expressions.setPadding(10, 10, 10, 10);
		expressions.setSelector(android.R.color.transparent);
		expressions.setNumColumns(6);
		expressions.setVerticalSpacing(12);
		expressions.setHorizontalSpacing(5);
		expressions.setGravity(Gravity.CENTER);
		expressions.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ExpressionAdapter adapter = new ExpressionAdapter(context, position, itemsPerPage);
		expressions.setAdapter(adapter);
		
		pages[position] = expressions;
		
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the GridView it added.
		return view == object;
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position,Object object) {
		super.setPrimaryItem(container, position, object);
		if (null != dotsView) {
			dotsView.setSelectedDot(position);
		}
	}

}
