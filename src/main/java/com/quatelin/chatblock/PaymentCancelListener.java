/*
 * Cancel listener for the payment loading dialog: cancelling the dialog stops the session poll by
 * removing any pending PaymentPollRunnable and resetting the poll count to zero.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {
	final PaymentWebFragment fragment;
	PaymentCancelListener(PaymentWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		fragment.pollHandler.removeCallbacks(fragment.pollRunnable);
		fragment.pollCount = 0;
	}
}
