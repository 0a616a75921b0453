/*
 * On playback end, sets the VideoView's current and target state to the same value and hides any
 * controller. It then calls the view's completion listener with the view's player rather than the
 * callback argument.
 */
package com.quatelin.util;

import android.media.MediaPlayer;

import com.quatelin.framework.emotion.Logger;

/**
 * 视频播放完成监听器
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoView videoView;

	VideoCompletionListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		Logger.info("onCompletion", "onCompletion");
		videoView.currentState = 5;
		videoView.targetState = 5;
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		if (videoView.onCompletionListener != null)
			videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
	}
}
