package com.quatelin.framework.view;

import com.a.a.ladydetail.ActionBarActivity;

/**
 * 页面显示时由宿主Activity调用，页面在此设置ActionBar
 */
public interface ActionBarActionListener {

	void onActionBarAction(ActionBarActivity activity, int position);
}
