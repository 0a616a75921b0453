package com.a.a.b.pulltorefresh;

/**
 * OnRefreshListener2：a()在下拉刷新时调用，b()在列表末尾上拉加载时调用
 */
public interface i {

	void a();

	void b();
}
