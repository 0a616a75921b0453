/*
 * Handles the main splash dialog button according to the type it was built with. The default type
 * opens wireless settings. The optional and forced update types either install an already
 * downloaded APK that passes the check or start ApkUpdateService to download it, and code 401
 * restarts the check thread. After an optional update the app goes on to login, while a forced
 * update swaps in a non-cancelable UpdateDialog whose buttons retry the install or stop the
 * download.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galbeto.app.core.ApkUpdateService;
import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.ApkUpdateInfo;
import com.quatelin.framework.view.UpdateDialog;

import java.io.File;
import java.io.Serializable;

final class SplashUpdateClickListener implements View.OnClickListener {
	
	final SplashActivity activity;
	private final int type;
	/**
	 * Holds an ApkUpdateInfo for the update types and is cast only in that branch.
	 */
	private final Serializable data;
	
	SplashUpdateClickListener(SplashActivity activity, int type, Serializable data){
		this.activity = activity;
		this.type = type;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		activity.updateDialog.dismiss();
		if(activity.defaultType == type){
			Intent mIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			// Started for a result with request code 555, so the return from settings comes back
			// to SplashActivity.
			activity.startActivityForResult(mIntent, 555);//进入设置界面
			activity.overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
			return;
		}else if(activity.optionalUpdateType == type || SplashActivity.forceUpdateType == type){
			ApkUpdateInfo item = (ApkUpdateInfo)data;
			//下载新版本
			String url = item.getDownloadUrl();
			// The version code arrives as a string; a non-numeric value throws
			// NumberFormatException here.
			int versionCode = Integer.valueOf(item.getVersionCode());
			String path = SplashActivity.getApkPath(versionCode);	//先判断安装包是否已下载
			File pathFile = new File(path);
			// An existing file is installed only if it matches the stored apkCheckCode; otherwise
			// it is deleted and downloaded again.
			if(pathFile.exists()){
				String md5Str = activity.application.getPrefs().getString("apkCheckCode", "");
				if(SplashActivity.isApkValid(md5Str, SplashActivity.getApkPath(versionCode))){
					activity.installApk(versionCode);
					return;
				}else{
					pathFile.delete();
				}
			}
			
			//下载绑定服务进行下载
			ToastUtil.showToast(activity.application, R.string.msg_download_background, Toast.LENGTH_SHORT);
			Intent intent = new Intent(activity, ApkUpdateService.class);
			intent.putExtra("url", url);
			intent.putExtra("versionCode", versionCode);
			// The service is told which update type started it, so only a forced update is marked
			// as forced.
			if(SplashActivity.forceUpdateType != type){
				intent.putExtra("update_type", activity.optionalUpdateType);
			}else{
				intent.putExtra("update_type", SplashActivity.forceUpdateType);
			}
			activity.startService(intent);
			
			if(SplashActivity.forceUpdateType != type){
				//不提示强制更新弹窗,继续App流程
				activity.gotoLogin();
			}else{
				//强制更新弹窗
				if(activity.updateDialog != null){
					// The old dialog was already dismissed above; it is dismissed again and
					// cleared before the new UpdateDialog takes its place.
					activity.updateDialog.dismiss();
					activity.updateDialog = null;
				}
				activity.updateDialog = new UpdateDialog(activity);
				// The download progress from ApkUpdateService (SplashActivity.onDataResult, code 2) is shown in it.
				activity.downloadDialog = activity.updateDialog;
				// Not cancelable, so a forced update can end only through the install or stop
				// button.
				activity.updateDialog.setCancelable(false);
				((UpdateDialog)activity.updateDialog).initLayout();
				((UpdateDialog)activity.updateDialog).setInstallListener(new SplashUpdateRetryListener(this, versionCode));
				((UpdateDialog)activity.updateDialog).setCancelListener(new SplashUpdateStopListener(this));
				activity.updateDialog.show();
			}
			
		}else if(401 == type){
			//服务器系统忙,稍后重试
			activity.workerThread = new Thread(activity.checkRunnable);
			// A new Thread is created each time, because a Java Thread cannot be started twice.
			activity.workerThread.start();
		}
	}
	
}
