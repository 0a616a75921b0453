package com.a.a.b.pulltorefresh;

/**
 * OnRefreshListener：a()在下拉刷新时调用
 */
public interface h {

	void a();
}
