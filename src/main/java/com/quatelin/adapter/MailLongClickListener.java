/*
 * A long press on a mail row or its photo enters select mode, selects that row, installs a batch
 * callback on the host's action bar and shows the selection count.
 */
package com.quatelin.adapter;

import android.view.View;

import com.quatelin.charmingdate.R;

final class MailLongClickListener implements View.OnLongClickListener {

	private final MailListAdapter owner;

	MailLongClickListener(MailListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
		this.owner.toggleSelectMode();
		
		int position = (Integer) v.getTag(R.id.item_position);
		// For the photo, the parent row view is toggled so the row's own checkbox and state
		// change.
		if (R.id.item_photo_container == v.getId()) {
			View parentView = (View) v.getParent();
			this.owner.toggleSelection(position, parentView);
		} else {
			this.owner.toggleSelection(position, v);
		}
		MailListBatchCallback callback = new MailListBatchCallback(this.owner);
		this.owner.host.setupActionBar(callback);
		callback.updateSelectedCount(this.owner.getSelectedItems().size());
		return false;
	}
}
