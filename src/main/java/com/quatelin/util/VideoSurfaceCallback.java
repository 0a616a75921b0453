/*
 * Ties the VideoView to the lifecycle of its drawing surface. Creation stores the holder and opens
 * the video. Each size change records the new surface size and may start playback. Destruction
 * clears the holder, hides the controller and releases the player.
 */
package com.quatelin.util;

import android.view.SurfaceHolder;

import com.quatelin.framework.emotion.Logger;

/**
 * 添加监听SurfaceHolder的Callback
 */
final class VideoSurfaceCallback implements SurfaceHolder.Callback {
	final VideoView videoView;

	VideoSurfaceCallback(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
		Logger.info("surfaceChanged", new StringBuilder(String.valueOf(holder != null)).toString());
		Logger.info(
				"mSurfaceWidth---mSurfaceHeight",
				new StringBuilder(String.valueOf(videoView.surfaceWidth)).append("---")
						.append(videoView.surfaceHeight).toString());
		Logger.info(
				"mVideoWidth---mVideoHeight",
				new StringBuilder(String.valueOf(videoView.videoWidth)).append("---")
						.append(videoView.videoHeight).toString());
		Logger.info("w---h",
				new StringBuilder(String.valueOf(w)).append("---").append(h)
				.toString());

		// Stored before the start check so that VideoPreparedListener also compares against the
		// latest surface size.
		videoView.surfaceWidth = w;
		videoView.surfaceHeight = h;

		boolean isValidState = videoView.targetState == 3;
		boolean hasValidSize = videoView.videoWidth == w && videoView.videoHeight == h;
		Logger.info("mTargetState", "" + videoView.targetState);
		Logger.info("isValidState---hasValidSize", new StringBuilder(String.valueOf(isValidState)).append("---").append(hasValidSize).toString());
		// Starts only with a player present, a target state of 3 and a surface exactly the video
		// size. For example, a 640x360 video starts once the surface reports 640x360.
		if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
			// A pending seek is applied again here, since the prepared callback may have seeked
			// earlier without starting.
			if (videoView.seekWhenPrepared != 0) {
				videoView.seekTo(videoView.seekWhenPrepared);
			}
			videoView.start();
			if (videoView.mediaController != null)
				videoView.mediaController.show();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Logger.info("surfaceCreated", new StringBuilder(String.valueOf(holder != null)).toString());
		videoView.surfaceHolder = holder;
		videoView.openVideo();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Logger.info("surfaceDestroyed", new StringBuilder(String.valueOf(holder != null)).append("surfaceDestroyed").toString());
		// The holder is dropped before release so the view keeps no reference to a destroyed
		// surface.
		videoView.surfaceHolder = null;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		videoView.release(true);
	}
}
