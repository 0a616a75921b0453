/*
 * Handles VideoDetailActivity's UI messages. Code 0 hides the buffering view; any other code marks
 * the controls hidden, hides the exit button and, only while playing, hides the control bar.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 负责显示video 播放器的相应界面指示按钮（缓冲指示）
 *
 */
final class VideoControlsHandler extends Handler{
	final VideoDetailActivity activity;
	
	VideoControlsHandler(VideoDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0){
			activity.loadingView.setVisibility(View.GONE);
		}else{
			activity.controlsHidden = true;
			//隐藏退出按钮
			activity.exitButton.setVisibility(View.GONE);
			//操作控制
			if(activity.playing){
				activity.controlsLayout.setVisibility(View.GONE);
			}
		}
	}

}
