/*
 * Background check run from the splash screen. After a half-second pause it either sends code 400
 * so the handler prompts for network settings, or starts CookieCheckTask.
 */
package com.a.a.ladydetail;

import com.quatelin.mail.task.CookieCheckTask;
import com.quatelin.framework.emotion.NetworkUtils;

/**
 * 网络检测
 *
 */
final class SplashNetworkCheckTask implements Runnable {
	
	final SplashActivity activity;
	
	SplashNetworkCheckTask(SplashActivity activity){
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// An interrupt only cuts the pause short; the network check still runs.
			Thread.sleep(500);//延迟500毫秒
		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(!NetworkUtils.isNetworkAvailable(activity)){
			//无网络，则提示用户设置网络
			activity.handler.sendEmptyMessage(400);
			
		}else{
			//有网络，则进入软件的下一个步骤
			activity.application.startTask(new CookieCheckTask());
		}
	}

}
