/*
 * Keeps ChatActivity's send button enabled only while the input box holds at least one character;
 * of the three TextWatcher callbacks, only onTextChanged does any work.
 */
package com.a.a.ladydetail;

import android.text.Editable;
import android.text.TextWatcher;

final class ChatInputWatcher implements TextWatcher {
	
	final ChatActivity activity;
	
	ChatInputWatcher(ChatActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable editable) {
	}

	/*(non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/*(non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the edit box itself rather than s; for example, deleting the last character leaves
		// length 0, so the button is disabled.
		activity.sendButton.setEnabled(activity.inputEdit.getText().length() > 0);
	}

}
