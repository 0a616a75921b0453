/*
 * Replaces the WebView's built-in JavaScript alert and confirm boxes with non-cancelable app
 * dialogs. Each dialog is stored in PaymentWebFragment's shared dialog field, and its button
 * listeners settle the page's JsResult and close the dialog.
 */
package com.quatelin.chatblock;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quatelin.util.CustomDialogBuilder;
import com.quatelin.charmingdate.R;

final class PaymentWebChromeClient extends WebChromeClient {
	
	final PaymentWebFragment fragment;
	
	PaymentWebChromeClient(PaymentWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		CustomDialogBuilder builder = new CustomDialogBuilder(fragment.getActivity());
		builder.setTitle(R.string.title_warm_tip);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.btn_ok, new JsAlertOkListener(this, result));
		fragment.dialog = builder.create();
		fragment.dialog.setCancelable(false);
		fragment.dialog.show();
		// Returning true tells the WebView the alert is handled here, so the script waits until
		// JsAlertOkListener confirms the result.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		CustomDialogBuilder builder = new CustomDialogBuilder(fragment.getActivity());
		// A page confirm is shown with the payment failed title and a try-again button. Try again
		// confirms the result and the negative button cancels it.
		builder.setTitle(R.string.title_payment_failed);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.btn_try_again, new JsConfirmOkListener(this, result));
		builder.setNegativeButton(new JsConfirmCancelListener(this, result));
		fragment.dialog = builder.create();
		// Non-cancelable, so a back press cannot close the dialog without a button settling the
		// JsResult.
		fragment.dialog.setCancelable(false);
		fragment.dialog.show();
		return true;
	}
}
