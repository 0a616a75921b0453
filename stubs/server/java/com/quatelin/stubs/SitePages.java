/*
 * The non-API part of the replacement dating-site server (stubs/server, for tests and the start
 * command): the site's base page (cookie handshake), help pages, the web registration page, the
 * credits and secure payment pages (unpaid unless a test calls StubState.setPaymentsPaid(true)),
 * the virtual-gift XML (list and purchase), placeholder media (ladies' photos, videos, emoticons,
 * gifts), uploaded photos, voice upload/download and the update APK.
 */
package com.quatelin.stubs;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

final class SitePages {

	/** SYNC_CONFIG "x".addcredits_url: the credits page, relative to the site's domain (/sN/web). */
	static final String ADDCREDITS_PATH = "/member/addcredits/";

	/** The help topics of AppConfig's getHelp*Url methods, with their titles. */
	private static final Map<String, String> HELP = new LinkedHashMap<String, String>();
	static {
		HELP.put("account_basics", "Account basics");
		HELP.put("live_chat", "Live chat");
		HELP.put("search_favorites", "Search and favourites");
		HELP.put("emf_mails", "EMF mails");
		HELP.put("admirer_mails", "Admirer mails");
		HELP.put("virtual_gifts", "Virtual gifts");
		HELP.put("costs_payments", "Costs and payments");
		HELP.put("security_privacy", "Security and privacy");
		HELP.put("more_questions", "More questions");
		HELP.put("about2", "About us");
		HELP.put("term2", "Terms of use");
		HELP.put("privacy2", "Privacy policy");
		HELP.put("feedback2", "Feedback");
	}

	/** Credit packs of the credits page: credits and price in US$. */
	private static final int[][] PACKS = { { 16, 1999 }, { 32, 3499 }, { 64, 5999 } };

	/** The app's AesEncryptor key and IV (its placeholders), needed to read a secure checkout order. */
	private static final String CHECKOUT_KEY = "KEY_PLACEHOLDER1";
	private static final String CHECKOUT_IV = "IV_PLACEHOLDER16";

	private final SiteServer server;
	private final StubState state;

	SitePages(SiteServer server) {
		this.server = server;
		this.state = server.state;
	}

	SiteReply sitePage(SiteRequest req) {
		return SiteReply.html(page("Site " + req.siteId) + "<p>Welcome to site " + req.siteId + ".</p>" + end());
	}

	SiteReply handle(SiteRequest req) throws Exception {
		String p = req.sitePath;
		if (p.equals("/livechat/setstatus.php")) return giftXml(req);
		if (p.startsWith("/virtual_img/pic/")) return giftMedia(p.substring("/virtual_img/pic/".length()));
		if (p.startsWith(state.emoticonPath)) return emoticonMedia(p.substring(state.emoticonPath.length()));
		if (p.startsWith("/photos/")) return ladyPhoto(p.substring("/photos/".length()));
		if (p.startsWith("/uploads/")) return upload(p.substring("/uploads/".length()));
		if (p.startsWith("/videos/")) return videoMedia(p.substring("/videos/".length()));
		if (p.startsWith("/www/help/")) return help(req, p.substring("/www/help/".length()));
		if (p.startsWith("/web/member/qpidnetworkurl/")) return redirector(req);
		if (p.startsWith("/web/member/join2/") || p.startsWith("/register/captcha")) return registerForm(req, null);
		if (p.equals("/register/submit")) return registerSubmit(req);
		if (p.equals("/web" + ADDCREDITS_PATH) || p.equals("/web" + ADDCREDITS_PATH.substring(0, ADDCREDITS_PATH.length() - 1))) {
			return creditsPage(req);
		}
		if (p.equals("/web" + ADDCREDITS_PATH + "pay")) return creditsPay(req);
		if (p.equals("/payment") || p.equals("/payment/")) return securePaymentPage(req);
		if (p.equals("/payment/submit")) return payment(req, "secure");
		if (p.equals("/payment/checkout")) return payment(req, "quick");
		return SiteReply.notFound();
	}

	// ------------------------------------------------------------------ html helpers

