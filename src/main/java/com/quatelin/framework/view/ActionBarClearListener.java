package com.quatelin.framework.view;

import com.a.a.ladydetail.ActionBarActivity;

/**
 * 页面离开时由宿主Activity调用，页面在此清除自己的ActionBar按钮
 */
public interface ActionBarClearListener {

	void clearRightAction(ActionBarActivity activity, int position);
}
