package com.a.a.ladydetail;

import android.support.v4.app.FragmentActivity;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class TypedWarmTipDialog extends MessageDialog
{
    /**
     * Re-read from the arguments in each handler, so it stays correct after the fragment is
     * recreated.
     */
    private int dialogType;

    public TypedWarmTipDialog()
    {
    }

    public static TypedWarmTipDialog newInstance(String s, int i)
    {
        TypedWarmTipDialog typedwarmtipdialog = new TypedWarmTipDialog();
        typedwarmtipdialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, s);
        // Stored after createArgs, which supplies the arguments bundle.
        typedwarmtipdialog.getArguments().putInt("type", i);
        return typedwarmtipdialog;
    }

    @Override
    public final boolean onCancel()
    {
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity instanceof MailEditActivity)
        {
            MailEditActivity maileditactivity = (MailEditActivity)fragmentactivity;
            dialogType = getArguments().getInt("type");
            if (dialogType == 1)
            {
                // An empty attachment list skips sending and ends the screen instead.
                if (maileditactivity.attachments.size() > 0)
                {
                    maileditactivity.sendAttachments();
                } else
                {
                    maileditactivity.setResult(-1);
                    maileditactivity.finishWithSlide();
                }
            } else
            {
                maileditactivity.setResult(-1);
                maileditactivity.finishWithSlide();
            }
        }
        return super.onCancel();
    }

    @Override
    public final boolean onConfirm()
    {
        // Read before the host check, unlike onCancel; both handlers use the same "type" key.
        dialogType = getArguments().getInt("type");
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity instanceof MailEditActivity)
        {
            MailEditActivity maileditactivity = (MailEditActivity)fragmentactivity;
            if (dialogType == 1)
            {
                maileditactivity.sendMail();
            } else
            {
                maileditactivity.sendAttachments();
            }
        }
        return super.onConfirm();
    }
}
