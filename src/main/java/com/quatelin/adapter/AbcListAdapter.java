/*
 * Binds a list whose row 0 is a search entry and whose other rows are UserProfile items, some of
 * which act as alphabet section headers. getView picks one of three looks for each position and
 * sets the row height through layout params on the main TextView. It attaches one of the two click
 * listeners built in the constructor. The search row carries the whole item list as its item_data
 * tag, while a person row carries its own profile. Rows are recycled, so each branch resets any
 * state that another branch may have left on the view.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatelin.chat.model.UserProfile;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;

import java.util.ArrayList;

public final class AbcListAdapter extends ListAdapterBase {
	/**
	 * A profile whose user id exactly equals one of these 27 strings is drawn as a section header
	 * instead of a person; the match is case-sensitive, so "a" does not match.
	 */
	private String[] sectionLetters = 
		new String[] { "#",
				"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
				"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private LayoutInflater inflater2;
	/**
	 * When this is 2 the secondary text stays blank; any other value puts the profile's avatar
	 * string there.
	 */
	private int displayMode;
	
	android.view.View.OnClickListener headerClickListener;
	android.view.View.OnClickListener itemClickListener;
	
	Context context;
	
	/**
	 * 构造器
	 * 
	 * @param ctx
	 */
	public AbcListAdapter(Context ctx, ArrayList dataset, int displayMode) {
		super(ctx, dataset);
		
		headerClickListener = new BackClickListener(this);
		itemClickListener = new ResultClickListener(this);
		
		context = ctx;
		this.displayMode = displayMode;
		inflater2 = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout.LayoutParams lp = null;
		View view = convertView;
		if (null == view) {
			view = inflater2.inflate(R.layout.abc_list_item, null);
		}
		
		Drawable img;
		
		// Base row height. For example, if 40dp converts to 120px, person rows are 120px and
		// section headers are 120*2/3 = 80px; integer arithmetic truncates, so 100px gives 66px.
		int lineHeight = UiUtils.dpToPx(context, 40.0F);
		
		TextView tvABC = (TextView)view.findViewById(R.id.tvAbcText);
		TextView tvABCNo = (TextView)view.findViewById(R.id.tvABCNu);
		
		if (0 == position) { // position == 0用以显示搜索文本框
			lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
			
			img = context.getResources().getDrawable(R.drawable.search_gray);
			// setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
			// own minimum width and height.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
	        tvABC.setCompoundDrawables(img, null, null, null);
	        tvABC.setCompoundDrawablePadding(UiUtils.dpToPx(context, 5.0F));
			tvABC.setHint(context
					.getString(R.string.abc_search_hint));
			tvABC.setText("");
			tvABCNo.setText("");
			
			tvABC.setBackgroundResource(R.drawable.edt_default); 
			
			view.setOnClickListener(headerClickListener);
			view.setClickable(true);
			view.setTag(R.id.item_data, getItems());
			view.setBackgroundResource(R.drawable.list_item_bg);
		} else {
			
			// Clears the search icon that a recycled search-row view may still carry.
			tvABC.setCompoundDrawables(null, null, null, null);
			
			UserProfile prof = (UserProfile)getItem(position);
			
			boolean isMatched = false;
			for (int j = 0; j < sectionLetters.length; j++) {
				if (prof.getUserId().equals(sectionLetters[j])) {
					isMatched = true;
					break;
				}
			}
			
			if (isMatched) {
				lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, lineHeight * 2 / 3);
				// Section headers get no click listener and cannot be clicked, so
				// itemClickListener only ever receives person rows.
				view.setClickable(false);
				view.setOnClickListener(null);
				view.setBackgroundColor(Color.parseColor("#cccccc"));
			} else {
				lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
				
				view.setOnClickListener(itemClickListener);
				view.setClickable(true);
				view.setTag(R.id.item_data, prof);
				view.setBackgroundColor(0);
				view.setBackgroundResource(R.drawable.list_item_bg);
			}
			
			tvABC.setText(prof.getNickname());
			if (displayMode == 2) {
				tvABCNo.setText("");
			} else {
				tvABCNo.setText(prof.getAvatar());
			}
			// Undoes the hint, clickability and edit-box background that a recycled search-row
			// view may still carry.
			tvABC.setHint("");
			tvABC.setClickable(false);
			tvABC.setBackgroundResource(0); 
		}
		
		// The height comes only from these params on tvABC, so every branch above must assign lp
		// before this line.
		tvABC.setLayoutParams(lp);
		
		return view;
	}

}
