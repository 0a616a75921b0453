/*
 * On message 2013, gives focus to the fragment's searchBox and asks the input method manager to
 * show the soft keyboard for it; the fragment must be attached, since getActivity() supplies the
 * system service.
 */
package com.quatelin.chatblock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

final class SearchFocusHandler extends Handler {
	SearchFocusHandler(AbcSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	final AbcSearchFragment fragment;

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		
		if(message.what == 2013) {
			fragment.searchBox.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(fragment.searchBox, 0);
		}
	}
}
