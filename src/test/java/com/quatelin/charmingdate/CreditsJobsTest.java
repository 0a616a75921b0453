package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.dialogText;
import static com.quatelin.charmingdate.AppDriver.shows;
import static com.quatelin.charmingdate.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.a.a.ladydetail.BuyCreditsActivity;
import com.a.a.ladydetail.BuyCreditsInfoActivity;
import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.CreditsActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.MailEditActivity;
import com.a.a.ladydetail.SecurePaymentPageActivity;
import com.a.a.ladydetail.SecurePaymentWebActivity;
import com.quatelin.chatblock.PaymentWebFragment;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The credits jobs: the balance, buying credits in the payment page, the secure card payment. */
@RunWith(RobolectricTestRunner.class)
public class CreditsJobsTest {

	static final String UNPAID = "Your payment was not completed. No money has been taken.";

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	/** What the WebView would fetch: the page at url with the app's cookies, following redirects. */
	static String[] fetch(String url, String post) throws Exception {
		for (int hops = 0; hops < 5; hops++) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			String cookie = CookieManager.getInstance().getCookie(url);
			if (cookie != null) c.setRequestProperty("Cookie", cookie);
			if (post != null) {
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(post.getBytes("UTF-8"));
				out.close();
			}
			if (c.getResponseCode() == 302) {
				url = new URL(new URL(url), c.getHeaderField("Location")).toString();
				post = null;
				continue;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
			return new String[] { url, b.toString("UTF-8") };
		}
		throw new AssertionError("too many redirects");
	}

