package com.a.a.ladydetail;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.a.a.e.JSInvokeClass;
import com.quatelin.charmingdate.R;

/**
 * 网页注册。mode 1（默认）打开注册页，注册完成后带着邮箱进入登录页；mode 2 打开已登录用户的加入页，
 * 完成后以RESULT_OK返回。页面通过JSInvokeClass（"register"）通知完成。
 */
public class RegisterWebActivity extends BaseActivity {

	int mode;
	/**
	 * True from onPageStarted until onPageFinished.
	 */
	boolean pageLoading;
	Handler pageHandler = new RegisterWebHandler(this);
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_webview);
		getCustomActionBar().setTitleResource(R.string.title_register);

		mode = getIntent().getIntExtra("mode", 1);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.addJavascriptInterface(new JSInvokeClass(pageHandler), "register");
		webView.setWebViewClient(new RegisterWebViewClient(this));

		if (mode == 2) {
			webView.loadUrl(application.deviceManager.getO2oJoinUrl());
		} else {
			webView.loadUrl(application.deviceManager.getRegisterUrl());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
