/*
 * Self-repeating task that, until progressStopped is set, asks progressHandler to refresh the
 * progress views and posts progressRunnable again one second later.
 */
package com.a.a.ladydetail;

import android.os.Message;

/**
 * 设置更新 播放进度
 *
 */
final class VideoProgressUpdater implements Runnable{
	final VideoDetailActivity activity;
	
	VideoProgressUpdater(VideoDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// Setting progressStopped ends the loop at its next run.
		if(!activity.progressStopped){
			activity.progressHandler.sendMessage(Message.obtain());
			activity.progressHandler.postDelayed(activity.progressRunnable, 1000);
		}
	}
}
