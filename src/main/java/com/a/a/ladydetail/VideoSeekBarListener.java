/*
 * Seeks the video when the user drags the progress bar: touching pauses playback, and releasing
 * seeks to the chosen point and resumes.
 */
package com.a.a.ladydetail;

import android.widget.SeekBar;

/**
 *监听 用户对进度条的操作
 *
 */
final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
		final VideoDetailActivity activity;
		
		VideoSeekBarListener(VideoDetailActivity activity){
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			activity.playing = false;
			activity.seeking = true;
			activity.videoView.pause();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The bar position is scaled to the video's duration; for example, progress 250 of max
			// 1000 on a duration of 120000 gives 30000.
			int position = seekBar.getProgress() * activity.videoView.getDuration() / seekBar.getMax();
			activity.videoView.seekTo(position);
			activity.videoView.start();
			activity.playing = true;
			activity.seeking = false;
		}
	}
