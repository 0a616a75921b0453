/*
 * Shows a list of Bitmaps as gallery cells of fixed height, with the cell and progress sizes read
 * once from dimension resources in the constructor. Each cell is tagged with its position and
 * shares a single AttachmentLongClickListener, which reads that tag to offer removing the image.
 * recycleBitmaps releases every bitmap but leaves them in the list, so the adapter must not draw
 * cells after it is called.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quatelin.charmingdate.R;

import java.util.List;

public final class AttachmentGalleryAdapter extends BaseAdapter {
	View.OnLongClickListener longClickListener;
	Context context;
	
	private List bitmaps;
	private int layoutRes;
	private int itemHeight;
	private int progressWidth;
	private int progressHeight;
	
	/**
	 * 构造器
	 * 
	 * @param ctx
	 */
	public AttachmentGalleryAdapter(Context ctx, List bmps) {
		longClickListener = new AttachmentLongClickListener(this);
		
		context = ctx;
		bitmaps = bmps;
		layoutRes = R.layout.item_gallery;
		itemHeight = ctx.getResources().getDimensionPixelSize(R.dimen.ivGalleryItemHeight);
		progressWidth = ctx.getResources().getDimensionPixelSize(R.dimen.add_att_pgb_width);
		progressHeight = ctx.getResources().getDimensionPixelSize(R.dimen.add_att_pgb_height);
	}
	
	/**
	 * 回收所有资源
	 */
	public final void recycleBitmaps() {
		// Every entry is cast to Bitmap and recycled in list order.
		for(int i = 0; i < bitmaps.size(); i++) {
			Bitmap bmp = (Bitmap)bitmaps.get(i);
			bmp.recycle();
		}
	}
	
	@Override
	public final int getCount() {
		return bitmaps.size();
	}
	@Override
	public final Object getItem(int position) {
		// No item object is exposed here; the long-click path works from the position tag instead.
		return null;
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 取出当前位置的bitmap
		Bitmap bitmap = (Bitmap)bitmaps.get(position);
		
		View view = convertView;
		// The image, background and size are set only when a new cell is inflated; a recycled
		// convertView keeps what it already shows.
		if (null == view) {
			view = LayoutInflater.from(context).inflate(layoutRes, null);
			view.setBackgroundResource(R.drawable.icon_attach_bg);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					itemHeight);
			
			view.setLayoutParams(lp);
			
			ImageView iv = (ImageView)view.findViewById(R.id.item_photo);
			ProgressBar pgb = (ProgressBar)view.findViewById(R.id.item_photo_progress);
			
			if (null != bitmap) {
				iv.setImageBitmap(bitmap);
			}
			
			// The progress bar is hidden for every cell built here.
			pgb.setVisibility(View.GONE);
		}
		
		// Set on every call, whether the view is recycled or new, so the long-click listener
		// always reads the position currently shown.
		view.setTag(position);
		view.setOnLongClickListener(longClickListener);
		
		return view;
	}

}
