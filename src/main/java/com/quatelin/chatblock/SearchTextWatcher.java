/*
 * Text watcher for AbcSearchFragment's search field. After each edit it clears the owner's
 * matches. If the text is empty or equals the text the watcher was created with, it notifies the
 * adapter and hides the result list and delete view. Otherwise it shows them and calls
 * filterContacts with the new text.
 */
package com.quatelin.chatblock;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final AbcSearchFragment owner;
	private final String originalText;
	SearchTextWatcher(AbcSearchFragment owner, String originalText) {
		this.owner = owner;
		this.originalText = originalText;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void afterTextChanged(Editable s) {
		String serachText = s.toString();
		owner.matches.clear();
		if (originalText.equals(serachText) || serachText.length() <= 0) {
			owner.adapter.notifyDataSetChanged();
			owner.deleteView.setVisibility(View.GONE);
			owner.resultList.setVisibility(View.GONE);
		} else {
			owner.resultList.setVisibility(View.VISIBLE);
			owner.deleteView.setVisibility(View.VISIBLE);
			owner.filterContacts(serachText);
		}
	}
}
