/*
 * Key listener for the mail editor's dialog that returns true for every key event, so no key is
 * passed on to the dialog's own handling. When back is released while the activity is sending, it
 * also shows an exit warning dialog.
 */
package com.a.a.ladydetail;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

final class MailSendingKeyListener implements android.content.DialogInterface.OnKeyListener {
	final MailEditActivity activity;
	
	MailSendingKeyListener(MailEditActivity maileditactivity) {
		activity = maileditactivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.ACTION_UP == event.getAction() && activity.sending) {
			MessageDialog msgdialog = MessageDialog.newInstance(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, activity.getResources().getString(R.string.msg_mail_sending_exit), true);
			msgdialog.show(activity.getSupportFragmentManager(), "mailSending");
		}
		return true;
	}
}
