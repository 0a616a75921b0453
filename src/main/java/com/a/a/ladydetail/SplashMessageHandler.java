/*
 * Shows splash error dialogs for messages from background work. Code 400 shows the network
 * settings prompt with defaultType, and code 401 shows the busy message with type 401; that type
 * later decides what the dialog buttons do.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;

import com.quatelin.charmingdate.R;

/**
 * 开机界面相关处理
 *
 */
final class SplashMessageHandler extends Handler {
	
	final SplashActivity activity;
	
	SplashMessageHandler(SplashActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// A dialog cannot be shown on a finishing activity, so late messages are dropped.
		if(activity.isFinishing()){
			return;
		}
		
		switch (msg.what) {
		//是否设置网络
		case 400:
			String msg1 = activity.getResources().getString(R.string.msg_setting_network);
			activity.createErrorDialog(activity.defaultType, 
					msg1).show();
			break;
		case 401:
			//服务器系统忙,稍后重试
			String msg2 = activity.getResources().getString(R.string.system_busy_try_again);
			activity.createErrorDialog(401, 
						msg2).show();
			break;

		default:
			break;
		}
	}

}
