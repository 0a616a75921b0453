package com.quatelin.chatblock;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps MailComposeFragment's continue button enabled only while the lady ID field holds text;
 * only onTextChanged does anything.
 */
final class LadyIdTextWatcher implements TextWatcher {
   final MailComposeFragment fragment;

   LadyIdTextWatcher(MailComposeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void afterTextChanged(Editable editable) {

   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // Reads the field itself rather than the arguments: clearing it to zero characters
            // disables the button, and typing one character enables it.
            fragment.continueButton.setEnabled(fragment.ladyIdEdit.getText().length() > 0);
   }
}
