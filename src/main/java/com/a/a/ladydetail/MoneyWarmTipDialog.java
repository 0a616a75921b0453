package com.a.a.ladydetail;

import android.support.v4.app.FragmentActivity;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.mail.task.MailActionTask;

public final class MoneyWarmTipDialog extends MessageDialog
{
    public MoneyWarmTipDialog()
    {
    }

    public static MoneyWarmTipDialog newInstance(String s)
    {
        MoneyWarmTipDialog moneywarmtipdialog = new MoneyWarmTipDialog();
        moneywarmtipdialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, s);
        return moneywarmtipdialog;
    }

    @Override
    public final boolean onCancel()
    {
        FragmentActivity fragmentactivity = getActivity();
        // This is the only case that queues the task. The task is tagged with MailEditActivity's
        // class name and the string "money".
        if ((fragmentactivity instanceof MailEditActivity) && !((MailEditActivity)fragmentactivity).canSendEmf)
        {
            application.startTask(new MailActionTask(MailEditActivity.class.getName(), "money"));
        }
        return super.onCancel();
    }

    @Override
    public final boolean onConfirm()
    {
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity instanceof MailEditActivity)
        {
            ((MailEditActivity)fragmentactivity).hideGiftArea();
        }
        return super.onConfirm();
    }
}
