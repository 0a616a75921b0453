package com.a.a.b.pulltorefresh;

/**
 * onRefresh()在下拉刷新时调用
 */
public interface OnRefreshListener {

	void onRefresh();
}
