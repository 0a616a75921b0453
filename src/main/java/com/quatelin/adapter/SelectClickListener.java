/*
 * In select mode, toggles a video row's selection and passes the new selected count to the batch
 * listener.
 */
package com.quatelin.adapter;

import android.view.View;

final class SelectClickListener implements View.OnClickListener {
	
	final VideoListAdapter adapter;
	
	SelectClickListener(VideoListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		// The row's plain tag is its position, set at the end of VideoListAdapter.getView.
		int position = ((Integer)view.getTag()).intValue();
		this.adapter.toggleSelection(position, view);
		this.adapter.batchCallback.notifyCountChanged(this.adapter.getSelectedItems().size());
	}
	
}
