/*
 * Renders KeyValue items as label and value rows with a divider between them. The child views are
 * looked up once per inflated row and cached as tags on the row, each keyed by its own id. Later
 * binds read them back with getTag instead of searching the view tree.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelin.chat.model.KeyValue;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.BaseListAdapter;

public final class BlockReasonAdapter extends BaseListAdapter {
	private Context context;
	
	/**
	 * 构造器
	 * 
	 * @param ctx
	 */
	public BlockReasonAdapter(Context ctx) {
		context = ctx;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (null == view) {
			view = inflateItem(
					context,
					parent,
					R.layout.item_add_to_block_reason_list);
			
			UiUtils.cacheViews(
					view,
					R.id.item,
					R.id.tvBlockReasonLable,
					R.id.tvBlockReason,
					R.id.divider);
		}
		
		view.getTag(R.id.item);
		TextView title = (TextView)view.getTag(R.id.tvBlockReasonLable);
		TextView value = (TextView)view.getTag(R.id.tvBlockReason);
		View divider = (View)view.getTag(R.id.divider);
		
		// Both the key and the value must be non-null, since toString is called on each.
		KeyValue kv = (KeyValue)getItem(position);
		
		title.setText(kv.getKey().toString());
		value.setText(kv.getValue().toString());
		
		divider.setVisibility(View.VISIBLE);
		// The divider is hidden only under the last row; with 4 items that is position 3. Setting
		// it in both branches matters because a recycled row may have been the last one before.
		if(position==getCount()-1){
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
}
