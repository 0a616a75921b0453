/*
 * Supplies the cells of one page of the emotion grid, as a slice of the shared emotion list
 * starting at page * pageSize. Each cell is a square FrameLayout built in code, holding an image
 * and a progress bar. The progress bar stays visible until a thumbnail path is known;
 * EmotionPagerAdapter.refreshItem can later fill in the image on the live cell by its view ids.
 * All cells share one EmotionClickListener, which finds its item through the position tag.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.a.a.ladydetail.ChatActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.model.EmotionItem;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.UiUtils;

import java.util.List;

public final class EmotionPageAdapter extends BaseAdapter {

	private List items;
	private Context context;
	/**
	 * firstIndex is the list index of this page's first cell; itemsOnPage is the number of cells
	 * this page shows.
	 */
	private int firstIndex, itemsOnPage, cellSize, pageIndex;
	private View.OnClickListener clickListener = new EmotionClickListener(this);
	
	public EmotionPageAdapter(Context context, List list, int page, int pageSize) {
		this.context = context;
		this.items = list;
		this.cellSize = UiUtils.dpToPx(context, 60.0F);
		this.pageIndex = page;
		// Example: page 2 with pageSize 10 maps cells 0..9 to list indices 20..29.
		this.firstIndex = page * pageSize;
		// the last page may hold fewer items than pageSize
		if(list.size() < (page + 1) * pageSize) {
			// Example: with 23 items, page 2 and pageSize 10, 23 < 30, so the page shows 23 - 20 =
			// 3 cells.
			itemsOnPage = list.size() - page * pageSize;
		} else {
			itemsOnPage = pageSize;
		}
	}

	@Override
	public int getCount() {
		return itemsOnPage;
	}

	@Override
	public Object getItem(int position) {
		return items.get(this.firstIndex + position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used; every cell reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		// A cell is built only when no recycled view is offered; the holder tag saves looking up
		// its children again.
		if(convertView == null) {
			FrameLayout root = new FrameLayout(context);
			convertView = root;
			root.setLayoutParams(new AbsListView.LayoutParams(this.cellSize, this.cellSize));
			
			ImageView imgView = new ImageView(context);
			imgView.setId(R.id.emo_item_img);
			imgView.setPadding(8, 8, 8, 8);
			imgView.setBackgroundResource(R.drawable.expression_bg);
			root.addView(imgView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 
					Gravity.CENTER));
			
			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setId(R.id.emo_item_progress);
			int wh = context.getResources().getDimensionPixelSize(R.dimen.emotion_progrss_wh);
			root.addView(progressBar, new FrameLayout.LayoutParams(wh, wh, Gravity.CENTER));
			
			EmotionViewHolder holder = new EmotionViewHolder();			
			holder.image = imgView;
			holder.progress = progressBar;
			root.setTag(holder);
		}
		
		EmotionItem emotionItem = (EmotionItem)this.getItem(position);
		// The thumbnail lookup gets the absolute list index, not the position within the page,
		// along with the emotion id.
		String thumbPath = EmotionUtil.getThumbPathForActivity((QpidApplication)context.getApplicationContext(), 
				emotionItem.getId(), this.firstIndex + position, ChatActivity.class.getName());		
		EmotionViewHolder holder = (EmotionViewHolder)convertView.getTag();		
		if(thumbPath == null) {
			holder.progress.setVisibility(View.VISIBLE);
			
		} else {
			// invisible ProgressBar
			holder.progress.setVisibility(View.GONE);
			
			// visible image
			Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
			ImageView img = holder.image;
			img.setImageBitmap(bmp);
		}
		
		// Written on every bind, because a recycled view may have served another position.
		convertView.setTag(R.id.item_position, position);
		convertView.setOnClickListener(clickListener);
		
		return convertView;
	}
	
}
