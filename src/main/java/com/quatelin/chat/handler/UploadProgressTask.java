/*
 * Timer task that raises the owning upload's progress by one each tick, publishing 1 up to 95,
 * then publishes nothing more until cancelled.
 */
package com.quatelin.chat.handler;

import java.util.TimerTask;

final class UploadProgressTask extends TimerTask {
	final MailAttachmentUploadTask owner;
	int progress;
	
	UploadProgressTask(final MailAttachmentUploadTask o) {
		progress = 0;
		owner = o;
	}
	
	@Override
	public final void run() {
		if(progress < 95) {
			owner.postProgress(++progress);
		}
	}
}
