package com.quatelin.framework.view;

import android.view.View;

import com.common.ui.widget.ActionBar;
import com.common.ui.widget.ActionBarListener;
import com.quatelin.chat.model.StateListener;
import com.quatelin.charmingdate.R;

/**
 * 多选模式ActionBar的点击处理：标题为全选(onStart)，右边为删除(onResume)，
 * 左边为完成(onPause、onStop后关闭多选模式)
 */
public final class ActionModeHandler implements ActionBarListener {
	private final StateListener listener;

	public ActionModeHandler(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActionItemClick(ActionBar actionBar, View actionView, int itemId) {
		if (itemId == R.id.frame_actionbar_left_container) {
			listener.onPause();
			listener.onStop();
			actionBar.hideSecondaryBar();
		} else if (itemId == R.id.frame_actionbar_title_container) {
			listener.onStart();
		} else if (itemId == R.id.frame_actionbar_right_container) {
			listener.onResume();
		}
	}
}
