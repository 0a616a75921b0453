/*
 * Downloads one voice message file into the external voice cache and reports back on the UI
 * thread. The task registers itself as its own result listener. It builds the URL from the message
 * text through the application's deviceManager and names the cache file by the MD5 of the text
 * before the last hyphen. When run, download reports to onResult, which rewrites message.msg to
 * the local path and posts DownloadSuccessRunnable, or marks the failure and posts
 * DownloadFailRunnable.
 */
package com.quatelin.util;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.handler.FileDownloader;
import com.quatelin.chat.handler.ResultCallback;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;

/**
 * Download voice task
 */
final class VoiceDownloadTask extends FileDownloader implements ResultCallback, Runnable {
	final MessageListView messageList;
	ViewGroup container;
	ChatMessage message;
	private String fileName;

	public VoiceDownloadTask(MessageListView list, ViewGroup container, ChatMessage message) {
		this.messageList = list;
		this.container = container;
		this.message = message;

		this.setListener(this);
		// The application context must be a QpidApplication for the cast on the next line.
		Context context = container.getContext().getApplicationContext();
		
		// set download url
		String fileURL = ((QpidApplication)context).deviceManager.getVoiceDownloadUrl(message.msg);
		Logger.debug(MessageListView.TAG, "fileURL = %s", fileURL);
		this.setUrl(fileURL);
		
		// set filename and path (cache)
		String[] url = message.msg.split("-");
		// For a text like abc-12, fileName is 12 and the cache name is the MD5 of abc. A text
		// without a hyphen makes lastIndexOf return -1, and substring then throws.
		fileName = url[url.length - 1];
		String filePath = message.msg.substring(0, message.msg.lastIndexOf("-"));
		this.setFile(FileUtil.getExternalFile(list.getContext(), "voice", StringUtil.md5(filePath)));
	}

	@Override
	public final void onResult(int result, Object sender) {
		Logger.debug(MessageListView.TAG, "progress = " + result);
		// Values above 100 are treated as completion and -99 as failure; any other value is only
		// logged.
		if (result > 100) {
			String filePath = file.getPath();

			// The path-duration shape of message.msg is kept, but it now points at the local cache
			// file.
			message.msg = filePath + "-" + fileName;
			if(message.status == 0){
				message.serverType = 1;
			}
			container.post(new DownloadSuccessRunnable(this, filePath));
		} else if (result == -99 && message.status == 0) {
			message.serverType = -1;
			container.post(new DownloadFailRunnable(this));
		}
	}

	@Override
	public final void run() {
		download();
	}
}
