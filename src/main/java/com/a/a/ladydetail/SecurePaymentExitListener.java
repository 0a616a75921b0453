/*
 * Dialog button handler that leaves secure payment by closing SecurePaymentWebActivity; it sets no
 * result, so the caller gets whatever result was set earlier, or RESULT_CANCELED if none was set.
 */
package com.a.a.ladydetail;

import android.content.DialogInterface;

/**
 * dialog点击后退出安全支付
 *
 */
final class SecurePaymentExitListener implements DialogInterface.OnClickListener {
	
	final SecurePaymentWebActivity activity;
	
	SecurePaymentExitListener(SecurePaymentWebActivity activity){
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
