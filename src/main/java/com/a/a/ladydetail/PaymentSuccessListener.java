/*
 * Dialog button handler for a completed payment. It reports an OK result, then closes the chrome
 * client's activity.
 */
package com.a.a.ladydetail;

import android.content.DialogInterface;

final class PaymentSuccessListener
    implements android.content.DialogInterface.OnClickListener
{

    final SecurePaymentChromeClient chromeClient;

    PaymentSuccessListener(SecurePaymentChromeClient securepaymentchromeclient)
    {
        chromeClient = securepaymentchromeclient;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // -1 equals Activity.RESULT_OK, and it is set before closing so the caller can receive it.
        chromeClient.activity.setResult(-1);
        chromeClient.activity.closeActivity();
    }
}
