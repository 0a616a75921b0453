/*
 * Re-enables VerifyCodeActivity's verify button whenever any message arrives; the message code is
 * not checked, so a single delayed message is enough.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;

/**
 * 延迟重新请求校验码任务
 *
 */
final class VerifyCodeHandler extends Handler {
	final VerifyCodeActivity activity;
	
	VerifyCodeHandler(VerifyCodeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.verifyButton.setEnabled(true);
	}
}
