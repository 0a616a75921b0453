package com.a.a.ladydetail;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class ExitConfirmDialog extends MessageDialog
{
    public ExitConfirmDialog()
    {
    }

    public static ExitConfirmDialog newInstance(String s)
    {
        ExitConfirmDialog exitconfirmdialog = new ExitConfirmDialog();
        exitconfirmdialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, s);
        return exitconfirmdialog;
    }

    @Override
    public final boolean onConfirm()
    {
        // overridePendingTransition must follow finish() directly for the animation to apply to
        // the exit.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
        return super.onConfirm();
    }
}
