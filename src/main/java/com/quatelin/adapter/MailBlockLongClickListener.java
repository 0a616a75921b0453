/*
 * A long press on a blocked-list row flips the adapter into select mode, selects that row,
 * installs a batch callback on the host's action bar and shows the selection count; returning true
 * consumes the press.
 */
package com.quatelin.adapter;

import android.view.View;

import com.quatelin.charmingdate.R;

final class MailBlockLongClickListener implements View.OnLongClickListener {

	private final MailBlockListAdapter owner;

	MailBlockLongClickListener(MailBlockListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
		this.owner.toggleSelectMode();
		
		int position = (Integer) v.getTag(R.id.item_position);
		this.owner.toggleSelection(position, v);
		MailBlockBatchCallback callback = new MailBlockBatchCallback(this.owner);
		this.owner.host.setupActionBar(callback);
		callback.updateSelectedCount(this.owner.getSelectedItems().size());
		return true;
	}
}
