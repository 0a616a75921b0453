/*
 * Runs the payment itself in a WebView. onCreate turns the incoming "map" extra into JSON fields
 * and merges them with packet_time, a fixed packet_data, its hash and the terminal code. It then
 * AES-encrypts the result and hex-encodes it as a checkout parameter. In normal mode that
 * parameter is appended to the pay URL and loaded; in quick mode it is posted to the checkout URL.
 * Page script reaches the app through a JavaScript interface built with jsHandler, and the
 * success, failure and tips dialogs share resultDialog and dialogMessage, each dismissing the
 * previous one first.
 */
package com.a.a.ladydetail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galbeto.app.core.QpidApplication;
import com.a.a.e.JSInvokeClass;
import com.quatelin.util.AesEncryptor;
import com.quatelin.util.CustomDialog;
import com.quatelin.util.CustomDialogBuilder;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.NotificationHelper;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;

import java.util.Map;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * WebView for Secure Payment
 */
public class SecurePaymentWebActivity extends BaseActivity {

    /* payment page */
	private WebView webView;
	/* container of the web view */
	private LinearLayout webContainer;
	/* dialog */
	CustomDialog resultDialog;
	/* indicate loading */
	ProgressDialog loadingDialog;
	/* dialog message */
	String dialogMessage;
	
	/**
	 * Defaults to "normal" when the intent has no mode_payment extra; any value other than normal
	 * or quick loads no page.
	 */
	private String paymentMode = "normal";
	private String currentUrl;
	private ActionBar actionBar5;
	
	WebChromeClient chromeClient = new SecurePaymentChromeClient(this);
	/**
	 * webViewClient and jsHandler are built with this activity during construction, before
	 * onCreate wires them into the WebView.
	 */
	WebViewClient webViewClient = new SecurePaymentWebViewClient(this);
	Handler jsHandler = new SecurePaymentHandler(this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_webview);
		
		actionBar5 = getCustomActionBar();
        actionBar5.setTitleResource(R.string.title_secure_payment);
		
		webView = (WebView) findViewById(R.id.webView);
		
		webContainer = (LinearLayout)findViewById(R.id.webPage);
		
		// Cookies are accepted and synced before the first page load.
		CookieManager.getInstance().setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
	
		//判断支付模式（支持快速支付和普通支付两种模式）
		Bundle paymentModeBundle = getIntent().getExtras();
		if (paymentModeBundle!=null && paymentModeBundle.containsKey("mode_payment")) {
			paymentMode = paymentModeBundle.getString("mode_payment");
		}
		
		/**
		 * 获取转换数据
		 */
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("map");
		long packet_time = getIntent().getLongExtra("packet_time", 0);
		String packet_data = "0";
		/**
		 * Map to JSON
		 */
		Set<Map.Entry<String, String>> sets = map.entrySet();
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("{");
		for(Map.Entry<String, String> entry : sets){
			sbuf.append("\""+entry.getKey()+"\"");
			sbuf.append(":");
			sbuf.append(entry.getValue() == null ? "" : ("\""+entry.getValue()+"\""));
			sbuf.append(",");
		}
		if(sbuf.length() > 1){
			sbuf.deleteCharAt(sbuf.length()-1);
			sbuf.append("}");
		}else if(sbuf.length() == 1){
			sbuf.deleteCharAt(sbuf.length()-1);
		}
		
		String head = sbuf.toString();
		Logger.error("SecurePaymentWebActivity: ", "packetData   =   "+head);

