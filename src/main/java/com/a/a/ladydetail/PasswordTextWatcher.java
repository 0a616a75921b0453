/*
 * Enables the FindPasswordActivity submit button only while the email field holds at least one
 * character, re-checking on every text change. The before and after callbacks do nothing.
 */
package com.a.a.ladydetail;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {
    final FindPasswordActivity activity;

    PasswordTextWatcher(FindPasswordActivity findPasswordActivity)
    {
        activity = findPasswordActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The email field is read directly instead of the changed text s.
        boolean enabled = (activity.emailEdit.getText().length() > 0);
        activity.submitButton.setEnabled(enabled);
    }
}
