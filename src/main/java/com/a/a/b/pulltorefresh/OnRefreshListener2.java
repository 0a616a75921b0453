package com.a.a.b.pulltorefresh;

/**
 * onPullDownToRefresh()在下拉刷新时调用，onPullUpToRefresh()在列表末尾上拉加载时调用
 */
public interface OnRefreshListener2 {

	void onPullDownToRefresh();

	void onPullUpToRefresh();
}
