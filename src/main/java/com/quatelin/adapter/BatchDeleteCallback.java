/*
 * Drives the batch-delete mode of a LadyListAdapter2 through StateListener callbacks. Start and
 * pause put the adapter in select mode; stop leaves edit mode and resets the shown count to zero;
 * resume asks for confirmation. Selection counts go to the adapter's selectionListener, which also
 * supplies the activity that hosts the dialog.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.chat.model.StateListener;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.ListUtils;

import java.util.List;

final class BatchDeleteCallback implements StateListener {
	final LadyListAdapter2 owner;
	private Context context;
	
	public BatchDeleteCallback(LadyListAdapter2 o, Context context) {
		owner = o;
		this.context = context;
	}
	
	@Override
	public final void onStart() {
		owner.enterSelectMode();
		updateCount(owner.getSelectedItems().size());
	}
	
	public final void updateCount(int size) {
		owner.selectionListener
		.showSelectedCount(size);
	}
	
	@Override
	public final void onStop() {
		owner.exitEditMode();
		updateCount(0);
	}
	
	@Override
	public final void onPause() {
		owner.enterSelectMode();
	}
	
	@Override
	public final void onResume() {
		List list = owner.getSelectedItems();
		// With nothing selected, only a toast appears. Otherwise the ids are joined into one
		// string, and the message is formatted with the count; for example, 3 selected items
		// format msg_delete with 3.
		if(list.size() > 0){
			BatchDeleteDialog dlg = BatchDeleteDialog.newInstance(
					ListUtils.join(list),
					context.getResources()
					.getString(R.string.msg_delete, Integer.valueOf(list.size())));
			dlg.show(owner.selectionListener
					.getActivity()
					.getSupportFragmentManager(),
					"batch_delete_dialog");
		} else {
			ToastUtil.showToast(context, R.string.msg_delete_empty, Toast.LENGTH_SHORT);
		}
	}
	
}
