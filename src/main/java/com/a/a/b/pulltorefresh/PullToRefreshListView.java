package com.a.a.b.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 列表在顶部时下拉刷新（onPullDownToRefresh()），
 * 在末尾时上拉加载下一页（onPullUpToRefresh()，需先打开加载更多）。
 * 刷新期间不再触发，直到onRefreshComplete()。
 */
public class PullToRefreshListView extends ListView {
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final float pullDistance;
	private OnRefreshListener2 listener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean loadMoreEnabled;
	private boolean refreshing;
	private float downY;
	private boolean downAtStart;
	private boolean downAtEnd;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 60 * getResources().getDisplayMetrics().density;
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	public final void setOnRefreshListener(OnRefreshListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downAtStart = isAtStart();
			downAtEnd = isAtEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (refreshing) {
				break;
			}
			if (dy > pullDistance && downAtStart && isAtStart()) {
				startRefresh(Mode.PULL_FROM_START);
			} else if (dy < -pullDistance && downAtEnd && isAtEnd() && loadMoreEnabled) {
				startRefresh(Mode.PULL_FROM_END);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtStart() {
		return getFirstVisiblePosition() <= getHeaderViewsCount() && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean isAtEnd() {
		View last = getChildAt(getChildCount() - 1);
		return getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount() && (last == null || last.getBottom() <= getHeight() - getListPaddingBottom());
	}

	private void startRefresh(Mode pullMode) {
		refreshing = true;
		mode = pullMode;
		if (pullMode == Mode.PULL_FROM_START) {
			header.setRefreshing();
			if (listener != null) {
				listener.onPullDownToRefresh();
			}
		} else {
			footer.setRefreshing();
			if (listener != null) {
				listener.onPullUpToRefresh();
			}
		}
	}

	/** 结束刷新状态 */
	public final void onRefreshComplete() {
		refreshing = false;
		header.reset();
		footer.reset();
	}

	/** 是否还有下一页：false时上拉不再加载 */
	public final void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	/** 当前（最近一次）刷新的方向 */
	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/** 打开下拉刷新和上拉加载两个方向 */
	public final void setupMode() {
		mode = Mode.PULL_FROM_START;
		loadMoreEnabled = true;
	}

	/** 显示下拉刷新状态（调用者自己发出请求），结果按PULL_FROM_START处理 */
	public final void setRefreshing() {
		refreshing = true;
		mode = Mode.PULL_FROM_START;
		header.setRefreshing();
	}
}
