/*
 * OK-only warm-tip dialog. When it is confirmed while a current activity exists and that activity
 * is not the login screen, it resets the application and starts a new login before closing.
 */
package com.quatelin.dialog;

import com.a.a.ladydetail.LoginActivity;
import com.quatelin.charmingdate.R;

public final class LoginTipDialog extends MessageDialog
{
  public static LoginTipDialog newInstance(String paramString)
  {
    LoginTipDialog localLoginTipDialog = new LoginTipDialog();
    localLoginTipDialog.createArgsOkOnly(R.string.title_warm_tip, paramString);
    return localLoginTipDialog;
  }

  @Override
  public final boolean onConfirm()
  {
    if ((application.getCurrentActivity() != null) && (!LoginActivity.class.getName().equals(application.getCurrentActivity().getClass().getName())))
      application.resetAndRelogin();
    return super.onConfirm();
  }
}
