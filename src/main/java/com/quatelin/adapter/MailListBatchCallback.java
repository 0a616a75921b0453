/*
 * Handles batch-mode state changes for a mail list: starting selects all rows, stopping clears the
 * selection, pausing toggles select mode, and resuming asks to confirm removal of the selected
 * items. Each step reports the selection count to the host.
 */
package com.quatelin.adapter;

import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.ListUtils;
import com.quatelin.chat.model.StateListener;

import java.util.List;

final class MailListBatchCallback implements StateListener {

	final MailListAdapter owner;

	public MailListBatchCallback(MailListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onStart() {
		this.owner.selectAll();
		this.owner.host.showSelectedCount(this.owner.getCount());
	}

	public final void updateSelectedCount(int selectedSize) {
		this.owner.host.showSelectedCount(selectedSize);
	}

	@Override
	public final void onStop() {
		this.owner.clearSelection();
		this.owner.host.showSelectedCount(0);
	}

	@Override
	public final void onPause() {
		this.owner.toggleSelectMode();
	}

	@Override
	public final void onResume() {
		List selected = this.owner.getSelectedItems();
		// With nothing selected a short toast is shown instead of the dialog; the list type
		// decides which task the dialog starts on confirm.
		if (selected.size() > 0) {
			String ladyIds = ListUtils.join(selected);
			String msg = this.owner.context.getResources().getString(
					R.string.msg_delete, selected.size());
			RemoveConfirmDialog
					.newInstance(this.owner.listType, ladyIds, msg)
					.show(this.owner.host.getActivity().getSupportFragmentManager(), null);
		} else {
			ToastUtil.showToast(this.owner.context,
							R.string.msg_delete_empty, Toast.LENGTH_SHORT);
		}
	}
}
