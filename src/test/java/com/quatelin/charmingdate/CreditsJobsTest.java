package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.a.a.ladydetail.HomeActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CreditsJobsTest {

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

	/** Runs what the result page's script calls on the app's "payment" bridge of that WebView. */
	static void runPageScript(WebView webView, String html) throws Exception {
		Matcher m = Pattern.compile("window\\.payment\\.(\\w+)\\(\"((?:[^\"\\\\]|\\\\.)*)\"\\)").matcher(html);
		assertTrue(html, m.find());
		Object bridge = shadowOf(webView).getJavascriptInterface("payment");
		bridge.getClass().getMethod(m.group(1), String.class).invoke(bridge, m.group(2));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The Buy credits menu page, after checking that the stub serves the URL the app loads there. */
	static PaymentWebFragment openBuyCredits(HomeActivity home) throws Exception {
		home.findViewById(R.id.menu_buy_credits).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (PaymentWebFragment) home.getSupportFragmentManager().findFragmentById(R.id._frame_home_fragment);
	}

	static void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buyCreditsInTheMenuPageAnswersUnpaid() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		PaymentWebFragment page = openBuyCredits(home);
		String url = shadowOf(page.webView).getLastLoadedUrl();
		assertEquals("http://localhost:18080/s0/web/member/qpidnetworkurl/toid/99/device_type/30/?url=/member/addcredits/&ismobile=1", url);
		String[] credits = fetch(url, null);
		assertTrue(credits[1], credits[1].contains("Balance: <span id=\"balance\">20</span>"));

		runPageScript(page.webView, submit(credits, "pack=32&card=4111111111111111")[1]);
		assertEquals("Payment failed", dialogText(R.id.title));
		assertEquals("Your payment was not completed. No money has been taken.", dialogText(R.id.message));
		assertEquals(20.0, Stubs.state.account("CM1001").credits, 0);
		assertEquals(Boolean.FALSE, Stubs.state.account("CM1001").payments.get(0).get("paid"));
		clickDialog(R.id.positiveButton);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		Stubs.state.expireSessions();
		runPageScript(page.webView, fetch(url, null)[1]);
		assertEquals("Payment", dialogText(R.id.title));
		assertEquals("Your session has expired. Please log in again.", dialogText(R.id.message));
	}

	@Test
	public void paidCreditsGrowOnTheServerAndInTheProfile() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		PaymentWebFragment page = openBuyCredits(home);
		Stubs.state.setPaymentsPaid(true);
		String[] credits = fetch(shadowOf(page.webView).getLastLoadedUrl(), null);
		runPageScript(page.webView, submit(credits, "pack=32&card=4111111111111111")[1]);
		assertEquals("Payment succeeded", dialogText(R.id.title));
		assertEquals("32 credits have been added to your account.", dialogText(R.id.message));
		assertEquals(52.0, Stubs.state.account("CM1001").credits, 0);
		clickDialog(R.id.positiveButton);
		home.findViewById(R.id.menu_my_profile).performClick();
		ProfileJobsTest.waitText(home, R.id.tvLadyDesc2, "Credit Balance: 52");
	}
}
