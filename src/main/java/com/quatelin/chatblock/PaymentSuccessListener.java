/*
 * OK handler of the payment success dialog: it dismisses the fragment's dialog, moves the WebView
 * back through goBackInWebView, and, when the fragment sits in HomeActivity, opens that activity's
 * menu.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;

import com.a.a.ladydetail.HomeActivity;

final class PaymentSuccessListener implements DialogInterface.OnClickListener {
	final PaymentWebFragment fragment;
	PaymentSuccessListener(PaymentWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (fragment.dialog != null) {
			fragment.dialog.dismiss();
		}
		fragment.goBackInWebView();
		if (fragment.getActivity() instanceof HomeActivity) {
			((HomeActivity) fragment.getActivity()).openMenu();
		}
	}
}
