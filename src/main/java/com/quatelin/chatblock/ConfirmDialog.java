/*
 * Yes/cancel dialog whose action depends on a "type" argument. With "clearcache", confirming
 * starts a CacheClearThread. With "logout", it resets the session and logs in again. Any other
 * type only closes the dialog. newInstance picks the title from the same type string.
 */
package com.quatelin.chatblock;

import android.os.Bundle;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.framework.emotion.UiUtils;

public final class ConfirmDialog extends MessageDialog {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setStyle(STYLE_NORMAL, 0);
	}

	@Override
	public final boolean onCancel() {
		// Returns true without calling super, so cancelling does nothing beyond the default
		// handling.
		return true;
	}

	@Override
	public final boolean onConfirm() {
		String type = getArguments().getString("type");
		if ("clearcache".equals(type)) {
			// Clearing runs off the UI thread, so the success toast below appears at once, before
			// clearing is done.
			new CacheClearThread(this).start();
			UiUtils.showToast(getActivity(),getResources().getString(R.string.clear_cache_suc));

		} else if ("logout".equals(type)) {
			application.resetAndRelogin();

		}
		return true;
	}

	public static ConfirmDialog newInstance(String type, String msg) {
		ConfirmDialog instance = new ConfirmDialog();

		// An unrecognised type leaves the title id at 0.
		int titleId = 0;
		if ("clearcache".equals(type)) {
			titleId = R.string.clear_cache;
		} else if ("logout".equals(type)) {
			titleId = R.string.logout_dialog_title;
		}

		// The type goes into the same Bundle that onConfirm reads back with getString("type").
		instance.createArgs(titleId, R.string.btn_confirm_yes,
				R.string.btn_to_cancel, msg).putCharSequence("type", type);

		return instance;
	}

}
