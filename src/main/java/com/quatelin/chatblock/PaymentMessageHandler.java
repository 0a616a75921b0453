/*
 * Handler given to the JSInvokeClass bridge in PaymentWebFragment. For each message it stores
 * msg.obj in the fragment's message field and, by the what code, shows a failed, success or tips
 * dialog. The success dialog is built here; the other two use the fragment's own builders, which
 * dismiss any open dialog first.
 */
package com.quatelin.chatblock;

import android.os.Handler;
import android.os.Message;

import com.quatelin.util.CustomDialogBuilder;
import com.quatelin.charmingdate.R;

final class PaymentMessageHandler extends Handler {
	final PaymentWebFragment fragment;
	PaymentMessageHandler(PaymentWebFragment fragment) {
		this.fragment  = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case PaymentWebFragment.PAYMENT_FAILED_MSG:
			fragment.message = (String) msg.obj;
			fragment.showPaymentFailedDialog();
			break;
		case PaymentWebFragment.PAYMENT_SUCCESS_MSG:
			fragment.message = (String) msg.obj;
			// The previous dialog is dismissed before fragment.dialog is overwritten, so it isn't
			// left showing with no reference.
			fragment.dismissDialog();

			CustomDialogBuilder builder = new CustomDialogBuilder(fragment.getActivity());
			builder.setTitle(R.string.title_payment_success);
			builder.setMessage(fragment.message);
			builder.setPositiveButton(R.string.btn_ok, new PaymentSuccessListener(fragment));
			fragment.dialog = builder.create();
			fragment.dialog.setCancelable(false);
			fragment.dialog.show();
			break;
		// 只是提示信息
		case PaymentWebFragment.PAYMENT_TIP_MSG:
			fragment.message = (String) msg.obj;
			fragment.showPaymentTipsDialog();
			break;
		default:
			break;
		}
	}
}
