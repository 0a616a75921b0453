package com.a.a.ladydetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.app.core.ApkUpdateService;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.SplashFrameAdapter;
import com.quatelin.chat.model.ApkUpdateInfo;
import com.quatelin.framework.emotion.DigestUtils;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.framework.view.DownloadProgressDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * start app activity
 */
public class SplashActivity extends BaseActivity {

	/**
	 * These are the update-dialog kinds: 11 default, 12 optional, 13 forced. Only the forced kind
	 * changes the dialog, hiding Cancel and blocking back-key cancel.
	 */
	public static int forceUpdateType = 13;
    int defaultType = 11;
    int optionalUpdateType = 12;
	/**
	 * workerThread is set only between onStart and onStop, or after a 555 activity result.
	 */
	Thread workerThread = null;
	Dialog updateDialog ;
	Dialog downloadDialog;
	
	Runnable checkRunnable = new SplashNetworkCheckTask(this);


	protected void onStop() {
		super.onStop();
		// interrupt only sets the thread's flag, so the check task stops early only if it tests
		// that flag. The update dialog is dropped along with the thread.
		if (workerThread != null && !workerThread.isInterrupted()) {
			workerThread.interrupt();
			workerThread = null;
		}
		
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
	}

	/**
	 * Copyright TextView
	 */
	private TextView copyrightView;
	
