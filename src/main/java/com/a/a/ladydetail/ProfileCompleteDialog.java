/*
 * Dialog shown when the viewer's profile is incomplete. Confirming opens MyProfileActivity on tab
 * 0 with skip set and the brought-to-front flag, with a right-to-left slide.
 */
package com.a.a.ladydetail;

import android.content.Intent;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class ProfileCompleteDialog extends MessageDialog {
	public static ProfileCompleteDialog newInstance(CharSequence cs) {
		final ProfileCompleteDialog dialog = new ProfileCompleteDialog();
		dialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, cs);
		return dialog;
	}

	@Override
	public final boolean onConfirm() {
		final Intent intent = new Intent(getActivity(), MyProfileActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("skip", true);
		intent.putExtra("tabIndex", 0);
		// The request with code 2018 is made through the dialog itself, whereas ProfilePhotoDialog
		// makes it through its host activity.
		startActivityForResult(intent, 2018);
		getActivity().overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
		return super.onConfirm();
	}
}
