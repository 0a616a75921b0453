/*
 * On playback completion, stops the list's playing animation, resets it to its first frame and
 * calls stopPlayback. Nothing happens when no animation is set.
 */
package com.quatelin.util;

import android.media.MediaPlayer;

/**
 * Voice playback listener
 */
final class VoicePlaybackListener implements MediaPlayer.OnCompletionListener {
	final MessageListView messageList;

	VoicePlaybackListener(MessageListView list) {
		messageList = list;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		if (messageList.playingDrawable != null) {
			messageList.playingDrawable.stop();
			messageList.playingDrawable.selectDrawable(0);
			messageList.stopPlayback();
		}
	}
}
