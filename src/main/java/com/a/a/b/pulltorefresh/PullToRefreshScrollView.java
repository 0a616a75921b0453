package com.a.a.b.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 在顶部下拉时刷新（onRefresh()），直到onRefreshComplete()
 */
public class PullToRefreshScrollView extends ScrollView {
	private final LoadingLayout header;
	private final float pullDistance;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;
	private boolean downAtStart;

	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 60 * getResources().getDisplayMetrics().density;
		header = new LoadingLayout(context);
	}

	/** 布局里的内容放到刷新提示的下方 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View content = getChildAt(0);
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(header);
		if (content != null) {
			removeView(content);
			container.addView(content);
		}
		addView(container);
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtStart = getScrollY() == 0;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing
				&& ev.getY() - downY > pullDistance && downAtStart && getScrollY() == 0) {
			refreshing = true;
			header.setRefreshing();
			if (listener != null) {
				listener.onRefresh();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.reset();
	}
}
