/*
 * Hosts the credits payment page in a WebView. onCreateView finds the WebView. onActivityCreated
 * then sets up JavaScript, the "payment" bridge and the view and chrome clients. It loads the page
 * at once when the current site has a session cookie; otherwise it polls with PaymentPollRunnable
 * and shows a cancelable loading dialog. The page URL is built from the stored payment_credits
 * preference. Dialogs from the bridge handler, the chrome client and this class share the single
 * dialog field, and the builders here dismiss the previous dialog before replacing it.
 */
package com.quatelin.chatblock;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.a.a.ladydetail.HomeActivity;
import com.galbeto.app.core.QpidApplication;
import com.a.a.e.JSInvokeClass;
import com.quatelin.util.CustomDialog;
import com.quatelin.util.CustomDialogBuilder;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;

public final class PaymentWebFragment extends BaseFragment {

    /**
     * What codes that PaymentMessageHandler switches on.
     */
    public static final int PAYMENT_SUCCESS_MSG = 2021;
    public static final int PAYMENT_FAILED_MSG = 2020;
    public static final int PAYMENT_TIP_MSG = 2025;
    public WebView webView;
    private LinearLayout container;
    /**
     * True while network images are blocked for the first load;
     * PaymentWebViewClient.onPageFinished unblocks them and clears this flag.
     */
    boolean imagesBlocked = false;
    /**
     * Shown while the cookie poll runs and on each page start, and dismissed when a page finishes;
     * cancelling it stops the poll through PaymentCancelListener.
     */
    ProgressDialog loadingDialog;

    /**
     * The app dialog currently shown for this page, shared with the listeners and clients;
     * dismissDialog sets it to null.
     */
    CustomDialog dialog;
    /**
     * Text of the latest bridge message, read by the dialog builders.
     */
    String message;

    /**
     * Runs PaymentPollRunnable. pollCount counts its runs and is reset to zero when the poll
     * stops, gives up or is cancelled.
     */
    Handler pollHandler = new Handler();
    int pollCount = 0;

    /**
     * Built when the fragment is constructed, so the clients, handler and poll runnable all hold
     * this instance from the start.
     */
    WebViewClient webViewClient = new PaymentWebViewClient(this);

    WebChromeClient webChromeClient = new PaymentWebChromeClient(this);

    Handler messageHandler = new PaymentMessageHandler(this);

    Runnable pollRunnable = new PaymentPollRunnable(this);

    public static PaymentWebFragment newInstance() {
        PaymentWebFragment fragment = new PaymentWebFragment();
        return fragment;
    }

    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The site's cookie is copied into the WebView cookie store and synced before the load, so the
     * page request carries the session.
     */
    final void loadPaymentUrl() {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(app.deviceManager.getCurrentSite().getDomain(), app.deviceManager.getCurrentSite().getCookie());
        CookieSyncManager.getInstance().sync();

        String url = app.getPrefs().getString("payment_credits", "");
        // With no stored payment_credits value nothing loads, though focus is still requested
        // below.
        if (!url.equals("")) {
            // The cache is cleared so the page is fetched fresh. The URL is the site domain, a
            // fixed member path, the screen size code, the stored value as the url parameter, and
            // ismobile=1.
            webView.clearCache(true);
            // 充值地址
            String paymentUrl = StringUtil.concat(app.deviceManager.getCurrentSite().getDomain(), "/",
                    "member/qpidnetworkurl/toid/99/device_type/", QpidApplication.screenSizeCode, "/?url=", url, "&ismobile=1");
            Logger.info("test_credits", "Url is： " + paymentUrl);
            webView.loadUrl(paymentUrl);
        }
        webView.requestFocusFromTouch();
    }

    /**
     * Replaces any open dialog with a non-cancelable failure dialog; both of its buttons move the
     * WebView back.
     */
    public final void showPaymentFailedDialog() {
        dismissDialog();
        CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
        builder.setTitle(R.string.title_payment_failed);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_try_again, new PaymentRetryListener(this));
        builder.setNegativeButton(new PaymentFailedCancelListener(this));
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public final void showPaymentTipsDialog() {
        dismissDialog();
        CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
        builder.setTitle(R.string.title_payment_tips);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_ok, new PaymentTipsOkListener(this));
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Moves by 1 minus the history size. Example: with 4 entries and the last one current, the
     * step is -3 and lands on the first entry. With the second entry current, -3 is out of range,
     * so the check skips the move.
     */
    public final void goBackInWebView() {
        Logger.info("test_credits", "the size is: " + webView.copyBackForwardList().getSize());
        if (webView.canGoBackOrForward(1 - webView.copyBackForwardList().getSize())) {
            webView.goBackOrForward(1 - webView.copyBackForwardList().getSize());
            // In HomeActivity the left action bar slot gets the menu icon again, replacing the
            // back icon that onPageFinished set.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).getCustomActionBar().setContent(
                    R.id.frame_actionbar_left_container, R.drawable.icon_menu, 2);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The JSInvokeClass bridge, built around messageHandler, is exposed to page scripts under
        // the name "payment".
        JSInvokeClass jsic = new JSInvokeClass(messageHandler);
        webView.addJavascriptInterface(jsic, "payment");
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until the first page finishes, as tracked by imagesBlocked.
        ws.setBlockNetworkImage(true);
        imagesBlocked = true;
        ws.setDefaultTextEncodingName("utf-8");
        ws.setBuiltInZoomControls(true);
        ws.setDomStorageEnabled(true);
        webView.setInitialScale(100);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // Created before any load, because both the poll path below and
        // PaymentWebViewClient.onPageStarted show it.
        loadingDialog = UiUtils.createProgressDialog((Context) getActivity());
        loadingDialog.setOnCancelListener(new PaymentCancelListener(this));
        // With a cookie the page loads at once. Without one, polling starts immediately and the
        // loading dialog stays up until a page finishes or the user cancels it.
        if (app.deviceManager.getCurrentSite().getCookie() != null) {
            loadPaymentUrl();
        } else {
            // wait for the session before loading the payment page
            pollCount = 0;
            pollHandler.postDelayed(pollRunnable, 0);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView and its LinearLayout parent are found here, so onActivityCreated depends on
        // this having run first.
        View root = inflater.inflate(R.layout.activity_webview, container, false);
        webView = (WebView) root.findViewById(R.id.webView);
        this.container = (LinearLayout) root.findViewById(R.id.webPage);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its container before destroy, as WebView.destroy expects a
        // view that is no longer attached.
        if (webView != null) {
            container.removeView(webView);
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
