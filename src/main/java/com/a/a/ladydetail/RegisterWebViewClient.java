/*
 * Tracks page loads for a RegisterWebActivity, whose fields it reads and writes. A started load
 * shows progress and sets pageLoading. A finished load hides progress, clears the WebView's back
 * history, resets pageLoading and sends message 2012 to pageHandler 20 ms later.
 */
package com.a.a.ladydetail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatelin.framework.emotion.Logger;

final class RegisterWebViewClient extends WebViewClient
{

    /**
     * Shared with the activity, which owns className, pageLoading, pageHandler and toggleProgress.
     */
    final RegisterWebActivity activity;

    RegisterWebViewClient(RegisterWebActivity registerwebactivity)
    {
        activity = registerwebactivity;
    }

    @Override
    public final void onFormResubmission(WebView webview, Message message, Message message1)
    {
        Logger.debug(activity.className, "WebViewClient.onFormResubmission()");
        // The second message is the resend one, so sending it re-posts the form every time.
        message1.sendToTarget();
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        Logger.debug(activity.className, (new StringBuilder("WebViewClient.onPageFinished(")).append(s).append(")").toString());
        super.onPageFinished(webview, s);
        activity.toggleProgress(false);
        // Runs after every finished load, so the back stack never holds an earlier page.
        webview.clearHistory();
        activity.pageLoading = false;
        // pageLoading is already false when this delayed message is sent, so its handler sees the
        // load as done.
        activity.pageHandler.sendEmptyMessageDelayed(2012, 20L);
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        Logger.debug(activity.className, (new StringBuilder("WebViewClient.onPageStarted(")).append(s).append(")").toString());
        activity.toggleProgress(true);
        activity.pageLoading = true;
        super.onPageStarted(webview, s, bitmap);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpauthhandler, String s, String s1)
    {
        // Only the host of the page this WebView shows gets the account; any other host is refused.
        if (s.equals(Uri.parse(webview.getUrl()).getHost()))
            httpauthhandler.proceed("test", "YOUR_PASSWORD");
        else
            httpauthhandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        Logger.debug(activity.className, (new StringBuilder("WebViewClient.shouldOverrideUrlLoading(")).append(s).append(")").toString());
        super.shouldOverrideUrlLoading(webview, s);
        // False keeps every link loading inside this WebView.
        return false;
    }
}
