/*
 * Shows expressions named by a list, turning each name into a drawable id by reflection on the
 * DrawableRes field called "e" plus the name. Each cell is a new 40dp ImageView tagged with its
 * page-relative position. ResourceExpressionClickListener reads that tag and calls getItem, which
 * adds the page offset.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatelin.charmingdate.R;
import com.quatelin.drawables.DrawableRes;
import com.quatelin.framework.emotion.UiUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 表情列表 adapter for {@link ChatActivity}
 * 
 *
 */
public final class ResourceExpressionAdapter extends BaseAdapter {
	
	private View.OnClickListener itemClickListener = new ResourceExpressionClickListener(this);
	
	Context context; // 上下文
	
	private int itemSize;

	private int offset;
	private int count;
	
	private List names;
	private int pageIndex;

   /**
    * 构造函数
    * 
    * @param context
    */
   public ResourceExpressionAdapter(Context context, int page, int limit, List names) {
       this.context = context;
	   itemSize = UiUtils.dpToPx(context, 40.0F);
       // paging
       this.pageIndex = page;
       this.offset = page * limit;
       this.names = names;
       // count is stored, but getCount reads names.size() directly.
       this.count = names.size();
   }
   
	@Override
	public final int getCount() {
		return names.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return names.get(offset + position);
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@SuppressWarnings("deprecation") 
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
			
		ImageView emoticon = new ImageView(context);
		emoticon.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		emoticon.setPadding(8, 8, 8, 8);
		emoticon.setBackgroundResource(R.drawable.expression_bg);

		int ref = 0;
		try {
			// A name of 12 looks up the static field e12, whose int value is used as the drawable
			// resource id.
			Field field = DrawableRes.class.getDeclaredField("e" + names.get(offset + position));
			ref = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Drawable drawable = context.getResources().getDrawable(ref);
		if (null != drawable) {
			emoticon.setImageDrawable(drawable);
		}
		
		// Stores the page-relative position; the offset is applied in getItem.
		emoticon.setTag(R.id.item_position, position);
		emoticon.setOnClickListener(itemClickListener);

		return emoticon;
	}

}
