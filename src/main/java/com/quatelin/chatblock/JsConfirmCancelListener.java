/*
 * Negative-button handler for the JavaScript confirm dialog from PaymentWebChromeClient: it
 * cancels the pending JsResult, so the page's confirm() call returns false, then closes the
 * dialog.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final PaymentWebChromeClient owner;
	private final JsResult result;
	JsConfirmCancelListener(PaymentWebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
