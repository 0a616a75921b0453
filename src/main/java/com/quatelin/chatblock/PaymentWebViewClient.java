/*
 * Web view client for the payment page in PaymentWebFragment. It shows the fragment's loading
 * dialog when a page starts and dismisses it when one finishes. It unblocks network images after
 * the first finish and puts a back icon in the HomeActivity action bar on pages other than the
 * stored payment URL. Links to terms, privacy and credit purchase open activities instead of
 * loading here, HTTP auth is answered only for the current page's host, and SSL errors cancel the
 * load.
 */
package com.quatelin.chatblock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.BuyCreditsActivity;
import com.a.a.ladydetail.HomeActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.view.TransitionType;

final class PaymentWebViewClient extends WebViewClient {
	final PaymentWebFragment fragment;
	PaymentWebViewClient(PaymentWebFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * True when the URL contains the stored payment_credits value; onPageFinished uses this to
	 * keep the menu icon on the payment page itself.
	 */
	private boolean urlMatches(String url) {
		return url.contains(fragment.app.getPrefs().getString("payment_credits", ""));
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// Only the host of the page this WebView shows gets the account; any other host is refused.
		if (host.equals(Uri.parse(view.getUrl()).getHost())) {
			handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
		} else {
			handler.cancel();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("test_credits", "WebViewClient.shouldOverrideUrlLoading(" + url + ")");
		// Any URL containing "term" or "privacy" anywhere, including its query, goes to an
		// ACTION_VIEW intent; returning true stops the WebView's own load.
		if (url.contains("term") || url.contains("privacy")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			((BaseActivity) fragment.getActivity()).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			return true;
		}
		// The site's card payment link opens the app's credit pack choice, with the card the site keeps.
		if (url.contains("/member/buycredits/")) {
			// The URL is passed as the intent data, so BuyCreditsActivity receives the link the
			// page followed.
			Intent intent = new Intent(fragment.getActivity(), BuyCreditsActivity.class);
			intent.setData(Uri.parse(url));
			((BaseActivity) fragment.getActivity()).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			return true;
		}
		// Returning false lets the WebView load every other URL itself.
		super.shouldOverrideUrlLoading(view, url);
		return false;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling leaves the page unloaded on any certificate error, with no prompt.
		handler.cancel();
	}

	@Override
	public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
		Logger.debug(fragment.tag, "WebViewClient.onFormResubmission()");
		// Resending makes the WebView post the form data again without asking the user.
		resend.sendToTarget();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		Logger.debug("test_credits", "WebViewClient.onPageFinished(" + url + ")");
		// Each finished page dismisses the loading dialog, whether onPageStarted or the cookie
		// poll opened it.
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
		// The flag limits unblocking to the first finish, so later pages don't touch the setting
		// again.
		if (fragment.imagesBlocked) {
			fragment.webView.getSettings().setBlockNetworkImage(false);
			fragment.imagesBlocked = false;
		}
		// Non-payment pages get the back icon in HomeActivity's action bar; goBackInWebView puts
		// the menu icon back.
		if (!urlMatches(url) && (fragment.getActivity() instanceof HomeActivity)) {
			((HomeActivity) fragment.getActivity()).getCustomActionBar().setContent(R.id.frame_actionbar_left_container, R.drawable.icon_back, 2);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.debug("test_credits", "WebViewClient.onPageStarted(" + url + ")");
		// The isShowing check keeps repeated starts, such as redirects, from showing a dialog that
		// is already up.
		if (fragment.loadingDialog != null && !fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.show();
		}
		super.onPageStarted(view, url, favicon);
	}
}
