/*
 * Reacts to MediaPlayer video size changes. It copies the player's current video size into the
 * VideoView and notifies the view's size callback. When both sizes are nonzero, it fits the video
 * into a box chosen by the detail screen's orientation and resizes the view to it. The sizing
 * rules are the same as in VideoPreparedListener, so the two must change together; this listener
 * never starts or pauses playback.
 */
package com.quatelin.util;

import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.a.a.ladydetail.VideoDetailActivity;
import com.quatelin.framework.emotion.Logger;

/**
 * 视频大小改变监听
 */
final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoView videoView;

	VideoSizeListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.info("onVideoSizeChanged", "onVideoSizeChanged");
		// Size is read from the player; the width and height arguments are only logged.
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		Logger.info(
				"mSurfaceWidth---mSurfaceHeight",
				new StringBuilder(String.valueOf(videoView.surfaceWidth)).append("---")
						.append(videoView.surfaceHeight).toString());
		Logger.info(
				"mVideoWidth---mVideoHeight",
				new StringBuilder(String.valueOf(videoView.videoWidth)).append("---")
						.append(videoView.videoHeight).toString());
		Logger.info("width---height",
				new StringBuilder(String.valueOf(width)).append("---")
						.append(height).toString());

		// The callback runs before any resize, even when the reported size is 0 by 0 and no resize
		// follows.
		if (videoView.sizeChangeCallback != null)
			videoView.sizeChangeCallback.onSizeChanged();

		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			int mWidth1 = 0, mHeight1 = 0;
			// Portrait uses playerHeight for the box height, while landscape uses the full screen
			// height; any other orientation leaves a 0 by 0 box.
			if (VideoDetailActivity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mWidth1 = VideoDetailActivity.screenWidth;
				mHeight1 = VideoDetailActivity.screenHeight;
			} else if (VideoDetailActivity.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mWidth1 = VideoDetailActivity.screenWidth;
				mHeight1 = VideoDetailActivity.playerHeight;
			}
			if (videoView.videoWidth > 0 && videoView.videoHeight > 0) {
				// A 480x640 video in a 1080x600 box gives 480*600 < 640*1080, so the width becomes
				// 480*600/640 = 450 and the height stays 600. Equal ratios keep the box as is.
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
					"mVideoWidth---mVideoHeight",
					new StringBuilder(String.valueOf(videoView.videoWidth)).append("---")
							.append(videoView.videoHeight).toString());
			Logger.info(
					"mWidth1---mHeight1",
					new StringBuilder(String.valueOf(mWidth1)).append("---")
							.append(mHeight1).toString());

			videoView.resize(mWidth1, mHeight1);
		}
	}
}
