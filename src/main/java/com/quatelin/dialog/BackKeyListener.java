/*
 * Forwards the back key on a BaseDialog's window to its onBackPressed hook; returning false leaves
 * the key unconsumed, so default back handling still follows.
 */
package com.quatelin.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseDialog dialog;

    BackKeyListener(BaseDialog basedialog)
    {
        super();
        dialog = basedialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event)
    {
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode)
            dialog.onBackPressed();
        return false;
    }
}
