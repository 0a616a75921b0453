package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;

/**
 * 安全支付URL回调信息处理
 *
 */
final class SecurePaymentHandler extends Handler {
	
	final SecurePaymentWebActivity activity;
	
	SecurePaymentHandler(SecurePaymentWebActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Each handled code stores msg.obj in dialogMessage before calling the activity, which relies
		// on it; msg.obj must be a String or the cast throws. Other codes are ignored.
		switch (msg.what) {
		case 2020:
			activity.dialogMessage = (String) msg.obj;
			activity.showFailedDialog();
			break;
		
		case 2021:
			activity.dialogMessage = (String) msg.obj;
			activity.showSuccessDialog();
			break;
			
		case 2025:
			activity.dialogMessage = (String) msg.obj;
			activity.showTipsDialog();
			break;

		default:
			break;
		}
	}

}
