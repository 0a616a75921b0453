/*
 * Warm-tip message dialog with OK and Cancel buttons. newInstance builds its arguments through
 * MessageDialog.createArgs with the given text. Confirming opens the credits screen, and
 * cancelling finishes the host activity when that host is a mail-detail screen.
 */
package com.quatelin.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.a.a.ladydetail.CreditsActivity;
import com.a.a.ladydetail.MailDetailActivity;
import com.quatelin.charmingdate.R;

public final class CreditsTipDialog extends MessageDialog
{
  public static CreditsTipDialog newInstance(String paramString)
  {
    CreditsTipDialog localCreditsTipDialog = new CreditsTipDialog();
    localCreditsTipDialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, paramString);
    return localCreditsTipDialog;
  }

  @Override
  public final boolean onCancel()
  {
    if ((getActivity() instanceof MailDetailActivity))
      getActivity().finish();
    return super.onCancel();
  }

  @Override
  public final boolean onConfirm()
  {
    Intent localIntent = new Intent(getActivity(), CreditsActivity.class);
    // Started for a result with request code 2018, so the host activity's result handler sees that
    // code when the credits screen returns.
    getActivity().startActivityForResult(localIntent, 2018);
    getActivity().overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
    return super.onConfirm();
  }

  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }
}
