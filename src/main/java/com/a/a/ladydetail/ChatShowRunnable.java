/*
 * Posted work that shows ChatActivity's emotion panel stub and marks the smile button selected, so
 * the button matches the open panel.
 */
package com.a.a.ladydetail;

import android.view.View;

final class ChatShowRunnable implements Runnable {
	
	final ChatActivity activity;
	
	ChatShowRunnable(ChatActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		activity.emotionStub.setVisibility(View.VISIBLE);
		activity.smileButton.setSelected(true);
	}

}
