/*
 * Dialog button handler for a confirmed payment: it reports RESULT_OK to the caller and then
 * closes SecurePaymentWebActivity.
 */
package com.a.a.ladydetail;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 安全支付\取消回调处理类
 *
 */
final class SecurePaymentConfirmListener implements DialogInterface.OnClickListener {
	
	final SecurePaymentWebActivity activity;
	
	SecurePaymentConfirmListener(SecurePaymentWebActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result must be set before the activity finishes, because it is delivered to the
		// caller at finish time.
		activity.setResult(Activity.RESULT_OK);
		activity.closeActivity();
	}

}
