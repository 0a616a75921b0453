/*
 * Dialog button handler that closes SecurePaymentWebActivity without setting a result, unlike the
 * confirm handler, which sets RESULT_OK first.
 */
package com.a.a.ladydetail;

import android.content.DialogInterface;

/**
 * 安全支付\取消回调处理类
 *
 */
final class SecurePaymentCancelListener implements DialogInterface.OnClickListener {
	
	final SecurePaymentWebActivity activity;
	
	SecurePaymentCancelListener(SecurePaymentWebActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeActivity();
	}

}
