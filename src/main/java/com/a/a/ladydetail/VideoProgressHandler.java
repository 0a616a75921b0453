/*
 * Updates the current time label and the progress bar from the video's position each time a
 * message arrives; VideoProgressUpdater sends one message per second.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;

import com.quatelin.framework.emotion.DurationFormatter;

/**
 * 更新 播放进度
 *
 */
final class VideoProgressHandler extends Handler{
	final VideoDetailActivity activity;
	
	VideoProgressHandler(VideoDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(activity.videoView != null){
			activity.currentTimeText.setText(DurationFormatter.formatDuration(activity.videoView.getCurrentPosition()));
			if(activity.videoView != null){
				// The position is read a second time here, so the bar may be slightly ahead of the
				// label.
				activity.updateProgress(activity.videoView.getCurrentPosition());	//更新播放进度条
			}
		}
	}
}
