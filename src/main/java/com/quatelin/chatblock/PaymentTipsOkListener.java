/*
 * OK handler of the payment tips dialog: it only dismisses the clicked dialog and leaves the
 * WebView on its current page.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;

final class PaymentTipsOkListener implements DialogInterface.OnClickListener {
	final PaymentWebFragment fragment;
	PaymentTipsOkListener(PaymentWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
