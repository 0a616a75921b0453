/*
 * Dialog that warns about a chat target whose id and name are stored in its argument Bundle.
 * Confirming starts a ChatRefreshTask for that id. Cancelling clears the stored position for the
 * activity's current target and sends the pending text message with false. Both paths then return
 * MessageDialog's own result.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;

import com.a.a.ladydetail.ChatActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.mail.task.ChatRefreshTask;

public final class ChatTargetDialog extends MessageDialog {

	private DialogInterface.OnCancelListener cancelListener = new ChatTargetCancelListener(
			this);

	public static ChatTargetDialog newInstance(String targetId,
			String targetName, String msg) {
		ChatTargetDialog dialogFragment = new ChatTargetDialog();
		// Passing 0 as the third resource id gives no separate negative-button label, unlike the
		// other dialogs here.
		dialogFragment.createArgs(R.string.title_warm_tip, R.string.btn_ok, 0,
				msg);
		dialogFragment.getArguments().putString("targetId",
				targetId);
		dialogFragment.getArguments().putString("targetName",
				targetName);
		return dialogFragment;
	}

	@Override
	public final boolean onConfirm() {
		// Null if newInstance was bypassed and "targetId" was never put.
		String targetId = getArguments().getString("targetId");

		application.startTask(new ChatRefreshTask(targetId));
		return super.onConfirm();
	}

	@Override
	public final boolean onCancel() {
		ChatActivity activity=(ChatActivity) getActivity();
		
		// Uses the activity's own targetId, not the "targetId" argument, and sets its position to
		// -1. The host must be a ChatActivity or the cast throws.
		application.databaseManager.setPosition(activity.targetId,
				-1);
		activity.sendTextMessage(false);
		
		return super.onCancel();
	}
}
