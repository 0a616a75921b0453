package com.a.a.b.pulltorefresh;

/**
 * 刷新方向：PULL_FROM_START为下拉刷新，PULL_FROM_END为上拉加载
 */
public enum Mode {
	PULL_FROM_START, PULL_FROM_END
}
