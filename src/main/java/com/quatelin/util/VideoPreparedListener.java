/*
 * Runs when the MediaPlayer finishes preparing, unless the detail screen is flagged as stopped. It
 * marks the VideoView ready, enables pause and seeking, and applies any pending seek. It then fits
 * the video into a box taken from the detail screen's orientation and sizes. Playback starts only
 * when the target state is 3; when the video size is known, the surface must also already match
 * it, and otherwise VideoSurfaceCallback can start it later. The view's own prepared listener runs
 * last.
 */
package com.quatelin.util;

import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.a.a.ladydetail.VideoDetailActivity;
import com.quatelin.framework.emotion.Logger;

/**
 * 视频准备完成监听器
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoView videoView;

	VideoPreparedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		Logger.info("onPrepared", "onPrepared");

		// The early return also skips the view's own prepared listener.
		if (VideoDetailActivity.isStopped) {
			videoView.stopPlayback();
			return;
		}
		videoView.currentState = 2;
		VideoView.enablePause(videoView);
		VideoView.enableSeekBack(videoView);
		VideoView.enableSeekForward(videoView);
		if (videoView.mediaController != null)
			videoView.mediaController.setEnabled(true);

		// Kept in a local because the branch further down uses it to decide whether to keep the
		// controller on screen.
		int seekToPosition = videoView.seekWhenPrepared;
		if (seekToPosition != 0)
			videoView.seekTo(seekToPosition);

		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			// If the orientation is neither landscape nor portrait, both stay 0, the ratio checks
			// below change nothing, and resize gets 0 by 0.
			int mWidth1 = 0, mHeight1 = 0;
			if (VideoDetailActivity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mWidth1 = VideoDetailActivity.screenWidth;
				mHeight1 = VideoDetailActivity.screenHeight;
			} else if (VideoDetailActivity.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mWidth1 = VideoDetailActivity.screenWidth;
				mHeight1 = VideoDetailActivity.playerHeight;
			}
			if (videoView.videoWidth > 0 && videoView.videoHeight > 0) {
				// Letterboxes by cross-multiplying. A 640x360 video in a 1080x1000 box gives
				// 640*1000 > 360*1080, so the height becomes 360*1080/640 = 607. A video taller
				// than the box shrinks the width instead.
				if (videoView.videoWidth * mHeight1 > videoView.videoHeight * mWidth1)
					mHeight1 = videoView.videoHeight * mWidth1 / videoView.videoWidth;
				else if (videoView.videoWidth * mHeight1 < videoView.videoHeight * mWidth1)
					mWidth1 = videoView.videoWidth * mHeight1 / videoView.videoHeight;
			}

			Logger.info(
					"screenWidth---mHeight1",
					new StringBuilder(String.valueOf(VideoDetailActivity.screenWidth))
							.append("---").append(VideoDetailActivity.playerHeight)
							.toString());
			Logger.info(
					"mSurfaceWidth---mSurfaceHeight",
					new StringBuilder(String.valueOf(videoView.surfaceWidth)).append("---")
							.append(videoView.surfaceHeight).toString());
			Logger.info(
					"mVideoWidth---mVideoHeight",
					new StringBuilder(String.valueOf(videoView.videoWidth)).append("---")
							.append(videoView.videoHeight).toString());
			Logger.info(
					"mWidth1---mHeight1",
					new StringBuilder(String.valueOf(mWidth1)).append("---")
							.append(mHeight1).toString());
			Logger.info("mTargetState", "" + videoView.targetState);

			// Must run before the size comparison below, which only passes once the surface
			// reports a size equal to the video size.
			videoView.resize(mWidth1, mHeight1);

			// 尺寸已与视频一致时直接开始播放
			if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
				if (videoView.targetState == 3) {
					videoView.start();
					if (videoView.mediaController != null)
						videoView.mediaController.show();
				} else if (!videoView.isPlaying()) {
					// When not starting, the controller is pinned only if a seek was pending or
					// playback had already moved past 0.
					if (seekToPosition != 0
							|| videoView.getCurrentPosition() > 0)
						if (videoView.mediaController != null)
							// 暂停状态下常驻显示控制栏
							videoView.mediaController.show(0);
				}
			}
		} else
			// 视频尺寸未知时直接开始播放
			if (videoView.targetState == 3)
				videoView.start();
		// Called on every path that gets past the stopped check, including when the video size is
		// unknown.
		if (videoView.onPreparedListener != null)
			videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
	}
}
