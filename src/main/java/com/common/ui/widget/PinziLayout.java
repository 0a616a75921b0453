/*
 * A FrameLayout that lays its children side by side in equal-width columns, each as tall as the
 * layout, instead of stacking them. Column width is the first child's measured width divided by
 * the child count.
 */
package com.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PinziLayout extends FrameLayout {
	public PinziLayout(Context context) {
		super(context);
	}
	
	public PinziLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PinziLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onFinishInflate() {
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childrenCount = getChildCount();
		// At least one child is needed. For example, a first child measured at 900 with three
		// children gives 300-wide columns at x 0, 300 and 600.
		int width = getChildAt(0).getMeasuredWidth() / childrenCount;
		int x = 0;

		for (int i = 0; i < childrenCount; i++) {
			View child = getChildAt(i);
			// Coordinates are relative to this layout, running from 0 down to its own height.
			child.layout(x, 0, x+width, bottom - top);
			x += width;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childrenCount = getChildCount();

		for (int i = 0; i < childrenCount; i++) {
			View child = getChildAt(i);
		}
	}
}
