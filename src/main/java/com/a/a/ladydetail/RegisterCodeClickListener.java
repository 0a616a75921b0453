package com.a.a.ladydetail;

import android.view.View;

import com.quatelin.dialog.BirthDateDialog;
import com.quatelin.framework.emotion.UiUtils;

final class RegisterCodeClickListener
    implements android.view.View.OnClickListener
{

    final RegisterActivity activity;

    RegisterCodeClickListener(RegisterActivity registeractivity)
    {
        activity = registeractivity;
    }

    @Override
    public final void onClick(View view)
    {
        UiUtils.hideKeyboard(activity);
        activity.birthDate = activity.birthText.getText().toString();
        // The dialog is shown with an empty fragment tag.
        BirthDateDialog.newInstance(activity.birthDate).show(activity.getSupportFragmentManager(), "");
    }
}
