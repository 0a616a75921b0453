/*
 * Handles ChatActivity's message code 101 on the handler's thread by stopping the typing animation
 * and hiding its view; all other codes are ignored.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 正在输入的时候、聊天信息处理
 *
 */
final class ChatMessageHandler extends Handler {
	
	final ChatActivity activity;
	
	ChatMessageHandler(ChatActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		if(101 == msg.what){
			// The animation may not exist yet, so it is stopped only when set; the view is hidden
			// either way.
			if (activity.writingAnimation != null)
				activity.writingAnimation.stop();
			activity.writingView.setVisibility(View.INVISIBLE);
		}
	}

}
