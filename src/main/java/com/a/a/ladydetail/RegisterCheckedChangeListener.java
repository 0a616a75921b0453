/*
 * Copies a compound button's checked state onto the registration activity's agree checkbox.
 */
package com.a.a.ladydetail;

import android.widget.CompoundButton;

final class RegisterCheckedChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final RegisterActivity activity;

    RegisterCheckedChangeListener(RegisterActivity registeractivity)
    {
        activity = registeractivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Copies the flag rather than toggling it, so repeated events with the same state leave
        // the checkbox unchanged.
        activity.agreeCheck.setChecked(flag);
    }
}
