/*
 * Supplies the cells of the single recent-emotions grid page. Cells are built as in
 * EmotionPageAdapter: a square FrameLayout with an image and a progress bar, kept in a
 * RecentEmotionViewHolder, with the thumbnail shown once its path is known. getCount reads the
 * list size on every call, so notifyDataSetChanged from RecentEmotionPagerAdapter.refresh picks up
 * items added to or removed from the shared list.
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

public final class RecentEmotionAdapter extends BaseAdapter {

	private List items;
	private Context context;
	/**
	 * totalCount records the size at construction; getCount reads the list size directly instead.
	 */
	private int firstIndex, cellSize, totalCount, pageIndex;
	private View.OnClickListener clickListener = new RecentEmotionClickListener(this);
	
	public RecentEmotionAdapter(Context context, List list, int page, int pageSize) {
		this.context = context;
		this.items = list;
		this.cellSize = UiUtils.dpToPx(context, 60.0F);
		this.pageIndex = page;
		// RecentEmotionPagerAdapter passes page 0, so firstIndex is 0 and positions map straight
		// to list indices.
		this.firstIndex = page * pageSize;
		this.totalCount = list.size();
	}

	@Override
	public int getCount() {
		// Each list item is one cell; with firstIndex 0 this matches the range getItem reads.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(this.firstIndex + position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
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
			
			RecentEmotionViewHolder holder = new RecentEmotionViewHolder();			
			holder.image = imgView;
			holder.progress = progressBar;
			root.setTag(holder);
		}
		
		EmotionItem emotionItem = (EmotionItem)this.getItem(position);
		String thumbPath = EmotionUtil.getThumbPathForActivity((QpidApplication)context.getApplicationContext(), 
				emotionItem.getId(), this.firstIndex + position, ChatActivity.class.getName());		
		RecentEmotionViewHolder holder = (RecentEmotionViewHolder)convertView.getTag();		
		// A null path means the thumbnail is not ready, so the spinner stays visible until
		// refreshItem or a later bind.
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
		
		// RecentEmotionClickListener reads this to find the item.
		convertView.setTag(R.id.item_position, position);
		convertView.setOnClickListener(clickListener);
		
		return convertView;
	}
}
