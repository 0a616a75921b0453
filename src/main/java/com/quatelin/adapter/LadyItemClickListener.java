/*
 * Toggles the tapped row while LadyListAdapter is in select mode, then refreshes the count through
 * the adapter's actionMode callback.
 */
package com.quatelin.adapter;

import android.view.View;

final class LadyItemClickListener implements View.OnClickListener {
	
	final LadyListAdapter adapter;
	
	LadyItemClickListener(LadyListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		// The plain tag holds the position set at the end of LadyListAdapter.getView.
		int position = (Integer) view.getTag();
        adapter.toggleSelection(position, view);
        // actionMode is assigned in LadyItemLongClickListener and is read here without a null
        // check.
        adapter.actionMode.updateSelectedCount(adapter.getSelectedItems().size());
	}

}
