/*
 * Click handler for one row of the menu built by UiUtils.showOperaMenu. It closes the menu and
 * reports the row's index to the caller's OnOptionSelectedListener.
 */
package com.quatelin.framework.emotion;

import android.view.View;
import android.widget.PopupWindow;

/** 选择了下拉选项后的处理 */
final class OptionClickListener implements View.OnClickListener {
	private final PopupWindow window;
	private final OnOptionSelectedListener listener;
	private final View anchorView;
	private final String[] items;
	private final int position;
	
	OptionClickListener(final PopupWindow window, final OnOptionSelectedListener listener,
			final View anchorView, final String[] items, final int position) {
		this.window = window;
		this.listener = listener;
		this.anchorView = anchorView;
		this.items = items;
		this.position = position;
	}

	public final void onClick(final View view) {
		// Dismissed first, so the menu is already closed when the listener runs.
		window.dismiss();
		listener.onOptionSelected(position);  // 通知当前选择项
	}
}
