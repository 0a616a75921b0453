/*
 * A long press puts LadyListAdapter into select mode and creates a new LadyBatchActionCallback. It
 * installs that callback on the host action bar, keeps it in actionMode, and then selects the
 * pressed row.
 */
package com.quatelin.adapter;

import android.view.View;

final class LadyItemLongClickListener implements View.OnLongClickListener {

	final LadyListAdapter adapter;

	LadyItemLongClickListener(LadyListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View view) {

		adapter.enterSelectMode();// 进入多选模式

		// Assigned before the toggle so that the updateSelectedCount call below, and later
		// LadyItemClickListener taps, reach this callback.
		adapter.actionMode = new LadyBatchActionCallback(adapter, adapter.context);
        adapter.host.setupActionBar(adapter.actionMode);
        
        int position = (Integer) view.getTag();
        adapter.toggleSelection(position, view);
        adapter.actionMode.updateSelectedCount(adapter.getSelectedItems().size());
        
		// Returning true consumes the long press.
		return true;
	}

}
