/*
 * Handles MediaPlayer errors for a VideoView. It logs both codes, sets both view states to -1 and
 * hides the controller, then offers the error to the view's own error listener.
 */
package com.quatelin.util;

import android.media.MediaPlayer;

import com.quatelin.framework.emotion.Logger;

/**
 * 视频错误监听
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoView videoView;

	VideoErrorListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int framework_err,
			int impl_err) {
		Logger.info("onError", "onError");
		Logger.debug(videoView.tag, "Error: " + framework_err + "," + impl_err);
		videoView.currentState = -1;
		videoView.targetState = -1;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();

		/*
		 * If an error handler has been supplied, use it and finish.
		 */
		if (videoView.onErrorListener != null)
			if (videoView.onErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err))
				return true;

		videoView.getWindowToken();
		// The error counts as handled whether or not a listener exists or accepts it, so
		// MediaPlayer does not go on to call its completion callback for it.
		return true;
	}
}
