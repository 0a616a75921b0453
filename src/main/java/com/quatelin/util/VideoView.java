package com.quatelin.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.quatelin.framework.emotion.Logger;

import java.io.IOException;

/**
 * 视频播放控件（MediaPlayer + SurfaceView）。状态：-1错误，0空闲，1准备中，2已准备，3播放中，
 * 4暂停，5播放完成；targetState为调用者要求的状态，准备好后按它开始播放。
 */
public class VideoView extends SurfaceView {
	final String tag = "VideoView";
	private Uri uri;
	private int duration;
	int currentState = 0;
	int targetState = 0;
	SurfaceHolder surfaceHolder;
	MediaPlayer mediaPlayer;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	MediaController mediaController;
	MediaPlayer.OnPreparedListener onPreparedListener;
	MediaPlayer.OnCompletionListener onCompletionListener;
	MediaPlayer.OnErrorListener onErrorListener;
	MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	SizeChangeCallback sizeChangeCallback;
	int currentBufferPercentage;
	int seekWhenPrepared;
	private boolean canPause;
	private boolean canSeekBack;
	private boolean canSeekForward;

	/** 视频尺寸变化时调用 */
	interface SizeChangeCallback {
		void onSizeChanged();
	}

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new VideoSurfaceCallback(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	static void enablePause(VideoView view) {
		view.canPause = true;
	}

	static void enableSeekBack(VideoView view) {
		view.canSeekBack = true;
	}

	static void enableSeekForward(VideoView view) {
		view.canSeekForward = true;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setVideoPath(String path) {
		uri = Uri.parse(path);
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/** 等到有了地址和Surface才打开播放器 */
	void openVideo() {
		if (uri == null || surfaceHolder == null) {
			return;
		}
		release(false);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
			mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
			mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
			mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
			mediaPlayer.setOnSeekCompleteListener(new VideoSeekCompleteListener(this));
			duration = -1;
			currentBufferPercentage = 0;
			mediaPlayer.setDataSource(getContext(), uri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			currentState = 1;
		} catch (IOException ex) {
			Logger.warn(tag, "Unable to open content: " + uri);
			currentState = -1;
			targetState = -1;
			if (onErrorListener != null) {
				onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	/** 显示区域改为width x height，视频缓冲区保持视频本身的尺寸 */
	void resize(int width, int height) {
		getHolder().setFixedSize(videoWidth, videoHeight);
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	void release(boolean clearTargetState) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			if (clearTargetState) {
				targetState = 0;
			}
		}
	}

	/** 换另一个视频前释放播放器 */
	public void resetPlayer() {
		release(true);
		seekWhenPrepared = 0;
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			targetState = 0;
		}
	}

	private boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
	}

	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = 3;
		}
		targetState = 3;
	}

	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = 4;
		}
		targetState = 4;
	}

	public int getDuration() {
		if (isInPlaybackState()) {
			if (duration <= 0) {
				duration = mediaPlayer.getDuration();
			}
			return duration;
		}
		duration = -1;
		return duration;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}
}
