/*
 * Splits the emotion list into pages of ten cells, shown five per row in one GridView per page,
 * for a ViewPager with a dot indicator. Grids that have been built are kept in an array indexed by
 * page. refreshItem uses that array to find the cell for a list position and update it after its
 * thumbnail arrives. The page the pager makes primary sets the selected dot.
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

public final class EmotionPagerAdapter extends PagerAdapter implements DotsIndicatorAdapter {
	
	private Context context;
	private GridView[] pages;
	private int pageCount;
	private int pageSize = 10;
	private List items;
	private DotsView indicator;
	
	public EmotionPagerAdapter(Context context, List list) {
		this.context = context;
		this.items = list;
		// Example: 23 items give ceil(2.3) = 3 pages; an empty list gives 0 pages.
		pageCount = (int) (Math.ceil(1.0 * list.size() / this.pageSize));
		pages = new GridView[pageCount];
	}
	
	public void refreshItem(int position, String path) {
		// Example: position 23 falls on page 2, cell 3.
		int page = (int) (Math.floor(1.0 * position / pageSize));
		int index = position - pageSize * page;
		// A page that has not been built has no grid, so the update is only logged; its cells get
		// the thumbnail when getView runs.
		if (pages[page] == null) {
			Logger.error("PremiumPagerAdapter", "notifyGridViewChange(%d), gridView = null", position);
		} else {
			// getChildAt counts only the grid's attached children, so a cell that is not laid out
			// returns null and is skipped.
			View view = pages[page].getChildAt(index);
			if (null != view) {
				ImageView image = (ImageView) view.findViewById(R.id.emo_item_img);
				ProgressBar progress = (ProgressBar) view.findViewById(R.id.emo_item_progress);
				Bitmap bmp = BitmapFactory.decodeFile(path);
				image.setImageBitmap(bmp);
				progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setDotsView(DotsView view) {
		// The dot count is fixed from the pageCount computed in the constructor.
		view.setDotCount(pageCount);
		this.indicator = view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		// The grid stays in the pages array after removal.
		container.removeView(pages[position]);
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Logger.error("PremiumPagerAdapter", "instantiateItem : " + position);
		
		GridView gridView = new GridView(context);
		gridView.setPadding(10, 10, 10, 10);
		gridView.setSelector(android.R.color.transparent);
		gridView.setNumColumns(5);
		gridView.setVerticalSpacing(12);
		gridView.setHorizontalSpacing(8);
		gridView.setGravity(Gravity.CENTER);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		gridView.setAdapter(new EmotionPageAdapter(context, items, position, pageSize));
		// Stored before it is returned so refreshItem can reach it; the grid is also the object
		// isViewFromObject compares.
		pages[position] = gridView;	
		container.addView(pages[position]);

		return pages[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (null != indicator) {
			indicator.setSelectedDot(position);
		}
	}
}
