/*
 * Runs on the UI thread after a voice download completes. It hides the progress view, hides the
 * tip only when the message status is 0, and hands the downloaded path to
 * MessageListView.playVoice.
 */
package com.quatelin.util;

import android.view.View;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;

/**
 * Download success runnable
 */
final class DownloadSuccessRunnable implements Runnable {
	private final String path;
	final VoiceDownloadTask task;

	DownloadSuccessRunnable(VoiceDownloadTask task, String path) {
		this.task = task;
		this.path = path;
	}

	@Override
	public final void run() {
		task.container.findViewById(R.id.chat_progress).setVisibility(View.GONE);
		// For any other status the tip keeps its current visibility.
		if(task.message.status == 0){
			task.container.findViewById(R.id.chat_tip).setVisibility(View.GONE);
		}
		Logger.debug(MessageListView.TAG, "downloadFilePath = %s", path);
		task.messageList.playVoice(task.container, path);
	}
}
