package com.quatelin.framework.view;

/**
 * 列表刷新：onActionModeStart为下拉刷新（从第一页重新加载），onActionModeEnd为上拉加载下一页
 */
public interface ActionModeListener {

	void onActionModeStart();

	void onActionModeEnd();
}
