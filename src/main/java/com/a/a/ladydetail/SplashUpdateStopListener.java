/*
 * Stop button of the forced update dialog: it dismisses the dialog, stops ApkUpdateService to end
 * the download, and resets the application state.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;

import com.galbeto.app.core.ApkUpdateService;

/**
 * 终止更新
 *
 */
final class SplashUpdateStopListener implements View.OnClickListener {
	
	final SplashUpdateClickListener activity;
	
	SplashUpdateStopListener(SplashUpdateClickListener activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//终止更新
		activity.activity.updateDialog.dismiss();
		//App退出
		Intent intent = new Intent(activity.activity, ApkUpdateService.class);
		activity.activity.stopService(intent);
		activity.activity.application.resetAppState();
	}
	
}
