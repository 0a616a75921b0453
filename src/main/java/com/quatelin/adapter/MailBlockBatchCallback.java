/*
 * Reacts to batch-mode state changes on the blocked-ladies list: starting selects every row,
 * stopping clears the selection, pausing toggles select mode, and resuming asks for confirmation
 * to unblock the selected ladies. Each step reports the new selection count to the host fragment.
 */
package com.quatelin.adapter;

import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.ListUtils;
import com.quatelin.chat.model.StateListener;

import java.util.List;

final class MailBlockBatchCallback implements StateListener {

	private final MailBlockListAdapter owner;

	public MailBlockBatchCallback(MailBlockListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onStart() {
		owner.selectAll();
		owner.host.showSelectedCount(owner.getCount());
	}

	public final void updateSelectedCount(int selectedSize) {
		owner.host.showSelectedCount(selectedSize);
	}

	@Override
	public final void onStop() {
		owner.clearSelection();
		owner.host.showSelectedCount(0);
	}

	@Override
	public final void onPause() {
		owner.toggleSelectMode();
	}

	@Override
	public final void onResume() {
		List selected = owner.getSelectedItems();
		if (selected.size() > 0) {
			String ladyIds = ListUtils.join(selected);
			String msg = this.owner.context.getResources().getString(R.string.msg_delete,
					selected.size());
			// Type -1 makes the dialog use the unblock title and, on confirm, start the
			// block-check task rather than a mail change.
			RemoveConfirmDialog.newInstance(-1, ladyIds, msg).show(this.owner.host.getActivity()
					.getSupportFragmentManager(), null);
		} else {
			ToastUtil.showToast(this.owner.context, R.string.msg_delete_empty,
					Toast.LENGTH_SHORT);
		}
	}
}
