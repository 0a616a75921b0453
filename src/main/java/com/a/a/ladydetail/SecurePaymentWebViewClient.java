/*
 * Drives the payment WebView of SecurePaymentWebActivity. It logs each navigation step, shows the
 * activity's loading dialog when a page starts, dismisses it when the page finishes, and keeps
 * links inside the WebView. It also resends form data on resubmission, answers HTTP auth only for
 * the current page's host, and cancels the load on any SSL certificate error.
 */
package com.a.a.ladydetail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatelin.framework.emotion.Logger;

/**
 * 支付操作Webview的WebViewClient
 *
 */
final class SecurePaymentWebViewClient extends WebViewClient {
	
	final SecurePaymentWebActivity activity;
	
	SecurePaymentWebViewClient(SecurePaymentWebActivity activity){
		this.activity = activity;
	}

	/**
	 * 当WebView需要重新发送表单的时候，会回调本方法
	 */
	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		Logger.debug(activity.className, "WebViewClient.onFormResubmission()");
		// Sending resend makes a page that was posted to load again with its form data, instead of
		// stopping there.
		resend.sendToTarget();
	}

	/*(non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug(activity.className, "WebViewClient.shouldOverrideUrlLoading("+ url +")");
		super.shouldOverrideUrlLoading(view, url);
		// Returning false lets the WebView load the URL itself, so redirects during payment stay
		// in this view.
		return false;
	}

	/*(non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.debug(activity.className, "WebViewClient.onPageStarted("+ url +")");
		// The dialog is shown only when it exists and is hidden, so a chain of redirects does not
		// call show again and again.
		if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * 当WebView加载网址完成的时候，会回调本方法
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug(activity.className, "WebViewClient.onPageFinished("+ url +")");
		// The dialog is dismissed on every finished page; the null check covers an activity that
		// never created it.
		if(activity.loadingDialog != null){
			activity.loadingDialog.dismiss();
		}
		super.onPageFinished(view, url);
	}

	/**
	 * 当WebView需要HTTP用户认证的时候，会回调本方法
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		final String username = "<username>"; // set your username to this variable.
		final String password = "<password>"; // set your password to this variable.
		// Only the host of the page this WebView shows gets the account; any other host is refused.
		if (host.equals(Uri.parse(view.getUrl()).getHost())) {
			handler.proceed(username, password);
		} else {
			handler.cancel();
		}
	}

	/**
	 * 当WebView加载出现SSL证书错误时，其回调该方法，取消加载
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling stops the load rather than continuing past the certificate error.
		handler.cancel();
	}
}
