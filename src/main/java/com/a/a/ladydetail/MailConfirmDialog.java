/*
 * Confirmation dialog with a caller-supplied message, shown by startChat when the lady is offline;
 * confirming opens the mail editor.
 */
package com.a.a.ladydetail;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class MailConfirmDialog extends MessageDialog {
	public static MailConfirmDialog newInstance(String cs) { 
		final MailConfirmDialog dialog = new MailConfirmDialog();
		dialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, cs);
		return dialog;
	}

	@Override
	public final boolean onConfirm() {
		// Assumes the host is LadyDetailActivity with a LadyDetailFragment in frg_replace;
		// openMailEdit runs before the base class handles the confirm.
		final LadyDetailActivity activity = (LadyDetailActivity) getActivity();
		final LadyDetailFragment frg = (LadyDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		frg.openMailEdit();
		return super.onConfirm();
	}
}
