package com.a.a.ladydetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.ActionBarListener;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.LoginTipDialog;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.ResultListener;
import com.quatelin.framework.view.TransitionType;

public class 	BaseActivity extends ActionBarActivity implements ActionBarListener, ResultListener {
	/**
	 * Uses the runtime class name, so log lines name the subclass.
	 */
	protected final String className = getClass().getName();	
	protected QpidApplication application;
	private BroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (QpidApplication) this.getApplication();
		// Set after super.onCreate but before subclasses call setContentView, so the theme reaches
		// their layouts.
		this.setTheme(application.deviceManager.getCurrentSite().siteTheme);
		Logger.verbose(className, "onCreate");
	}
	
	/**
	 * Gives the same action bar setup as setContentView, for layouts that carry their own action
	 * bar.
	 */
	@Override
	public final void setContentLayout(int layoutResId) {
		super.setContentLayout(layoutResId);
		final ActionBar actionBar = getCustomActionBar();
		actionBar.setContent(R.id.frame_actionbar_left_container, R.drawable.icon_back, 2);
		actionBar.setActionListener(this);		
	}

	protected final static String textOf(TextView textView) {
		return textView.getText().toString();
	}
	
	/**
	 * Every result hides progress first. Negative ids are shared error codes, and subclasses pass
	 * the ids they don't handle down to here.
	 */
	@Override
	public void onDataResult(int requestId, Bundle result) {
		this.toggleProgress(false);
		getCustomActionBar().setProgressVisible(false);
		switch (requestId) {
		case -99991:
			ToastUtil.showToast(this, R.string.msg_network_unavailable, Toast.LENGTH_SHORT);
			break;
		case -99992:
			ToastUtil.showToast(this, R.string.msg_server_busy, Toast.LENGTH_SHORT);
			break;
		case -99996:
			LoginTipDialog loginTipDialog = LoginTipDialog.newInstance(this.getResources().getString(R.string.msg_login_suspended_tips));
			loginTipDialog.show(getSupportFragmentManager(), "IllegalMemberDialog");
			break;
		default:
			break;
		}
	}


	public final void startActivityForResultWithAnim(Intent intent, int requestCode, TransitionType transition) {
		this.startActivityForResult(intent, requestCode);
		applyTransition(transition);
	}
	
	public final void startActivityWithAnim(Intent intent, TransitionType transition) {
		this.startActivity(intent);
		applyTransition(transition);
	}
	
	@Override 
	public void onActionItemClick(ActionBar actionBar, View target, int itemId) {
		switch (itemId) {
		case R.id.frame_actionbar_left_container:
			this.finishWithSlide();
			break;
		default:
			break;
		}
	} 
	
	/**
	 * anims[0] is the entering animation and anims[1] the leaving one. Call this right after
	 * starting the activity.
	 */
	public final void applyTransition(TransitionType transition) { 
		int[] anims = transition.getAnimIds();
		this.overridePendingTransition(anims[0], anims[1]);
	}
	
	/**
	 * 切换进度状态，加载时设为true，结束时设为false
	 */
	public final void toggleProgress(boolean visible) {
		// The bar is created on the first visible request and found again by id after that. A hide
		// request before then does nothing. It needs frame_content_root, which only the
		// setContentView path adds.
		View existing = this.findViewById(R.id._progress_in_content);
		if (existing == null) {
			if (visible) {
				FrameLayout contentRoot = getContentRoot();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER);
				ProgressBar progressBar = new ProgressBar(this);
				progressBar.setId(R.id._progress_in_content);
				progressBar.setIndeterminate(true);
				progressBar.setVisibility(View.GONE);
				int minimumSize = UiUtils.dpToPx(this, 76.0F);
				progressBar.setMinimumWidth(minimumSize);
				progressBar.setMinimumHeight(minimumSize);
				contentRoot.addView(progressBar, params);
				UiUtils.fadeIn(progressBar);
			}
		} else {
			if (visible) {
				UiUtils.fadeIn(existing);
			} else {
				UiUtils.fadeOut(existing);
			}
		}
	}
	
	protected final FrameLayout getContentRoot() {
		return (FrameLayout) this.findViewById(R.id.frame_content_root);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// On this path ActionBarActivity calls setContentView(View), which is overridden below, so
		// the action bar setup runs twice.
		super.setContentView(layoutResID);
		final ActionBar actionBar = getCustomActionBar();
		actionBar.setContent(R.id.frame_actionbar_left_container, R.drawable.icon_back, 2);
		actionBar.setActionListener(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		final ActionBar actionBar = getCustomActionBar();
		actionBar.setContent(R.id.frame_actionbar_left_container, R.drawable.icon_back, 2);
		actionBar.setActionListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		menu.clear();
		inflater.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.settings:
	            Intent intent=new Intent(BaseActivity.this, SettingsActivity.class);
	        	//设置不创建新的Activity，而是把栈中的相同Activity移到栈顶
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        	this.overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
	            break;
	        case R.id.exit:
	        	((QpidApplication)getApplicationContext()).exitToHome();
	        	break;
	        default:
	            break;
	    }

		// Every item still falls through to super.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.verbose(className, "onPause");
		// This activity is registered as current between onResume and onPause.
		application.setCurrentActivity((Activity) null);
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.verbose(className, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.verbose(className, "onResume");
		application.setCurrentActivity(this);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.verbose(className, "onStart");
		// Paired with the unregister in onStop.
		receiver = application.requestManager.registerReceiver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.verbose(className, "onStop");
		if (receiver != null) {
			application.requestManager.unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.verbose(className, "onDestroy");
	}
}
