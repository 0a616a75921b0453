/*
 * A title bar. Once inflated, this FrameLayout fills itself from R.layout.actionbar, which
 * provides left, title and right slot containers, two dividers and a progress spinner. Content
 * goes into a slot through addItem, which replaces whatever the slot held, tags the slot with an
 * item type and attaches a click listener only for clickable items. A second ActionBar at index 1
 * in the same parent serves as a secondary bar for action mode. The styled attributes read in the
 * constructor are applied in onFinishInflate, so setters that touch child views work only after
 * inflation.
 */
package com.common.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.drawables.StyleableIds;

public class ActionBar extends FrameLayout {
	private ProgressBar progressBar;
	/**
	 * Set by showSecondaryBar and cleared by hideSecondaryBar.
	 */
	private boolean secondaryVisible;
	/**
	 * The resource id applied to both dividers; 0 removes their background.
	 */
	private int dividerBackground;
	private int textColor;
	private int itemPadding;
	/**
	 * The background given to clickable slots and copied to the secondary bar; non-clickable slots
	 * get none.
	 */
	private int itemBackground;
	private int progressBackground;
	/**
	 * An optional background for the secondary bar in action mode; 0 leaves that bar's own
	 * background as it is.
	 */
	private int backgroundId;
	private Resources resources;
	ActionBarListener actionListener;
	/**
	 * A single instance shared by every clickable slot.
	 */
	private OnClickListener clickListener = new ActionItemClickListener(this);

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = context.getResources();
		// Attributes are read by index into the fields. Text colour defaults to opaque white, and
		// the others default to 0.
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.ActionBar);
		dividerBackground = array.getResourceId(0, 0);
		textColor = array.getColor(1, 0xffffffff);
		itemPadding = array.getDimensionPixelSize(2, 0);
		itemBackground = array.getResourceId(3, 0);
		progressBackground = array.getResourceId(4, 0);
		array.recycle();
	}
	
	public final void setProgressVisible(boolean visible) {
		// progressBar is looked up in onFinishInflate, so this method and setProgressBackground
		// work only after inflation.
		progressBar.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	public final void setActionListener(ActionBarListener listener) {
		actionListener = listener;
	}
	
	public final void setProgressBackground(int resId) {
		this.progressBackground = resId;
		progressBar.setBackgroundResource(resId);
	}
	
	public final void setTitle(CharSequence title) {
		// The title slot is not clickable, so it gets no item background and no click listener.
		addTextItem(R.id.frame_actionbar_title_container, title, false);
	}
	
	public final void setTitleResource(int resId) {
		setTitle(resources.getString(resId));
	}
	
	public final void setDividerBackground(int background) {
		dividerBackground = background;
		findViewById(R.id.frame_actionbar_divider_left).setBackgroundResource(background);
		findViewById(R.id.frame_actionbar_divider_right).setBackgroundResource(background);
	}
	
	public final void hide() {
		setVisibility(View.GONE);
	}
	
	public final void hideWithContainer() {
		setVisibility(View.GONE);
	}
	
	public final ActionBar showSecondaryBar() {
		// The secondary bar is the parent's second child, so the layout must put an ActionBar
		// there. It takes this bar's item and divider backgrounds.
		ViewGroup container = (ViewGroup) getParent();
		ActionBar bar = (ActionBar) container.getChildAt(1);
		bar.setItemBackground(itemBackground);
		bar.setDividerBackground(dividerBackground);
		bar.setVisibility(View.VISIBLE);
		secondaryVisible = true;
		return bar;
	}
	
	public final void hideSecondaryBar() {
		ViewGroup container = (ViewGroup) getParent();
		ActionBar bar = (ActionBar) container.getChildAt(1);
		bar.setVisibility(View.GONE);
		secondaryVisible = false;
	}
	
	public final ActionBar getSecondaryBar() {
		ViewGroup container = (ViewGroup) getParent();
		return (ActionBar) container.getChildAt(1);
	}
	
	/**
	 * Shows the secondary bar for a selection (action mode), with this bar's background when one
	 * was set through setBackgroundId.
	 */
	public final ActionBar startActionMode() {
		ActionBar bar = showSecondaryBar();
		if (backgroundId != 0) {
			bar.setBackgroundResource(backgroundId);
		}
		return bar;
	}
	
	public final void setBackgroundId(int resId) {
		backgroundId = resId;
	}
	
	/**
	 * Empties the slot and hides it.
	 */
	public final void clearAction(int container) {
		((FrameLayout) findViewById(container)).removeAllViews();
		// For the left or right slot, hideItem also hides that slot's divider.
		hideItem(container);
	}
	
	public final void setContent(int container, int contentResId, int contentType) {
		// Types 1, 2 and 3 take a string, a drawable and a layout resource respectively; any other
		// type leaves the slot unchanged.
		if (contentType == 1) {
			addTextItem(container, resources.getString(contentResId), true);
		} else if (contentType == 2) {
			Drawable icon = resources.getDrawable(contentResId);
			ImageView imageView = new ImageView(getContext());
			imageView.setImageDrawable(icon);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			addItem(container, imageView, 2, true);
		} else if (contentType == 3) {
			// The view is inflated without a parent, so its root layout params are ignored and
			// addItem supplies new ones.
			View customView = LayoutInflater.from(getContext()).inflate(contentResId, null);
			setCustomView(container, customView, true);
		}
	}
	
	public final void setCustomView(int container, View child, boolean clickable) {
		addItem(container, child, 3, clickable);
	}
	
	public final void setTextItem(int container, CharSequence text) {
		addTextItem(container, text, true);
	}
	
	public final void hideItem(int container) {
		// Only visibility changes and the slot keeps its children, unlike clearAction, which also
		// removes them.
		FrameLayout parent = (FrameLayout) findViewById(container);
		parent.setVisibility(View.GONE);
		setDividerVisibility(container, false);
	}
	
	public final void setBackButton(boolean show) {
		if (show) {
			// Type 2 puts the back icon in the left slot as a clickable image item.
			setContent(R.id.frame_actionbar_left_container, R.drawable.icon_back, 2);
		} else {
			hideItem(R.id.frame_actionbar_left_container);
		}
	}
	
	public final void setItemBackground(int background) {
		this.itemBackground = background;
	}
	
	private void addTextItem(int container, CharSequence text, boolean clickable) {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
		textView.setTextColor(textColor);
		// A 3-pixel blur offset 1 pixel downward gives the text a soft drop shadow.
		textView.setShadowLayer(3.0f, 0, 1.0f, Color.parseColor("#75003856"));
		addItem(container, textView, 1, clickable);
	}
	
	private void addItem(int container, View child, int itemType, boolean clickable) {
		FrameLayout parent = (FrameLayout) findViewById(container);
		parent.setVisibility(View.VISIBLE);
		// The tag records the kind of view the slot holds: 1 for text, 2 for image, 3 for a custom
		// view.
		parent.setTag(R.id.actionbar_item_type, Integer.valueOf(itemType));
		// Old content is removed first, so the slot holds exactly one child afterwards.
		parent.removeAllViews();
		int background = clickable? itemBackground : 0;
		parent.setBackgroundResource(background);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		if (clickable) {
			parent.setOnClickListener(clickListener);
		} else {
			parent.setOnClickListener(null);
		}
		parent.addView(child, params);
		// Showing the left or right slot also shows its divider; the title slot has none, so
		// nothing changes for it.
		setDividerVisibility(container, true);
	}
	
	private void setDividerVisibility(int container, boolean visible) {
		if (container == R.id.frame_actionbar_left_container) {
			findViewById(R.id.frame_actionbar_divider_left).setVisibility(visible? View.VISIBLE : View.GONE);
		} else
		if (container == R.id.frame_actionbar_right_container) {
			findViewById(R.id.frame_actionbar_divider_right).setVisibility(visible? View.VISIBLE : View.GONE);	
		}
	}
	
	@Override
	protected void onFinishInflate() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The layout is inflated with no parent and added with match-parent params, so it fills
		// this bar.
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.actionbar, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(layout, params);
		progressBar = (ProgressBar) findViewById(R.id.frame_actionbar_progressbar);
		// Re-applying the stored values puts the styled attribute backgrounds onto the views that
		// now exist.
		setProgressBackground(progressBackground);
		setDividerBackground(dividerBackground);
	}
}
