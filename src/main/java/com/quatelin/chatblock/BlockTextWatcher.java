/*
 * Enables AddToBlockFragment's add button exactly while its lady ID field holds text, rechecked on
 * every text change; the before and after callbacks do nothing.
 */
package com.quatelin.chatblock;

import android.text.Editable;
import android.text.TextWatcher;

class BlockTextWatcher implements TextWatcher { 
	final AddToBlockFragment fragment;  // 外部类的引用  
	
	BlockTextWatcher(AddToBlockFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		fragment.addButton.setEnabled(fragment.ladyIdEdit.getText().length()>0);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
