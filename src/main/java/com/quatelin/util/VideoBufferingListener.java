/*
 * Forwards MediaPlayer buffering progress to a VideoView. It stores the latest percentage in the
 * view, then passes it to the view's own buffering listener if one is set.
 */
package com.quatelin.util;

import android.media.MediaPlayer;

import com.quatelin.framework.emotion.Logger;

/**
 * 缓存视频监听器
 */
final class VideoBufferingListener implements
		MediaPlayer.OnBufferingUpdateListener {
	final VideoView videoView;

	VideoBufferingListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.info("onBufferingUpdate", "onBufferingUpdate");
		videoView.currentBufferPercentage = percent;
		if (videoView.onBufferingUpdateListener != null)
			videoView.onBufferingUpdateListener.onBufferingUpdate(videoView.mediaPlayer, percent);
	}
}
