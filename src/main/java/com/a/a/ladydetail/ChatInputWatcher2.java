/*
 * Keeps the send button enabled only while the input box holds at least one character. It rechecks
 * the box's own text on every change, and its before and after callbacks do nothing.
 */
package com.a.a.ladydetail;

import android.text.Editable;
import android.text.TextWatcher;

final class ChatInputWatcher2 implements TextWatcher {
    final ChatActivityBak activity;

    ChatInputWatcher2(ChatActivityBak activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        activity.sendButton.setEnabled(activity.inputEdit.getText().length() > 0);
    }
}