	private static String page(String title) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>";
	}

	private static String end() {
		return "</body></html>";
	}

	static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A JavaScript string literal. */
	private static String js(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("<", "\\u003c") + "\"";
	}

	// ------------------------------------------------------------------ help

	private SiteReply help(SiteRequest req, String rest) {
		String topic = rest.endsWith("/") ? rest.substring(0, rest.length() - 1) : rest;
		String title = HELP.get(topic);
		if (title == null) return SiteReply.notFound();
		StringBuilder sb = new StringBuilder(page(title));
		if (topic.equals("costs_payments")) {
			sb.append("<p>Sending an EMF mail costs ").append(SiteApi.money(state.mailCredits)).append(" credit or ")
					.append(state.mailPoints).append(" bonus points. A love call needs at least ")
					.append(SiteApi.money(state.loveCallCredits)).append(" credits. A paid video stays available for ")
					.append(state.videoValidDays).append(" days.</p>");
		} else {
			sb.append("<p>This page answers common questions about ").append(esc(title.toLowerCase(Locale.ENGLISH)))
					.append(" on site ").append(req.siteId).append(".</p>");
		}
		sb.append(end());
		return SiteReply.html(sb.toString());
	}

	// ------------------------------------------------------------------ web registration

	/** /sN/web/member/qpidnetworkurl/toid/<n>/...?url=<target>: opens the target page with the session cookie. */
	private SiteReply redirector(SiteRequest req) {
		String target = req.param("url", "/");
		String location;
		if (target.startsWith("http://") || target.startsWith("https://")) {
			location = target;
		} else {
			location = "/s" + req.siteId + "/web" + (target.startsWith("/") ? target : "/" + target);
		}
		if ("1".equals(req.param("ismobile")) && location.indexOf('?') < 0) location += "?ismobile=1";
		SiteReply r = SiteReply.redirect(location);
		return server.withCookie(req, r);
	}

	private SiteReply registerForm(SiteRequest req, String message) {
		StringBuilder sb = new StringBuilder(page("Join for free"));
		if (message != null) sb.append("<p class=\"error\" id=\"error\">").append(esc(message)).append("</p>");
		sb.append("<form method=\"post\" action=\"/s").append(req.siteId).append("/register/submit\">")
				.append("<p>First name <input name=\"first_name\" value=\"").append(esc(req.param("first_name", ""))).append("\"></p>")
				.append("<p>Last name <input name=\"last_name\" value=\"").append(esc(req.param("last_name", ""))).append("\"></p>")
				.append("<p>Email <input name=\"email\" type=\"email\" value=\"").append(esc(req.param("email", ""))).append("\"></p>")
				.append("<p>Password <input name=\"passwd1\" type=\"password\"></p>")
				.append("<p>Country <select name=\"country\">");
		for (String c : state.countries) sb.append("<option>").append(esc(c)).append("</option>");
		sb.append("</select></p>")
				.append("<p>Birthday <input name=\"birthday\" placeholder=\"yyyy-mm-dd\" value=\"1980-01-01\"></p>")
				.append("<p><button type=\"submit\">Join</button></p></form>").append(end());
		SiteReply r = SiteReply.html(sb.toString());
		return server.withCookie(req, r);
	}

	private SiteReply registerSubmit(SiteRequest req) {
		String email = req.param("email", "").trim();
		String password = req.param("passwd1", "");
		String first = req.param("first_name", "");
		synchronized (state) {
			SiteReply refused = server.api.checkRegister(email, password, first);
			if (refused != null) {
				String msg = String.valueOf(((JSONObject) JSON.parse(new String(refused.body, SiteRequest.UTF8))).get("errmsg"));
				return registerForm(req, msg);
			}
			StubState.Account a = server.api.createAccount(req.siteId, first, req.param("last_name", ""), email, password,
					req.param("country", ""), req.param("birthday", "1980-01-01"));
			SiteReply r = SiteReply.html(page("Welcome") + "<p>Your account " + esc(a.userId) + " is ready.</p>"
					+ "<script>if (window.register) window.register.registerSuccess(" + js(email) + ");</script>" + end());
			server.bind(req, r, a);
			return r;
		}
	}

	// ------------------------------------------------------------------ payment

	private static int packCredits(String number, double def) {
		if (number != null) {
			Matcher m = Pattern.compile("(\\d+)").matcher(number);
			if (m.find()) return Integer.parseInt(m.group(1));
		}
		return (int) def;
	}

	/** Records the payment; it is paid (and credits added) only when a test has called setPaymentsPaid(true). */
	private SiteReply paymentResult(StubState.Account a, int credits, String channel, Map<String, Object> order) {
		boolean paid;
		synchronized (state) {
			paid = state.paymentsPaid && a != null;
			if (a != null) {
				Map<String, Object> rec = new LinkedHashMap<String, Object>();
				rec.put("time", Long.valueOf(StubState.now()));
				rec.put("channel", channel);
				rec.put("credits", Integer.valueOf(credits));
				rec.put("paid", Boolean.valueOf(paid));
				if (order != null) rec.put("order", order);
				a.payments.add(rec);
				if (paid) a.credits += credits;
			}
		}
		String msg;
		String call;
		if (a == null) {
			msg = "Your session has expired. Please log in again.";
			call = "payTip";
		} else if (paid) {
			msg = credits + " credits have been added to your account.";
			call = "paySuccess";
		} else {
			msg = "Your payment was not completed. No money has been taken.";
			call = "payFailed";
		}
		String html = page(paid ? "Payment successful" : "Payment not completed") + "<p id=\"result\">" + esc(msg) + "</p>"
				+ "<script>if (window.payment) window.payment." + call + "(" + js(msg) + ");</script>" + end();
		return SiteReply.html(html);
	}

	private SiteReply creditsPage(SiteRequest req) throws Exception {
		StubState.Account a = server.account(req);
		if (a == null) {
			String msg = "Your session has expired. Please log in again.";
			return SiteReply.html(page("Add credits") + "<p>" + esc(msg) + "</p><script>if (window.payment) window.payment.payTip("
					+ js(msg) + ");</script>" + end());
		}
		StringBuilder sb = new StringBuilder(page("Add credits"));
		sb.append("<p>Balance: <span id=\"balance\">").append(SiteApi.money(a.credits)).append("</span> credits</p>")
				.append("<form method=\"post\" action=\"/s").append(req.siteId).append("/web").append(ADDCREDITS_PATH).append("pay\">");
		for (int[] pack : PACKS) {
			sb.append("<p><label><input type=\"radio\" name=\"pack\" value=\"").append(pack[0]).append("\"")
					.append(pack[0] == PACKS[0][0] ? " checked" : "").append("> ").append(pack[0]).append(" credits for US$ ")
					.append(pack[1] / 100).append('.').append(String.format("%02d", pack[1] % 100)).append("</label></p>");
		}
		sb.append("<p>Card number <input name=\"card\"></p><p><button type=\"submit\">Pay now</button></p></form>");
		// The card payment in the app: the link carries the card the site keeps for this account.
		StringBuilder card = new StringBuilder(server.siteBase(req.siteId)).append("/web/member/buycredits/");
		for (Map.Entry<String, String> e : a.storedCard.entrySet()) {
			card.append(card.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		sb.append("<p><a id=\"card\" href=\"").append(esc(card.toString())).append("\">Pay by card</a></p>")
				.append("<p><a href=\"").append(server.siteBase(req.siteId)).append("/www/help/term2/\">Terms of use</a></p>")
				.append(end());
		return SiteReply.html(sb.toString());
	}

	private SiteReply creditsPay(SiteRequest req) {
		StubState.Account a = server.account(req);
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("pack", req.param("pack", ""));
		return paymentResult(a, packCredits(req.param("pack"), state.creditsPerPayment), "credits", order);
	}

	/** Reads the secure-payment checkout (hex of AES/CBC, the JSON order padded with spaces). */
	static Map<String, Object> readCheckout(String hex) {
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		if (hex == null || hex.length() == 0 || hex.length() % 32 != 0) return order;
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHECKOUT_KEY.getBytes(SiteRequest.UTF8), "AES"),
					new IvParameterSpec(CHECKOUT_IV.getBytes(SiteRequest.UTF8)));
			String json = new String(c.doFinal(data), SiteRequest.UTF8).trim();
			Object parsed = JSON.parse(json);
			if (parsed instanceof JSONObject) order.putAll((JSONObject) parsed);
		} catch (Exception e) {
			order.put("error", String.valueOf(e));
		}
		return order;
	}

	private StubState.Account orderAccount(SiteRequest req, Map<String, Object> order) {
		Object manid = order.get("manid");
		StubState.Account a = manid == null ? null : state.account(String.valueOf(manid));
		return a != null ? a : server.account(req);
	}

	private SiteReply securePaymentPage(SiteRequest req) {
		String checkout = req.param("checkout", "");
		Map<String, Object> order = readCheckout(checkout);
		StubState.Account a = orderAccount(req, order);
		if (a == null) return paymentResult(null, 0, "secure", order);
		int credits = packCredits(order.get("number") == null ? null : String.valueOf(order.get("number")), state.creditsPerPayment);
		StringBuilder sb = new StringBuilder(page("Secure payment"));
		sb.append("<p>Order for ").append(esc(a.firstName)).append(" (").append(esc(a.userId)).append("): ").append(credits)
				.append(" credits</p>");
		if (order.get("order_name") != null) sb.append("<p>Billing name: ").append(esc(String.valueOf(order.get("order_name")))).append("</p>");
		sb.append("<form method=\"post\" action=\"/s").append(req.siteId).append("/payment/submit\">")
				.append("<input type=\"hidden\" name=\"checkout\" value=\"").append(esc(checkout)).append("\">")
				.append("<p>Card number <input name=\"card\"></p><p>Expiry <input name=\"expiry\" placeholder=\"MM/YY\"></p>")
				.append("<p>CVV <input name=\"cvv\"></p><p><button type=\"submit\">Pay</button></p></form>").append(end());
		SiteReply r = SiteReply.html(sb.toString());
		return server.withCookie(req, r);
	}

	/** The payment of a checkout, by the secure form (channel "secure") or the quick checkout ("quick"). */
	private SiteReply payment(SiteRequest req, String channel) {
		Map<String, Object> order = readCheckout(req.param("checkout", ""));
		StubState.Account a = orderAccount(req, order);
		int credits = packCredits(order.get("number") == null ? null : String.valueOf(order.get("number")), state.creditsPerPayment);
		return paymentResult(a, credits, channel, order);
	}

	// ------------------------------------------------------------------ virtual gifts (XML)

	private SiteReply giftXml(SiteRequest req) {
		String action = req.param("action", "");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		if (action.equals("get_virtualgift_list")) {
			sb.append("<status>1</status>");
			synchronized (state) {
				for (StubState.Gift g : state.gifts) {
					sb.append("<list><vgid>").append(esc(g.vgid)).append("</vgid><title>").append(esc(g.title))
							.append("</title><price>").append(SiteApi.money(g.price)).append("</price></list>");
				}
			}
		} else if (action.equals("virtualgift_credit")) {
			String[] err = buyGift(req);
			if (err == null) {
				sb.append("<status>1</status>");
			} else {
				sb.append("<status>0</status><errcode>").append(esc(err[0])).append("</errcode><errmsg>").append(esc(err[1]))
						.append("</errmsg>");
			}
		} else {
			sb.append("<status>0</status><errcode>").append(SiteApi.BAD_PARAM).append("</errcode><errmsg>Unknown action</errmsg>");
		}
		sb.append("</root>");
		return SiteReply.xml(sb.toString());
	}

	/** Charges a virtual gift (use_type chat or emf); null on success, else {errcode, errmsg}. */
	private String[] buyGift(SiteRequest req) {
		synchronized (state) {
			StubState.Session s = state.session(req.param("user_sid"));
			StubState.Account a = s == null || s.userId == null ? null : state.account(s.userId);
			if (a == null || !a.userId.equals(req.param("user_id", a.userId))) {
				return new String[] { SiteApi.NOT_LOGGED_IN, "Your session has expired. Please log in again." };
			}
			StubState.Gift g = state.gift(req.param("vg_id"));
			if (g == null) return new String[] { SiteApi.BAD_PARAM, "The gift could not be found." };
			if (state.lady(req.param("womanid")) == null) return new String[] { SiteApi.BAD_PARAM, "The lady could not be found." };
			StubState.Mail mail = null;
			if ("emf".equals(req.param("use_type"))) {
				mail = state.mail(req.param("chat_id"));
				if (mail == null || mail.box != 2 || !mail.userId.equals(a.userId)) {
					return new String[] { SiteApi.BAD_PARAM, "The mail could not be found." };
				}
			}
			if (a.credits < g.price) {
				return new String[] { "ERROR29011", "You do not have enough credits to send this gift." };
			}
			a.credits -= g.price;
			if (mail != null) mail.virtualGift = g.vgid;
			return null;
		}
	}

	// ------------------------------------------------------------------ media

	private SiteReply giftMedia(String rest) {
		int slash = rest.indexOf('/');
		if (slash < 0) return SiteReply.notFound();
		String id = rest.substring(0, slash);
		String file = rest.substring(slash + 1);
		if (state.gift(id) == null || !file.startsWith(SiteMedia.md5(id))) return SiteReply.notFound();
		if (file.endsWith("_small.jpg")) return SiteReply.bytes("image/jpeg", SiteMedia.jpeg("gift" + id, 96, 96));
		if (file.endsWith("_video.3gp")) return SiteReply.bytes("video/3gpp", SiteMedia.movie("gift" + id, "3gp4"));
		return SiteReply.notFound();
	}

	private boolean isEmoticon(String eid) {
		synchronized (state) {
			for (Map<String, String> e : state.emoticonsForMan) if (eid.equals(e.get("filename"))) return true;
			for (Map<String, String> e : state.emoticonsForLady) if (eid.equals(e.get("filename"))) return true;
		}
		return false;
	}

	private SiteReply emoticonMedia(String rest) {
		if (rest.startsWith("img/") && rest.endsWith(".png")) {
			String eid = rest.substring(4, rest.length() - 4);
			if (isEmoticon(eid)) return SiteReply.bytes("image/png", SiteMedia.png("emo" + eid, 80, 80));
		}
		if (rest.startsWith("3gp/") && rest.endsWith(".3gp")) {
			String eid = rest.substring(4, rest.length() - 4);
			if (isEmoticon(eid)) return SiteReply.bytes("video/3gpp", SiteMedia.movie("emo" + eid, "3gp4"));
		}
		return SiteReply.notFound();
	}

	private static final Pattern PHOTO = Pattern.compile("([A-Za-z0-9]+)/(\\d+)-([bc])\\.jpg");

	private SiteReply ladyPhoto(String rest) {
		Matcher m = PHOTO.matcher(rest);
		if (!m.matches()) return SiteReply.notFound();
		StubState.Lady l = state.lady(m.group(1));
		int n = Integer.parseInt(m.group(2));
		if (l == null || n < 1 || n > l.photoCount) return SiteReply.notFound();
		boolean big = m.group(3).equals("b");
		return SiteReply.bytes("image/jpeg", SiteMedia.jpeg(l.womanId + "#" + n, big ? 300 : 100, big ? 375 : 125));
	}

	private SiteReply upload(String rest) {
		String id = rest.endsWith(".jpg") ? rest.substring(0, rest.length() - 4) : rest;
		byte[] data;
		synchronized (state) {
			data = state.uploads.get(id);
		}
		if (data == null && id.startsWith("M")) {
			// Attachment photos that came with the data file's mails are drawn on demand.
			synchronized (state) {
				for (StubState.Mail mail : state.mails) if (mail.photos.contains(id)) data = SiteMedia.jpeg(id, 300, 375);
			}
		}
		return data == null ? SiteReply.notFound() : SiteReply.bytes("image/jpeg", data);
	}

	private SiteReply videoMedia(String rest) {
		String id;
		if (rest.endsWith("-thumb.jpg")) {
			id = rest.substring(0, rest.length() - 10);
			if (state.video(id) != null) return SiteReply.bytes("image/jpeg", SiteMedia.jpeg("video" + id, 160, 120));
		} else if (rest.endsWith("-cover.jpg")) {
			id = rest.substring(0, rest.length() - 10);
			if (state.video(id) != null) return SiteReply.bytes("image/jpeg", SiteMedia.jpeg("video" + id, 320, 240));
		} else if (rest.endsWith(".mp4")) {
			id = rest.substring(0, rest.length() - 4);
			StubState.Video v = state.video(id);
			if (v != null) return SiteReply.bytes("video/mp4", SiteMedia.movie(v.videoId, "mp42"));
		}
		return SiteReply.notFound();
	}

	// ------------------------------------------------------------------ voice and APK

	/** Multipart voice upload (fileUp, iv, s, mid, wid, type, dt, l; "&r=<code>" in the URL): answers the media id as plain text. */
	SiteReply voiceUpload(SiteRequest req) {
		SiteRequest.Part file = null;
		for (SiteRequest.Part p : req.files) if ("fileUp".equals(p.name)) file = p;
		if (file == null || file.data.length == 0) return SiteReply.text(200, "text/plain; charset=utf-8", "0");
		String id = state.storeVoice(file.data, req.param("mid"), req.param("wid"), req.param("r"), req.intParam("l", 0));
		return SiteReply.text(200, "text/plain; charset=utf-8", id);
	}

	SiteReply voiceDownload(SiteRequest req) {
		StubState.Voice v = state.voice(req.param("media"));
		if (v == null) return SiteReply.notFound();
		return SiteReply.bytes("audio/aac", v.data);
	}

	SiteReply apk(SiteRequest req) {
		String name = req.path.substring("/apk/".length());
		if (!name.equals("update-" + state.apkVersionCode + ".apk")) return SiteReply.notFound();
		return SiteReply.bytes("application/vnd.android.package-archive", SiteMedia.apk(state.apkVersionCode, state.apkVersionName));
	}
}
