/*
 * Positive-button handler for the JavaScript alert dialog built by PaymentWebChromeClient: a click
 * confirms the page's pending JsResult and then closes the dialog.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	final PaymentWebChromeClient owner;
	private final JsResult result;
	JsAlertOkListener(PaymentWebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