	/** Submits the page's form as the WebView would: its hidden fields plus the fields the user fills. */
	static String[] submit(String[] page, String fields) throws Exception {
		Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">").matcher(page[1]);
		assertTrue(page[1], form.find());
		StringBuilder body = new StringBuilder(fields);
		Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(page[1]);
		while (hidden.find()) body.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
		return fetch(new URL(new URL(page[0]), form.group(1)).toString(), body.toString());
	}

	/** Makes the call the page's script makes on the app's "payment" bridge of that WebView. */
	static void runPageScript(WebView webView, String html) throws Exception {
		Matcher m = Pattern.compile("window\\.payment\\.(\\w+)\\(\"((?:[^\"\\\\]|\\\\.)*)\"\\)").matcher(html);
		assertTrue(html, m.find());
		Object bridge = shadowOf(webView).getJavascriptInterface("payment");
		bridge.getClass().getMethod(m.group(1), String.class).invoke(bridge, m.group(2));
		AppDriver.idle();
	}

	/** The credits page the app loaded, then the pack bought there; the outcome goes to the app. */
	static void buyPack(PaymentWebFragment page, int credits) throws Exception {
		String[] form = fetch(shadowOf(page.webView).getLastLoadedUrl(), null);
		runPageScript(page.webView, submit(form, "pack=" + credits + "&card=4111111111111111")[1]);
	}

	static void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		AppDriver.idle();
	}

	/** OK on the "not enough money" tip that the screen shows under tag no_money. */
	static void confirmNoMoney(FragmentActivity screen) {
		DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("no_money");
		assertTrue(shows(tip.getDialog().getWindow().getDecorView(), "You do not have enough credits."));
		tip.getDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** The Buy credits menu page. */
	static PaymentWebFragment openBuyCredits(HomeActivity home) throws Exception {
		home.findViewById(R.id.menu_buy_credits).performClick();
		AppDriver.idle();
		return (PaymentWebFragment) home.getSupportFragmentManager().findFragmentById(R.id._frame_home_fragment);
	}

	@Test
	public void buyCreditsInTheMenuPageAnswersUnpaid() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		PaymentWebFragment page = openBuyCredits(home);
		String url = shadowOf(page.webView).getLastLoadedUrl();
		assertEquals("http://localhost:18080/s0/web/member/qpidnetworkurl/toid/99/device_type/30/?url=/member/addcredits/&ismobile=1", url);
		AppDriver.assertHttpLoginOnlyForThePage(page.webView);
		String[] credits = fetch(url, null);
		assertTrue(credits[1], credits[1].contains("Balance: <span id=\"balance\">20</span>"));

		runPageScript(page.webView, submit(credits, "pack=32&card=4111111111111111")[1]);
		assertEquals("Payment failed", dialogText(R.id.title));
		assertEquals(UNPAID, dialogText(R.id.message));
		assertEquals(20.0, Stubs.state.account("CM1001").credits, 0);
		assertEquals(Boolean.FALSE, Stubs.state.account("CM1001").payments.get(0).get("paid"));
		clickDialog(R.id.positiveButton);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// A page opened without a valid session answers with a tip.
		Stubs.state.expireSessions();
		runPageScript(page.webView, fetch(url, null)[1]);
		assertEquals("Payment", dialogText(R.id.title));
		assertEquals("Your session has expired. Please log in again.", dialogText(R.id.message));
	}

	@Test
	public void paidCreditsGrowOnTheServerAndShowInMyProfile() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		PaymentWebFragment page = openBuyCredits(home);
		Stubs.state.setPaymentsPaid(true);
		buyPack(page, 32);
		assertEquals("Payment succeeded", dialogText(R.id.title));
		assertEquals("32 credits have been added to your account.", dialogText(R.id.message));
		assertEquals(52.0, Stubs.state.account("CM1001").credits, 0);
		clickDialog(R.id.positiveButton);
		home.findViewById(R.id.menu_my_profile).performClick();
		ProfileJobsTest.waitText(home, R.id.tvLadyDesc2, "Credit Balance: 52");
	}

	@Test
	public void chatWithoutCreditsBuysThenReadsTheBalanceAgain() throws Exception {
		HomeActivity home = AppDriver.login("poor@example.com", "secret3");
		LadyDetailActivity lady = ProfileJobsTest.openLady(home, 0);
		lady.findViewById(R.id.btnChat).performClick();
		ChatActivity chat = AppDriver.follow(ChatActivity.class);
		AppDriver.type(chat, R.id.edt_input, "Hello Anna, how are you today?");
		chat.findViewById(R.id.btn_send).performClick();
		AppDriver.idle();
		assertEquals(0f, AppDriver.app().accountManager.getScore(), 0);
		confirmNoMoney(chat);

		CreditsActivity credits = AppDriver.follow(CreditsActivity.class);
		PaymentWebFragment page = (PaymentWebFragment) credits.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		Stubs.state.setPaymentsPaid(true);
		buyPack(page, 16);
		assertEquals("Payment succeeded", dialogText(R.id.title));
		clickDialog(R.id.positiveButton);
		credits.onBackPressed();
		shadowOf(chat).receiveResult(credits.getIntent(), shadowOf(credits).getResultCode(), null);
		AppDriver.until("balance read", () -> AppDriver.app().accountManager.getScore() == 16f);
		chat.findViewById(R.id.btn_send).performClick();
		AppDriver.idle();
		assertEquals("", AppDriver.text(chat, R.id.edt_input));
	}

	@Test
	public void mailWithoutCreditsKeepsTheTipWhileUnpaid() throws Exception {
		HomeActivity home = AppDriver.login("poor@example.com", "secret3");
		LadyDetailActivity lady = ProfileJobsTest.openLady(home, 0);
		lady.findViewById(R.id.btnSendMail).performClick();
		final MailEditActivity mail;
		// The editor asks the site in onCreate and listens from onStart: the stub (which answers
		// while holding its state) answers once the screen is up, as a network would.
		synchronized (Stubs.state) {
			mail = AppDriver.follow(MailEditActivity.class);
		}
		Callable<Boolean> tip = () -> mail.getSupportFragmentManager().findFragmentByTag("no_money") != null;
		AppDriver.until("no money tip", tip);
		confirmNoMoney(mail);

		CreditsActivity credits = AppDriver.follow(CreditsActivity.class);
		PaymentWebFragment page = (PaymentWebFragment) credits.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		buyPack(page, 16);
		assertEquals("Payment failed", dialogText(R.id.title));
		assertEquals(UNPAID, dialogText(R.id.message));
		clickDialog(R.id.negativeButton);
		credits.onBackPressed();
		AppDriver.idle();
		assertTrue(mail.getSupportFragmentManager().findFragmentByTag("no_money") == null);
		shadowOf(mail).receiveResult(credits.getIntent(), shadowOf(credits).getResultCode(), null);
		AppDriver.until("no money tip again", tip);
		assertEquals(0.0, Stubs.state.account("CM1003").credits, 0);
	}

	/** The credits page's card link, tapped in the page; then the 32-credit pack in the app's pack list. */
	static void choosePack(HomeActivity home) throws Exception {
		PaymentWebFragment page = openBuyCredits(home);
		Matcher link = Pattern.compile("<a id=\"card\" href=\"([^\"]+)\"").matcher(fetch(shadowOf(page.webView).getLastLoadedUrl(), null)[1]);
		assertTrue(link.find());
		assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link.group(1).replace("&amp;", "&")));
		BuyCreditsActivity packs = AppDriver.follow(BuyCreditsActivity.class);
		shadowOf((ListView) packs.findViewById(R.id.lvCreditPacks)).performItemClick(1);
	}

	static void proceedRefused(BuyCreditsInfoActivity form, String message) {
		form.findViewById(R.id.btnProceed).performClick();
		assertEquals(message, toast());
	}

	@Test
	public void securePaymentFormChecksThenUnpaid() throws Exception {
		// No card is kept for this account: the pack leads to the billing form.
		choosePack(AppDriver.login("poor@example.com", "secret3"));
		BuyCreditsInfoActivity form = AppDriver.follow(BuyCreditsInfoActivity.class);
		assertEquals("32 Credit Pack for US$ 34.99", AppDriver.text(form, R.id.tvSelectedCount));
		proceedRefused(form, "Enter your email.");
		AppDriver.type(form, R.id.edtEmail, "john@");
		proceedRefused(form, "The email is not valid.");
		AppDriver.type(form, R.id.edtEmail, "john@example.com");
		proceedRefused(form, "Enter the billing name.");
		AppDriver.type(form, R.id.edtBillingName, "Peter Poor");
		proceedRefused(form, "Choose the country.");
		AppDriver.pickCountry(form, R.id.spnCountry, "US");
		proceedRefused(form, "Enter the phone number.");
		AppDriver.type(form, R.id.edtPhoneNo, "5550101");
		AppDriver.type(form, R.id.edtStreetAddress, "1 Main St");
		AppDriver.type(form, R.id.edtCity, "Springfield");
		AppDriver.type(form, R.id.edtState, "IL");
		proceedRefused(form, "Enter the postal code.");
		AppDriver.type(form, R.id.edtCode, "62701");
		form.findViewById(R.id.btnProceed).performClick();

		SecurePaymentWebActivity web = AppDriver.follow(SecurePaymentWebActivity.class);
		WebView webView = (WebView) web.findViewById(R.id.webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://localhost:18080/s0/payment?checkout="));
		AppDriver.assertHttpLoginOnlyForThePage(webView);
		// The stub reads the AES checkout: the order and the billing details arrived.
		String[] order = fetch(url, null);
		assertTrue(order[1], order[1].contains("Order for Peter (CM1003): 32 credits"));
		assertTrue(order[1], order[1].contains("Billing name: Peter Poor"));
		runPageScript(webView, submit(order, "card=4111111111111111&expiry=12/27&cvv=123")[1]);
		assertEquals("Payment failed", dialogText(R.id.title));
		assertEquals(UNPAID, dialogText(R.id.message));
		assertEquals(0.0, Stubs.state.account("CM1003").credits, 0);
		clickDialog(R.id.positiveButton);
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
	}

	/** The browser engine's part of WebView.postUrl, which the WebView shadow leaves out: it keeps the POST. */
	public static class PostingWebView extends WebView {
		String postedUrl;
		String postedBody;

		public PostingWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedBody = new String(postData);
			super.postUrl(url, postData);
		}
	}

	/** Screens created from now on get PostingWebView for their layouts' WebView. */
	static Application.ActivityLifecycleCallbacks postingWebViews() {
		Application.ActivityLifecycleCallbacks cb = new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity a, Bundle b) {
				a.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
					public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
						return name.equals("WebView") ? new PostingWebView(c, attrs) : null;
					}

					public View onCreateView(String name, Context c, AttributeSet attrs) {
						return onCreateView(null, name, c, attrs);
					}
				});
			}

			public void onActivityCreated(Activity a, Bundle b) {
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}

			public void onActivityDestroyed(Activity a) {
			}
		};
		AppDriver.app().registerActivityLifecycleCallbacks(cb);
		return cb;
	}

	@Test
	public void quickPaymentRechecksThePasswordThenUnpaid() throws Exception {
		// The site keeps John's card: the pack leads to the quick payment with it.
		choosePack(AppDriver.login("john@example.com", "secret1"));
		SecurePaymentPageActivity pay = AppDriver.follow(SecurePaymentPageActivity.class);
		assertEquals("**** **** **** 1111", AppDriver.text(pay, R.id.tvCardNum));
		assertEquals("12/27", AppDriver.text(pay, R.id.tvExpirationDate));
		pay.findViewById(R.id.tvBtnOrderNow).performClick();
		assertEquals("Enter your password.", toast());
		AppDriver.type(pay, R.id.edtLoginPassword, "secret2");
		pay.findViewById(R.id.tvBtnOrderNow).performClick();
		assertEquals("The password is wrong.", toast());
		AppDriver.type(pay, R.id.edtLoginPassword, "secret1");
		Application.ActivityLifecycleCallbacks posting = postingWebViews();
		pay.findViewById(R.id.tvBtnOrderNow).performClick();
		SecurePaymentWebActivity web = AppDriver.follow(SecurePaymentWebActivity.class);
		AppDriver.app().unregisterActivityLifecycleCallbacks(posting);

		PostingWebView webView = (PostingWebView) web.findViewById(R.id.webView);
		assertEquals("http://localhost:18080/s0/payment/checkout", webView.postedUrl);
		assertTrue(webView.postedBody, webView.postedBody.matches("checkout=[0-9a-f]+"));
		runPageScript(webView, fetch(webView.postedUrl, webView.postedBody)[1]);
		assertEquals("Payment failed", dialogText(R.id.title));
		Map<String, Object> record = Stubs.state.account("CM1001").payments.get(0);
		assertEquals("quick", record.get("channel"));
		assertEquals(Boolean.FALSE, record.get("paid"));
		Map<?, ?> sent = (Map<?, ?>) record.get("order");
		assertEquals("CM1001", sent.get("manid"));
		assertEquals("32", sent.get("number"));
		assertEquals(20.0, Stubs.state.account("CM1001").credits, 0);
	}
}
