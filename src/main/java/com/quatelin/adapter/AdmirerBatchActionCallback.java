/*
 * Drives the batch-delete action bar for AdmirerMailAdapter. Each StateListener callback changes
 * the adapter's selection state and pushes the selected count to the host fragment. onResume is
 * where deletion starts, by opening RemoveAdmirerDialog for the selected items.
 */
package com.quatelin.adapter;

import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.StateListener;

import java.util.List;

final class AdmirerBatchActionCallback implements StateListener {
	
	final AdmirerMailAdapter adapter;
	
	public AdmirerBatchActionCallback(AdmirerMailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onStart() {
		adapter.selectAll();
		// Uses getCount rather than the selected list size, since after selectAll every row is
		// selected.
		adapter.host.showSelectedCount(adapter.getCount());
	}
	
	public final void updateSelectedCount(int count) {
		adapter.host.showSelectedCount(count);
	}

	@Override
	public final void onStop() {
		adapter.exitEditMode();
		adapter.host.showSelectedCount(0);
	}

	@Override
	public final void onPause() {
		adapter.enterSelectMode();
	}

	@Override
	public final void onResume() {
		List ladies = adapter.getSelectedItems();
		// The dialog is built only for a non-empty selection, which RemoveAdmirerDialog needs when
		// it joins the ids.
		if (ladies.size() > 0) {
            RemoveAdmirerDialog.newInstance(ladies,
            		adapter.context.getResources().getString(R.string.msg_delete, ladies.size())).show(adapter.host.getActivity().getSupportFragmentManager(), null);
		} else {
			ToastUtil.showToast(adapter.context, R.string.msg_delete_empty, Toast.LENGTH_SHORT);
		}
	}

}
