/*
 * Relays batch actions from the video list's action bar to its VideoListAdapter: select all, clear
 * the selection, enter select mode, or ask to delete the selected items. After each change to the
 * selection it calls notifyCountChanged, so the count the fragment shows matches the adapter's
 * selection set.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.chatblock.VideoListFragment;
import com.quatelin.chat.model.StateListener;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.ListUtils;

import java.util.List;

final class BatchActionListener implements StateListener {
	
	final VideoListAdapter adapter;
	private Context context;
	
	public BatchActionListener(VideoListAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
	}
	
	@Override
	public void onStart() {
		this.adapter.selectAll();
		this.notifyCountChanged(this.adapter.getSelectedItems().size());
	}
	
	/**
	 * The cast to VideoListFragment happens only in mode 1, the mode the fragment-taking adapter
	 * constructor sets. In other modes no count is shown.
	 */
	public void notifyCountChanged(int count) {
		if (this.adapter.mode == 1) {
			((VideoListFragment)this.adapter.fragment).showSelectedCount(count);
		}
	}
	
	@Override
	public void onStop() {
		this.adapter.clearSelection();
		this.notifyCountChanged(0);
	}

	@Override
	public void onPause() {
		this.adapter.enterSelectMode();
	}

	@Override
	public void onResume() {
		List list = this.adapter.getSelectedItems();
		// With nothing selected, a toast is shown instead of the dialog, so the dialog never
		// receives an empty id list.
		if (list.size() > 0) {
			String ids = ListUtils.join(list);
			String msg = context.getResources().getString(R.string.msg_delete, list.size());
			DeleteConfirmDialog.newInstance(ids, msg).show(this.adapter.fragment.getActivity().getSupportFragmentManager(), 
					"batch_delete_dialog");
		} else {
			ToastUtil.showToast(context, R.string.msg_delete_empty, Toast.LENGTH_SHORT);
		}
	}
	
}
