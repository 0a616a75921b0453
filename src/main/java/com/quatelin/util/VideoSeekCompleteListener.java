/*
 * Passes seek-complete events straight to the VideoView's own seek listener, when one is set, with
 * the callback's player argument.
 */
package com.quatelin.util;

import android.media.MediaPlayer;

/**
 * 视频seekTo监听器
 */
final class VideoSeekCompleteListener implements
		MediaPlayer.OnSeekCompleteListener {
	final VideoView videoView;

	VideoSeekCompleteListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if (videoView.onSeekCompleteListener != null)
			videoView.onSeekCompleteListener.onSeekComplete(mp);
	}
}
