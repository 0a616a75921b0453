/*
 * Pager adapter for the recent emotions: it holds one five-column grid page and hides the dot
 * indicator, since there is nothing to page between. It keeps the page's RecentEmotionAdapter so
 * refresh can tell the grid its list changed, and refreshItem can swap one cell's thumbnail in
 * place. Until instantiateItem has built the page, both calls only log.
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

public final class RecentEmotionPagerAdapter extends PagerAdapter implements DotsIndicatorAdapter {
	
	private Context context;
	private GridView[] pages;
	private int pageCount;
	private int pageSize = 10;
	private List items;
	private DotsView indicator;
	private RecentEmotionAdapter adapter;
	
	public RecentEmotionPagerAdapter(Context context, List list) {
		this.context = context;
		this.items = list;
		// recent items are all shown on a single page
		pageCount = 1;
		// getCount returns this array's length, so the pager has exactly one page.
		pages = new GridView[pageCount];
	}
	
	public void refresh() {
		// A refresh before the page exists only logs; the data is read when the page is first
		// built.
		if(this.adapter == null) {
			Logger.info("notifyData", "VirtualGiftRecentPagerAdapter dapter==null:" + (this.adapter == null));
			return;
		}
		this.adapter.notifyDataSetChanged();
	}
	
	public void refreshItem(int position, String path) {
		// Example: position 7 gives page 0, cell 7.
		int page = (int) (Math.floor(1.0 * position / pageSize));
		int index = position - pageSize * page;
		if (pages[page] == null) {
			Logger.error("PremiumPagerAdapter", "notifyGridViewChange(%d), gridView = null", position);
		} else {
			// A cell not currently attached to the grid returns null and is left to its next bind.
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
		view.setDotCount(pageCount);
		this.indicator = view;
		// Hidden because a single page has no other dot to select.
		indicator.setVisibility(View.GONE);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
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
		
		// Replaced each time the page is built, so refresh targets the most recent grid's adapter.
		this.adapter = new RecentEmotionAdapter(context, items, position, pageSize);
		
		gridView.setAdapter(adapter);
		// Kept for refreshItem; the grid is also the object handed back to the pager.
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
