/*
 * Warning dialog whose confirm button opens the user's profile screen on its first tab with a
 * slide-in animation. Cancelling sends the chat activity's pending text message, but only while
 * the user is logged in.
 */
package com.quatelin.chatblock;

import android.content.Intent;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.MyProfileActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class WarmTipDialog extends MessageDialog {
	public static WarmTipDialog newInstance(String msg) {
		WarmTipDialog dialogFragment = new WarmTipDialog();
		dialogFragment.createArgs(R.string.title_warm_tip,
				R.string.btn_ok, R.string.btn_cancel, msg);
		return dialogFragment;
	}

	@Override
	public final boolean onConfirm() {
		Intent intent = new Intent(getActivity(), MyProfileActivity.class);
		// Tab index 0 selects the profile screen's first tab.
		intent.putExtra("tabIndex", 0);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_in_right_to_left,
				R.anim.push_out_right_to_left);
		return super.onConfirm();
	}

	@Override
	public final boolean onCancel() {
        ChatActivity activity;
		// The host must be a ChatActivity. The cast runs before the login check, so a different
		// host fails here even when logged out.
		activity = (ChatActivity) getActivity();
        if (!application.accountManager.isLoggedIn()) {
            // When logged out it returns true, skipping both the message send and MessageDialog's
            // own cancel handling.
            return true;
        }

		activity.sendTextMessage(false);
		return super.onCancel();
	}
}
