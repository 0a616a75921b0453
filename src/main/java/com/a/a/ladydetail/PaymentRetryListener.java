/*
 * Dialog button handler that closes the chrome client's payment activity; no result is set before
 * closing.
 */
package com.a.a.ladydetail;

import android.content.DialogInterface;

final class PaymentRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    final SecurePaymentChromeClient chromeClient;

    PaymentRetryListener(SecurePaymentChromeClient securepaymentchromeclient)
    {
        chromeClient = securepaymentchromeclient;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Looks up the activity through the client on each click; the dialog and button index are
        // unused.
        chromeClient.activity.closeActivity();
    }
}
