/*
 * A timer tick that adds one to a counter on each run and publishes it through PhotoUploadTask.
 */
package com.quatelin.chat.handler;

import java.util.TimerTask;

final class UploadProgressTask2 extends TimerTask {

	final PhotoUploadTask container;
	int progress = 0;
	
	UploadProgressTask2(PhotoUploadTask container) {
		this.container = container;
		
	}
	
	@Override
	public void run() {
		// Stops at 95 so that the 97 and 100 published by the upload itself stay ahead of it.
		if(progress < 95) {
			progress ++;
			container.postProgress(progress);
		}
	}
}
