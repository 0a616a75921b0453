package com.a.a.ladydetail;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quatelin.util.CustomDialogBuilder;
import com.quatelin.charmingdate.R;

final class SecurePaymentChromeClient extends WebChromeClient
{

    final SecurePaymentWebActivity activity;

    SecurePaymentChromeClient(SecurePaymentWebActivity securepaymentwebactivity)
    {
        activity = securepaymentwebactivity;
    }

    @Override
    public final boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        CustomDialogBuilder customdialogbuilder = new CustomDialogBuilder(activity);
        customdialogbuilder.setTitle(R.string.title_payment_success);
        // s1 is the message text supplied by the page.
        customdialogbuilder.setMessage(s1);
        customdialogbuilder.setPositiveButton(R.string.btn_ok, new PaymentSuccessListener(this));
        activity.resultDialog = customdialogbuilder.create();
        activity.resultDialog.show();
        // Returning true tells the WebView the alert is handled, so it shows no dialog of its own.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webview, String s, String s1, JsResult jsresult)
    {
        CustomDialogBuilder customdialogbuilder = new CustomDialogBuilder(activity);
        customdialogbuilder.setTitle(R.string.title_payment_failed);
        customdialogbuilder.setMessage(s1);
        customdialogbuilder.setPositiveButton(R.string.btn_try_again, new PaymentRetryListener(this));
        customdialogbuilder.setNegativeButton(new PaymentCancelListener(this));
        // Cancelling at once makes the page's confirm() return false before the user sees the
        // native dialog.
        jsresult.cancel();
        activity.resultDialog = customdialogbuilder.create();
        activity.resultDialog.show();
        return true;
    }
}
