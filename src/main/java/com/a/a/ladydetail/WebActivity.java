/*
 * Shows one web page inside the app. The caller passes url and title extras (newIntent builds
 * them), or urlResId and titleResId as a fallback. When a non-empty siteTheme extra is present,
 * setTheme is skipped; otherwise AppTheme_Common is applied. The back key walks the WebView
 * history before it closes the screen.
 */
package com.a.a.ladydetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.StringUtil;

/**
 * 网页页面
 */
public class WebActivity extends BaseActivity {
	private WebView webView;
	WebViewClient webClient = new WebPageClient(this);

	/**
	 * 获取显示网页的intent
	 * 
	 * @param context
	 * @param webPageName
	 *            网页的全路径 请自己加上http://
	 * @param title
	 * @return
	 */
	public static Intent newIntent(Context context, String webPageName, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", webPageName);
		intent.putExtra("title", title);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取网页地址
		Intent intent = getIntent();
		String siteTheme = intent.getStringExtra("siteTheme");
		
		if(StringUtil.isEmpty(siteTheme)){
			setTheme(R.style.AppTheme_Common);
		}
		
		//设置布局文件
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webView);
		// 设置滚动条样式
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		//初始化ActionBar
		ActionBar actionBar = getCustomActionBar();
		webView.setWebViewClient(webClient);

		String webPageName = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");

		// When the url extra is absent, the address comes from the urlResId string resource; the
		// title falls back the same way.
		if (webPageName == null) {
			int resId = intent.getIntExtra("urlResId", 0);
			webPageName = getResources().getString(resId);
		}

		if (title == null) {
			int resId = intent.getIntExtra("titleResId", 0);
			title = getResources().getString(resId);
		}
		actionBar.setBackButton(true);
		actionBar.setTitle(title);

		// 设置URL
		webView.loadUrl(webPageName);
		webView.requestFocusFromTouch();

	}

	@Override
	protected void onDestroy() {
		webView.clearCache(true);
		webView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first steps back in page history and consumes the key. Only with no history does it
		// close the screen and pass the key to the superclass. Other keys return false without
		// reaching the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			boolean wentBack;
			if (webView.canGoBack()) {
				webView.goBack();
				wentBack = true;
			}else{
				finishWithSlide();
				wentBack = false;
			}
			if (wentBack == false) {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(android.R.id.home== item.getItemId()){
			this.finishWithSlide();
		}
		// Returns false even after closing on home, and the superclass never sees the item.
		return false;
	}
}
