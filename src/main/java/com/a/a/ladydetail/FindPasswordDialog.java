package com.a.a.ladydetail;

import android.content.Intent;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class FindPasswordDialog extends MessageDialog
{
    public FindPasswordDialog()
    {
    }

    public static FindPasswordDialog newInstance(String s, String s1)
    {
        FindPasswordDialog findpassworddialog = new FindPasswordDialog();
        findpassworddialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, s);
        // Relies on createArgs having set the arguments bundle first. Keeping the email in
        // arguments rather than a field lets it survive the fragment being recreated.
        findpassworddialog.getArguments().putString("email", s1);
        return findpassworddialog;
    }

    @Override
    public final boolean onConfirm()
    {
        Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
        intent.putExtra("email", getArguments().getString("email"));
        startActivity(intent);
        // Finishing after startActivity makes the new screen replace this one.
        getActivity().finish();
        return super.onConfirm();
    }
}
