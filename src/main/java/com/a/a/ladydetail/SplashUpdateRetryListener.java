/*
 * Install button of the forced update dialog: it dismisses the dialog and asks SplashActivity to
 * install the APK for the version code held in position.
 */
package com.a.a.ladydetail;

import android.view.View;

/**
 * 重新更新
 *
 */
final class SplashUpdateRetryListener implements View.OnClickListener {
	
	final SplashUpdateClickListener activity;
	private final int position;
	
	SplashUpdateRetryListener(SplashUpdateClickListener activity, int position){
		this.activity = activity;
		this.position = position;
	}
	

	@Override
	public void onClick(View v) {
		//重新更新
		activity.activity.updateDialog.dismiss();
		activity.activity.installApk(position);
	}
	
}