	private SplashFrameAdapter frameAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start_splash);
		
		//Action Bar 完全隐藏
		ActionBar actionbar = getCustomActionBar();
		actionbar.hide();
		
		GridView spalshLoadingView = (GridView)findViewById(R.id.LoadingView);
		copyrightView = (TextView)findViewById(R.id.tvCopyright);
		Time t = new Time();
		t.setToNow();
		
		int year = t.year;
		String copyright = this.getResources().getString(R.string.copyright, year);
		copyrightView.setText(copyright);
		
		List<View> frameList = new ArrayList<View>();
		// All six grid cells start with the same first frame drawable. SplashFrameAdapter drives
		// the animation, which is started here and stopped in onDestroy.
		for(int i = 0;i < 6;i++){
			ImageView image = new ImageView(this);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			image.setImageResource(R.drawable.splash_anim_frame_01);
			image.setAdjustViewBounds(false);
			frameList.add(image);
		}	
		
		frameAdapter = new SplashFrameAdapter(frameList, this);
		spalshLoadingView.setAdapter(frameAdapter);
		frameAdapter.startAnimation();
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
		// Returning false keeps the options menu from being shown.
		return false;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(frameAdapter != null){
			frameAdapter.stopAnimation();
		}
	}

	/**
	 * onDataResult sends message 401 to this handler when the check fails or action -99992
	 * arrives.
	 */
	Handler handler = new SplashMessageHandler(SplashActivity.this);
	
	@Override
	protected void onStart() {
		super.onStart();		

		if(application.accountManager.isLoggedIn()){
			// Login type 1 goes to HomeActivity and any other type to LoginActivity; finish
			// removes the splash from the back stack.
			final Intent intent = new Intent(this, application.accountManager.getLoginType() == 1 ? HomeActivity.class : LoginActivity.class);
			startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			finish();
		} else {
			workerThread = new Thread(checkRunnable);
	        // The worker gets minimum priority, while the calling thread, the UI thread in
	        // onStart, is raised to maximum.
	        workerThread.setPriority(Thread.MIN_PRIORITY);
	        Thread currentThread = Thread.currentThread();
	        currentThread.setPriority(Thread.MAX_PRIORITY);
			workerThread.start();
		}
	}

	final void gotoLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		// Calling overridePendingTransition after finish fades this screen out as LoginActivity
		// fades in.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	/**
	 * Builds the dialog but does not show it; callers call show(). action sets the button behavior
	 * passed to both listeners. check, an ApkUpdateInfo for updates or null for errors, goes to
	 * the confirm listener.
	 */
	final Dialog createUpdateDialog(int action, int title, String message, Serializable check) {
		// Any earlier dialog is dismissed first, so only one update or error dialog exists at a
		// time.
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		
		DisplayMetrics metrics = UiUtils.getDisplayMetrics2(this);
		// The content width is 80 percent of the screen; for example, 720 px becomes 576.
		int width = (int)(metrics.widthPixels * 0.8);
				
		updateDialog = new Dialog(SplashActivity.this, R.style.DialogTheme); 
        // ---------Subview-----------
		LinearLayout layout = new LinearLayout(this);
		ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(width,
		ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.form_block_bg);

        LinearLayout view;
	    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout) inflater.inflate(R.layout.network_check, null);
		
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);	
        titleView.setText(title);	
        TextView contentView = (TextView) view.findViewById(R.id.tv_dialog_content);	
        contentView.setText(message);

        Button positiveButton = (Button)view.findViewById(R.id.positiveButton);
    	Button negativeButton = (Button)view.findViewById(R.id.negativeButton);		    	
    	
    	positiveButton.setOnClickListener(new SplashUpdateClickListener(this, action, check));
    	negativeButton.setOnClickListener(new SplashExitListener(this, action));
   
    	// A forced update hides Cancel and, further below, ignores the back key, leaving confirm
    	// as the only way out. Touches outside never cancel, whatever the kind.
    	if(forceUpdateType == action) {
	        negativeButton.setVisibility(View.GONE);
        } else {
	        negativeButton.setVisibility(View.VISIBLE);
        }
        
        layout.addView(view);
                
        updateDialog.setContentView(layout, frameParams);
        updateDialog.setCanceledOnTouchOutside(false);
        if(forceUpdateType == action) {
        	updateDialog.setCancelable(false);
        }else{
        	updateDialog.setCancelable(true);
        }
		
		return (updateDialog);		
	}

	/**
	 * dialog with the error title
	 */
	Dialog createErrorDialog(int action, String message) {
		// Reuses the update dialog with an error title and no update info, so the confirm listener
		// receives null.
		return createUpdateDialog(action, R.string.dialog_title_error, message, null);
	}

	/**
	 * open the system installer for the downloaded apk
	 */
	void installApk(int updateCode) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK plus the package-archive MIME type hand the file at
		// getApkPath(updateCode) to the system installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getApkPath(updateCode))), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * compare the checksum of the apk file with the expected one
	 */
	static boolean isApkValid(String checksum, String apkPath) {
		DigestUtils.md5File(apkPath);
		// A null digest counts as invalid; otherwise String.equals requires an exact,
		// case-sensitive match with checksum.
		return DigestUtils.md5File(apkPath) != null && DigestUtils.md5File(apkPath).equals(checksum);
	}
	
	static String getApkPath(int updateCode) {
		final String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The path is built under the external storage root in a datingapp folder, with updateCode
		// in the file name, so each version gets its own file.
		final String path = StringUtil.concat(sd, "/datingapp/", StringUtil.concat("datingapp", updateCode, ".apk")); 
		return(path);
	}
    
	@Override
	public final void onDataResult(int action, Bundle data) {
		switch (action) {
		// Action -99992 and a failed check (suc false) both send message 401 to the handler.
		case -99992:
			handler.sendEmptyMessage(401);
			break;
		case 1:
			// The "suc" extra must be present, since unboxing a missing value would throw.
			boolean success = (Boolean) data.get("suc");
			if (success) {
				ApkUpdateInfo update = application.deviceManager.getApkVersionInfo();
				if (update.hasNewVersion()) {
					String message = this.getResources().getString(R.string.sw_update_msg, update.getNewVersionName(), update.getVersionName());
					// The apkForceUpdate preference decides the kind: 1 makes the dialog forced,
					// and anything else, including the default 0, makes it optional.
					int forceUpdate = application.getPrefs().getInt("apkForceUpdate",0);
					if(forceUpdate== 1){
						createUpdateDialog(forceUpdateType, R.string.sw_update, message, update).show();
					}else{
						createUpdateDialog(optionalUpdateType, R.string.sw_update, message, update).show();
					}
				} else {
					// With no new version, the cookie from the check is passed to LoginActivity
					// and the splash closes.
					String cookie = (String) data.get("cookie");
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("cookie", cookie);
					startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
					finish();
				}				
			} else {
				handler.sendEmptyMessage(401);
			}
			break;
		case 2: // update
			// Progress is ignored while downloadDialog is null. At 100 or above the dialog is
			// marked complete and ApkUpdateService is stopped.
			int percent = data.getInt("update_percent");
			if (downloadDialog != null) {
				((DownloadProgressDialog) downloadDialog).setProgress(percent);
				if (percent >= 100) {
					((DownloadProgressDialog) downloadDialog).complete();
					stopService(new Intent(this, ApkUpdateService.class));
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int resultCode, int resultid, Intent data ){
		
		// returning from the installer restarts the update check
		if(555 == resultCode){
			if (updateDialog != null) {
				updateDialog.dismiss();
			}
			workerThread = new Thread(checkRunnable);
			workerThread.start();			
		}else{
			gotoLogin();
		}		
	}

}
