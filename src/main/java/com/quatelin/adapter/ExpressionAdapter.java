/*
 * Serves one page of the expression grid. The constructor loads the expressions drawable array and
 * the expressions_value int array, then works out this page's offset and item count from page and
 * limit. Positions are page-relative, and getItem and getView add the offset to index the shared
 * arrays, so both arrays must be in the same order. Taps go to ExpressionClickListener, which
 * reads the position tag.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;

/**
 * 表情列表 adapter for {@link ChatActivity}
 */
public final class ExpressionAdapter extends BaseAdapter {
	
	private View.OnClickListener itemClickListener = new ExpressionClickListener(this);
	
	Context context; // 上下文
	
	private TypedArray drawables;
	
	private int[] values;
	
	private int itemSize;
	
	private int page;
	private int offset;
	private int count;

   /**
    * 构造函数
    * 
    * @param context
    */
   public ExpressionAdapter(Context context, int page, int limit) {
       this.context = context;
       drawables = context.getResources().obtainTypedArray(R.array.expressions);
       values = context.getResources().getIntArray(R.array.expressions_value);
	   itemSize = UiUtils.dpToPx(context, 40.0F);
       // paging
       this.page = page;
       this.offset = page * limit;
       // The last page gets the remainder. With 40 values and a limit of 18, page 0 holds 18 items
       // at offset 0, while page 2 holds 40 - 36 = 4 items at offset 36.
       this.count = values.length < (page + 1) * limit ? (values.length - page * limit) : limit;
   }
   
	@Override
	public final int getCount() {
		return count;
	}
	
	@Override
	public final Object getItem(int position) {
		return values[offset + position];
	}
	
	@Override
	public final long getItemId(int position) {
		// Items have no stable id; every position reports 0.
		return 0;
	}
	
	@SuppressWarnings("deprecation") 
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
			
		// A new ImageView is built on each call; convertView is not reused.
		ImageView emoticon = new ImageView(context);
		emoticon.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		emoticon.setPadding(8, 8, 8, 8);
		emoticon.setBackgroundResource(R.drawable.expression_bg);
		
		Drawable drawable = drawables.getDrawable(offset + position);
		if (null != drawable) {
			emoticon.setImageDrawable(drawable);
		}
		
		// Stores the page-relative position; ExpressionClickListener passes it back to getItem,
		// which applies the offset.
		emoticon.setTag(R.id.item_position, position);
		emoticon.setOnClickListener(itemClickListener);

		return emoticon;
	}

}
