package com.a.a.ladydetail;

import android.content.Intent;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class WarmTipCreditsDialog extends MessageDialog
{
    public WarmTipCreditsDialog()
    {
    }

    public static WarmTipCreditsDialog newInstance(String s)
    {
        WarmTipCreditsDialog warmtipcreditsdialog = new WarmTipCreditsDialog();
        warmtipcreditsdialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, s);
        // Back presses and outside touches cannot dismiss it, so the user must choose one of the
        // two buttons.
        warmtipcreditsdialog.setCancelable(false);
        return warmtipcreditsdialog;
    }

    @Override
    public final boolean onCancel()
    {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
        return super.onCancel();
    }

    @Override
    public final boolean onConfirm()
    {
        Intent intent = new Intent(getActivity(), CreditsActivity.class);
        ((MailEditActivity)getActivity()).startActivityForResult(intent, 2013);
        getActivity().overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
        return super.onConfirm();
    }
}