		// packet_data is always "0" here, so packetIdentify is the StringUtil.md5 result for that
		// fixed value.
		String packetIdentify = StringUtil.md5(packet_data);
		Logger.debug("SecurePaymentWebActivity: ", "packetIdentify   =   "+packetIdentify);
		AesEncryptor aes =new AesEncryptor();
		// This strips the leading {" and the closing }, so the example becomes
		// siteid":"3","manid":"u1". The replace below restores the opening quote of the first key.
		head = head.substring(2, head.length()-1);
		String json = StringUtil.toJsonString("packet_time", packet_time,"packet_data",packet_data,"packet_identify",packetIdentify,"terminal",QpidApplication.screenSizeCode);
		// String.replace swaps every '{' in json for '{"' plus the stripped map fields and a
		// comma. That places the map's fields ahead of packet_time and the rest inside the same
		// object.
		json = json.replace("{", "{\""+head+",");
		Logger.debug("SecurePaymentWebActivity: ", "checkOut   =   "+json);
		String md5Data  = null;
		try {
			// Despite its name, md5Data holds the hex form of the AES-encrypted JSON. If
			// encryption throws, the trace is printed and md5Data stays null, which string
			// concatenation later writes as "null".
			md5Data = AesEncryptor.toHex(aes.encrypt(json));
			Logger.debug("SecurePaymentWebActivity: ", "md5Data   =   "+md5Data);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Java-JavaScript 绑定
		JSInvokeClass jsinvok = new JSInvokeClass(jsHandler);
		// Page script reaches JSInvokeClass under the name "payment"; the object was built with
		// jsHandler.
		webView.addJavascriptInterface(jsinvok, "payment");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// JavaScript, script-opened windows and DOM storage are enabled for the payment page; zoom
		// controls and a 100 percent initial scale set how it is shown.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);		
		webSettings.setDefaultTextEncodingName("utf-8");
		
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webView.setInitialScale(100);
		// java 侦听器
		webView.setWebViewClient(webViewClient);

		if (paymentMode.equals("normal")) {
			currentUrl = application.deviceManager.getPayUrl() + "?checkout="+md5Data;
			// Cache and history are cleared before either load, so going back cannot return to an
			// earlier payment page.
			webView.clearCache(true);
			webView.clearHistory();
			// 正常加载
			webView.loadUrl(currentUrl);			
		}else if(paymentMode.equals("quick")){
			webView.clearCache(true);
			webView.clearHistory();
			// Quick mode sends checkout as a UTF-8 form body in a POST instead of a query string.
			webView.postUrl(application.deviceManager.getPayCheckOutUrl(), EncodingUtils.getBytes("checkout="+ md5Data, "UTF-8"));	
		}
		// loadingDialog is created here but not shown.
		loadingDialog = UiUtils.createProgressDialog(this);
	}
	
	/**
	 * close page
	 */
	final void closeActivity() {
		// leave
		if (resultDialog != null) {
			// The dialog is dismissed before finish so it does not outlive the activity's window.
			resultDialog.dismiss();
		}
		finish();
		applyTransition(TransitionType.SLIDE_RIGHT);
	}

	/**
	 * show payment success dialog
	 */
	void showSuccessDialog() {
		// Each dialog method first dismisses and clears any open result dialog, so at most one is
		// shown at a time. Its message comes from dialogMessage, which must be set before the
		// call.
		dismissResultDialog();

		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle(R.string.title_payment_success);
		builder.setMessage(dialogMessage);
		builder.setPositiveButton(R.string.btn_ok, new SecurePaymentConfirmListener(this));
		resultDialog = builder.create();
		resultDialog.show();
	}

	/**
	 * close result dialog
	 */
	final void dismissResultDialog() {
		if (resultDialog != null) {
			resultDialog.dismiss();
			resultDialog = null;
		}
	}

	/**
	 * show payment failed dialog
	 */
	public final void showFailedDialog() {
		dismissResultDialog();

		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle(R.string.title_payment_failed);
		builder.setMessage(dialogMessage);
		builder.setPositiveButton(R.string.btn_try_again, new SecurePaymentCancelListener(this));
		builder.setNegativeButton(new SecurePaymentExitListener(this));
		resultDialog = builder.create();
		resultDialog.show();
	}
	
	@Override
	public final void onActionItemClick(ActionBar actionBar, View calledView, int calledId) {
		// The action-bar item steps back through web history first. Only when no history is left
		// does it close dialogs, defer to the base class and slide right.
		if(webView.canGoBack()){
			webView.goBack();
		} else{
			dismissResultDialog();
			super.onActionItemClick(actionBar, calledView, calledId);
			applyTransition(TransitionType.SLIDE_RIGHT);
		}		
	}

	/**
	 * show payment tips dialog
	 */
	public final void showTipsDialog() {
		dismissResultDialog();
		
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle(R.string.title_payment_tips);
		builder.setMessage(dialogMessage);
		builder.setPositiveButton(R.string.btn_ok, new DialogDismissListener(this));
		resultDialog = builder.create();
		resultDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// 卸载webView
			webContainer.removeView(webView);
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false after goBack keeps the event from reaching super, so the back key
			// only navigates inside the page. With no history, closeActivity finishes the screen
			// and the key still goes on to super.
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			} else {
				closeActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This is the same shared notification flag that SecurePaymentPageActivity uses: it is off
		// while this screen is in front.
		NotificationHelper.notificationsEnabled = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationHelper.notificationsEnabled = false;
	}

}
