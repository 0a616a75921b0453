/*
 * Negative-button handler of the payment failed dialog: it dismisses the fragment's current dialog
 * and moves the WebView back through goBackInWebView.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;

final class PaymentFailedCancelListener implements DialogInterface.OnClickListener {
	final PaymentWebFragment fragment;
	PaymentFailedCancelListener(PaymentWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (fragment.dialog != null) {
			fragment.dialog.dismiss();
		}
		fragment.goBackInWebView();
	}
}
