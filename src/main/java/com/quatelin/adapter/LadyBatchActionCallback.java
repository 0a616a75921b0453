/*
 * Action-bar callback for batch deletion in LadyListAdapter. Its callbacks change the adapter's
 * selection mode and report the selected count to the host fragment. onResume opens
 * BatchDeleteDialog with the selected items joined by ListUtils.join, or shows a toast when
 * nothing is selected.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.StateListener;
import com.quatelin.framework.emotion.ListUtils;

import java.util.List;

final class LadyBatchActionCallback implements StateListener {
	
	final LadyListAdapter adapter;
	private Context context;
	
	public LadyBatchActionCallback(LadyListAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public final void onStart() {
		adapter.selectAll();
		// Reports the selected list size after selectAll, which then covers every row.
		updateSelectedCount(adapter.getSelectedItems().size());
	}

	public final void updateSelectedCount(int count) {
		adapter.host.showSelectedCount(count);
	}

	@Override
	public final void onStop() {
		adapter.exitEditMode();
		// Resets the displayed count once select mode ends.
		updateSelectedCount(0);
	}

	@Override
	public final void onPause() {
		adapter.enterSelectMode();
	}

	@Override
	public final void onResume() {
		List ids = adapter.getSelectedItems();
		if (ids.size() > 0) {
			// The dialog is added under the tag "batch_delete_dialog".
			BatchDeleteDialog.newInstance(ListUtils.join(ids),
					context.getResources().getString(R.string.msg_delete, ids.size())).show((adapter.host.getActivity()).getSupportFragmentManager(), "batch_delete_dialog");
		} else {
			ToastUtil.showToast(context, R.string.msg_delete_empty, Toast.LENGTH_SHORT);
		}
	}

}
