package com.a.a.ladydetail;

import android.text.Editable;
import android.text.TextWatcher;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;

final class IdealTextWatcher
    implements TextWatcher
{

    final MyProfileEditActivity activity;
    private CharSequence lastText;
    private int maxLength;
    private int selectionStart;

    IdealTextWatcher(MyProfileEditActivity myprofileeditactivity)
    {
        activity = myprofileeditactivity;
        maxLength = 2000;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        selectionStart = activity.idealMatchEdit.getSelectionStart();
        if (lastText.length() > maxLength)
        {
            editable.delete(maxLength, lastText.length());
            // The clamp is computed from the truncated editable before setText. Example: a cursor
            // at 2005 in a 2005-character text lands at 2000.
            int i = Math.min(selectionStart, editable.length());
            activity.idealMatchEdit.setText(editable);
            activity.idealMatchEdit.setSelection(i);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        lastText = charsequence;
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        i = charsequence.length();
        // Recorded before any truncation, so idealLength can briefly hold a value above 2000.
        activity.idealLength = charsequence.length();
        if (i > maxLength)
        {
            ToastUtil.showToast(activity.getApplicationContext(), R.string.msg_pro_ideal_err, 4000);
        }
    }
}
