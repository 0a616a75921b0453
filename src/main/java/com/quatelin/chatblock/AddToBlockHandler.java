/*
 * Focuses AddToBlockFragment's lady ID field and opens the soft keyboard when message 22000
 * arrives; the fragment posts it 150 ms after its activity is created.
 */
package com.quatelin.chatblock;

import android.os.Handler;
import android.os.Message;

import com.quatelin.framework.emotion.UiUtils;

class AddToBlockHandler extends Handler {
	final AddToBlockFragment fragment;  // 外部类的引用  
	
	AddToBlockHandler(AddToBlockFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what==22000) {
			fragment.ladyIdEdit.requestFocus();//请求焦点
			UiUtils.showSoftInput2(fragment.getActivity(), fragment.ladyIdEdit);
		}
	}
}
