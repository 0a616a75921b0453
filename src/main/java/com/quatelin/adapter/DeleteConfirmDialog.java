/*
 * Asks the user to confirm deleting videos. The id string built by the caller travels in the
 * fragment arguments. Confirming starts a VideoDetailTask tagged with VideoListFragment's class
 * name, then runs the base dialog's confirm handling.
 */
package com.quatelin.adapter;

import android.os.Bundle;

import com.quatelin.dialog.MessageDialog;
import com.quatelin.chatblock.VideoListFragment;
import com.quatelin.mail.task.VideoDetailTask;
import com.quatelin.charmingdate.R;

public final class DeleteConfirmDialog extends MessageDialog {
	
	public static DeleteConfirmDialog newInstance(String ids, String message) {
		DeleteConfirmDialog dialog = new DeleteConfirmDialog();
		dialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, message);
		Bundle args = dialog.getArguments();
		// Kept in the arguments bundle so the ids survive the dialog fragment being recreated.
		args.putString("ids", ids);
		return dialog;
	}

	@Override
	public boolean onConfirm() {
		Bundle args = this.getArguments();
		String ids = args.getString("ids");
		VideoDetailTask task = new VideoDetailTask(VideoListFragment.class.getName(), ids);
		application.startTask(task);
		return super.onConfirm();
	}
	
}
