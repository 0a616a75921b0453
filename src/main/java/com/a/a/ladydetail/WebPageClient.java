package com.a.a.ladydetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatelin.framework.view.TransitionType;

/**
 * 加载WebView，拦截url跳转；
 * 形参view为一个WebView的实例对象；
 * url为要跳转的url地址
 *
 */
final class WebPageClient extends WebViewClient {

	final WebActivity activity;
	
	WebPageClient(WebActivity activity){
		this.activity = activity;
	}
	/* 
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
  	@Override
  	public boolean shouldOverrideUrlLoading(WebView view, String url) {
 		// Every link navigation is handed to the app that handles ACTION_VIEW, so only the page
 		// loaded directly renders in this WebView.
 		Intent intent = new Intent(Intent.ACTION_VIEW);
 		intent.setData(Uri.parse(url));
 		activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
 		return true; // 不执行默认操作
  	}

	/*(non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Loading is hidden after the superclass runs and shown again on every page start,
		// including each redirect.
		activity.toggleProgress(false);
	}
	
	/*(non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.toggleProgress(true);
		super.onPageStarted(view, url, favicon);
	}
	
	/**
	 * 当WebView需要HTTP用户认证的时候，会回调本方法
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		final String username = "<username>"; // set your username to this variable.
		final String password = "<password>"; // set your password to this variable.
		// Only the host of the page this WebView shows gets the account; any other host is refused.
		if (host.equals(Uri.parse(view.getUrl()).getHost())) {
			handler.proceed(username, password);
		} else {
			handler.cancel();
		}
	}
}
