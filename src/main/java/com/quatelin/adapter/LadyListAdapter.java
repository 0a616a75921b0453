/*
 * Shows UserInfo entries as rows with photo, id, name, age and location, inflating item_lady_list
 * and caching its child views as keyed tags. Row behaviour depends on select mode. Outside it,
 * only a long press is handled, which enters select mode and creates the batch callback. Inside
 * it, only a tap is handled, which toggles the row. Both listeners read the row position from the
 * view's plain tag and share the package-visible context, host and actionMode fields.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.ChatBlockListFragment;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.SelectableListAdapter;

public final class LadyListAdapter extends SelectableListAdapter {
	
	/**
	 * One listener instance of each kind serves all rows.
	 */
	View.OnClickListener itemClickListener = new LadyItemClickListener(this);
	View.OnLongClickListener itemLongClickListener = new LadyItemLongClickListener(this);
	
	Context context;
	ChatBlockListFragment host;
	/**
	 * Stays null until the first long press assigns it.
	 */
	LadyBatchActionCallback actionMode;

	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;
	
	public LadyListAdapter(Context context, ChatBlockListFragment host) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.host = host;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
        if (null == convertView) {
        	view = inflater.inflate(R.layout.item_lady_list, parent, false);
        	// The keyed tags from cacheViews and the plain tag set below use separate slots, so
        	// storing the position doesn't overwrite the cached views.
        	UiUtils.cacheViews(view, R.id.item_photo, R.id.item_id, R.id.item_name,
					R.id.item_desc1, R.id.item_desc2, R.id.item_cursor, R.id.item_checkbox);
            
        } else {
            view = convertView;
        }
		
        ImageView ivPhoto = (ImageView) view.getTag(R.id.item_photo);
        CheckBox cbCheckbox = (CheckBox) view.getTag(R.id.item_checkbox);
		TextView tvId = (TextView) view.getTag(R.id.item_id);
		TextView tvName = (TextView) view.getTag(R.id.item_name);
		TextView tvDesc1 = (TextView) view.getTag(R.id.item_desc1);
		TextView tvDesc2 = (TextView) view.getTag(R.id.item_desc2);
		
		UserInfo item = (UserInfo) getItem(position);
		
		// Each text comes from a formatted string resource, here lady_id filled with item.userId.
		tvId.setText(context.getResources().getString(R.string.lady_id, item.userId));
		tvName.setText(item.userName);
		tvDesc1.setText(context.getResources().getString(R.string.desc_age, item.age));
		// The location string passes through Html.fromHtml, so markup in desc_province_country is
		// rendered.
		tvDesc2.setText(Html.fromHtml(context.getResources().getString(R.string.desc_province_country, item.province, item.country)));
		loadImage(item.imgUrl, ivPhoto);
		
		if (isSelectMode()) {
			view.setOnClickListener(itemClickListener);
			view.setOnLongClickListener(null);
			cbCheckbox.setVisibility(View.VISIBLE);
			// The checked state comes from the UserInfo item's own flag.
			cbCheckbox.setChecked(item.isChecked());
		} else {
			view.setOnClickListener(null);
			view.setOnLongClickListener(itemLongClickListener);
			cbCheckbox.setVisibility(View.GONE);
		}
		
		// Set on every call so a recycled row carries its current position.
		view.setTag(position);
		
		return view;
	}

}
