/*
 * Runs on the container's UI thread when a voice download fails; it shows the chat_tip view and
 * hides the chat_progress view.
 */
package com.quatelin.util;

import android.view.View;

import com.quatelin.charmingdate.R;

/**
 * Download fail runnable
 */
final class DownloadFailRunnable implements Runnable {
	final VoiceDownloadTask task;

	DownloadFailRunnable(VoiceDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.container.findViewById(R.id.chat_tip).setVisibility(View.VISIBLE);
		task.container.findViewById(R.id.chat_progress).setVisibility(View.GONE);
	}
}
