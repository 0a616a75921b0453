package com.a.a.ladydetail;

import android.text.Editable;
import android.text.TextWatcher;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;

final class HeadlineTextWatcher
    implements TextWatcher
{

    final MyProfileEditActivity activity;
    /**
     * Set in beforeTextChanged and read in afterTextChanged, so it depends on the framework
     * calling them in that order.
     */
    private CharSequence lastText;
    private int maxLength;
    private int selectionStart;

    HeadlineTextWatcher(MyProfileEditActivity myprofileeditactivity)
    {
        activity = myprofileeditactivity;
        maxLength = 60;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        selectionStart = activity.headlineEdit.getSelectionStart();
        if (lastText.length() > maxLength)
        {
            // Example: 63 characters with a maximum of 60 deletes indices 60 to 63, leaving 60
            // characters.
            editable.delete(maxLength, lastText.length());
            int i = selectionStart;
            activity.headlineEdit.setText(editable);
            // The saved cursor is clamped to the new length, so a cursor at 63 moves to 60 and a
            // cursor at 10 stays at 10.
            activity.headlineEdit.setSelection(Math.min(i, activity.headlineEdit.getText().length()));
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
        activity.headlineLength = charsequence.length();
        if (i > maxLength)
        {
            // 4000 is the display duration passed to ToastUtil.
            ToastUtil.showToast(activity.getApplicationContext(), R.string.msg_pro_headline_err, 4000);
        }
    }
}
