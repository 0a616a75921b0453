/*
 * Builds a clickable menu row in code: an icon at the left, a title, and on demand a count badge
 * at the right, all vertically centred. The icon and title come from XML attributes read in the
 * constructor. setBadge creates the badge view the first time it gets non-empty text; later calls
 * only show, hide or update it.
 */
package com.quatelin.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.drawables.StyleableIds;
import com.quatelin.framework.emotion.UiUtils;

public class MenuItemRow extends RelativeLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView badgeView;
	/**
	 * Kept so setBadge can create and style the badge view long after construction.
	 */
	private Context context;

	public MenuItemRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray arrays = context.obtainStyledAttributes(attrs, StyleableIds.MenuItemRow);
		this.setClickable(true);
		
		// One 10dp unit: the icon is inset by it, and the title is offset from the left edge by
		// five units (50dp) instead of being placed relative to the icon.
		int margin =  UiUtils.dpToPx(this.context, 10.0F);
		
		iconView = new ImageView(this.context);
		RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		param.leftMargin = margin;
		this.addView(iconView,param);
		
		titleView = new TextView(this.context);
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setGravity(Gravity.CENTER);
		param.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		param.leftMargin = margin*5;
		this.addView(titleView,param);
		
		// Index 0 is the icon resource and index 1 the title string. Either may be absent (id 0);
		// then the icon gets no background, or the title stays empty and getTitle returns an empty
		// string.
		int icon = arrays.getResourceId(0, 0);
		if(icon!=0){
			// The icon is set as the view's background, not as its image content.
			iconView.setBackgroundDrawable(getResources().getDrawable(icon));
		}
		int title = arrays.getResourceId(1, 0);
		if (title!=0){
			String title_str = context.getResources().getString(title);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(title_str);
			titleView.setTextAppearance(context,R.style.nav_item_name);
		}
		
		arrays.recycle();
	}
	
	public final String getTitle(){
		return titleView.getText().toString();
	}
	
	public final void setBadge(CharSequence text) {
		// Null or empty text hides and clears an existing badge; if no badge was created yet,
		// nothing is built.
		if(text==null || text.equals("")){
			if(badgeView!=null){
				badgeView.setVisibility(View.GONE);
				badgeView.setText("");
			}
			return;
		}
			
		 if(badgeView==null){
			badgeView = new TextView(context);
			RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.rightMargin = UiUtils.dpToPx(context, 10.0F);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			this.addView(badgeView,param);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setBackgroundResource(R.drawable.nav_count_bg);
			badgeView.setTextAppearance(context, R.style.nav_info_num);
		}
		// Visibility is set again on each call because an earlier empty call may have hidden the
		// badge.
		badgeView.setVisibility(View.VISIBLE);
		badgeView.setText(text);
		badgeView.setBackgroundResource(R.drawable.nav_count_bg);
		badgeView.setTextAppearance(context, R.style.nav_info_num);
	}
	
}
