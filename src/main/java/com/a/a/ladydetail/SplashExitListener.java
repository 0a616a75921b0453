/*
 * Splash dialog button that dismisses the update dialog. It then finishes the activity for the
 * default type or code 401, or goes on to login for the optional update type.
 */
package com.a.a.ladydetail;

import android.view.View;

final class SplashExitListener implements View.OnClickListener {
	
	final SplashActivity activity;
	private final int code;
	
	SplashExitListener(SplashActivity activity, int code){
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		activity.updateDialog.dismiss();
		if(activity.defaultType == code || 401 == code){
			activity.finish();
		
		}else if(activity.optionalUpdateType == code){
			//不强制升级,继续App流程
			activity.gotoLogin();
		}
	}

}
