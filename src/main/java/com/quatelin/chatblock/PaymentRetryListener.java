/*
 * Positive ("try again") handler of the payment failed dialog: like the negative handler, it
 * dismisses the fragment's dialog and moves the WebView back through goBackInWebView.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;

final class PaymentRetryListener implements DialogInterface.OnClickListener {
	final PaymentWebFragment fragment;
	PaymentRetryListener(PaymentWebFragment fragment) {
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
