/*
 * Shows MailSearchResultFragment's sort guide popup when message 50 arrives and ignores all other
 * messages.
 */
package com.quatelin.chatblock;

import android.os.Handler;
import android.os.Message;

class MailSearchHandler extends Handler {
	final MailSearchResultFragment fragment;  // 外部类的引用  
	
	MailSearchHandler(MailSearchResultFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		if (50 == msg.what) {
			fragment.showSortPopup();
		}
	}

	
}
