/*
 * Tab used by TabBar: a centred text label plus a small dot badge in the top right corner, hidden
 * until setBadgeVisible gets a nonzero value. Setters return the view for chaining, and the
 * position set by TabBar.addTab tells the bar which tab was clicked.
 */
package com.common.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatelin.charmingdate.R;

public final class TabItemView extends FrameLayout
{

	private TextView label;
	private TextView badge;
    private int position;
    /**
     * Package-visible so TabBar can call it on click; set through setTabListener.
     */
    OnTabSelectedListener tabListener;

	public TabItemView(Context context)
	{
		super(context);
		
		label = new TextView(context);
		label.setTypeface(Typeface.SANS_SERIF);
		label.setGravity(Gravity.CENTER);
		
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		
		
		badge = new TextView(context);
		badge.setVisibility(View.GONE);
		badge.setBackgroundResource(R.drawable.tabbar_tip_dot);
		// Both come from dimension resources in pixels; the badge is a square of size by size.
		int margin = context.getResources().getDimensionPixelSize(R.dimen.tabbar_tip_margin);
		int size = context.getResources().getDimensionPixelSize(R.dimen.tabbar_tip_size);
		
		LayoutParams layout = new LayoutParams(size, size, Gravity.TOP|Gravity.RIGHT);
		layout.topMargin = margin;
		layout.rightMargin = margin;
		addView(badge, layout);
	}

	/**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    void setPosition(int position) {
        this.position = position;
    }

    public TabItemView setLabelColor(int color)
	{
		label.setTextColor(color);
		return this;
	}

	public TabItemView setTabListener(OnTabSelectedListener listener)
	{
		this.tabListener = listener;
		return this;
	}

	public TabItemView setLabel(CharSequence cs)
	{
		label.setText(cs);
		return this;
	}
	/**
	 * Shows the tip dot on the tab item when tip is not 0, hides it when tip is 0.
	 * @param tip
	 */
	public TabItemView setBadgeVisible(int tip){
		// Only the dot's visibility changes; e.g. 3 shows the dot without drawing any number.
		if(tip==0){
			badge.setVisibility(View.GONE);
		}else{
			badge.setVisibility(View.VISIBLE);
		}
		return this;
	}
}
