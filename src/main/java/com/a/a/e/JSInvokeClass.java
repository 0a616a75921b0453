package com.a.a.e;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript bridge of the web pages. Each method is called by the page script (for example
 * window.payment.paySuccess("...")) on a WebView thread and posts its code, with the page's text as
 * msg.obj, to the handler given, which handles it on its own looper thread.
 */
public class JSInvokeClass {
	private Handler handler;

	public JSInvokeClass(Handler handler) {
		this.handler = handler;
	}

	private void post(int what, String message) {
		handler.obtainMessage(what, message).sendToTarget();
	}

	/**
	 * 支付失败
	 */
	@JavascriptInterface
	public void payFailed(String message) {
		post(2020, message);
	}

	/**
	 * 支付成功
	 */
	@JavascriptInterface
	public void paySuccess(String message) {
		post(2021, message);
	}

	/**
	 * 支付提示信息
	 */
	@JavascriptInterface
	public void payTip(String message) {
		post(2025, message);
	}

	/**
	 * 注册完成，message为注册的邮箱
	 */
	@JavascriptInterface
	public void registerSuccess(String message) {
		post(2013, message);
	}
}
