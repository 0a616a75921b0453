/*
 * Dialog shown when the viewer has no usable portrait. Confirming opens MyProfileActivity on tab 0
 * with isUpdatePhoto set, requested through the host activity with code 2018 and a right-to-left
 * slide.
 */
package com.a.a.ladydetail;

import android.content.Intent;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class ProfilePhotoDialog extends MessageDialog {
	public static ProfilePhotoDialog newInstance(CharSequence cs) {
		final ProfilePhotoDialog dialog = new ProfilePhotoDialog();
		dialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, cs);
		return dialog;
	}

	@Override
	public final boolean onConfirm() {
		final Intent intent = new Intent(getActivity(), MyProfileActivity.class);
		intent.putExtra("tabIndex", 0);
		intent.putExtra("isUpdatePhoto", true);
		getActivity().startActivityForResult(intent, 2018);
		getActivity().overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
		return super.onConfirm();
	}
}
