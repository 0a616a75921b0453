/*
 * The JSON API of the replacement dating-site server (stubs/server, for tests and the start
 * command): POST /sN/api/<name> with "k=v&k=v" bodies and the session cookie, answering the site's
 * envelope {result, errno, errmsg, data} from StubState. The names are the app's XAction paths,
 * and the fields of each reply are those that the app's tasks and screens read, of the types they
 * read them as.
 */
package com.quatelin.stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SiteApi {

	static final String NOT_LOGGED_IN = "MBCE0003";
	static final String BAD_PASSWORD = "MBCE1001";
	static final String FORBIDDEN_HERE = "MBCE1004";
	static final String OTHER_SITE = "MBCE1006";
	static final String SUSPENDED = "MBCE1009";
	static final String EMAIL_EXISTS = "MBCE2001";
	static final String BAD_EMAIL = "MBCE2002";
	static final String NO_MONEY = "MBCE10003";
	static final String NO_MONEY_LOVECALL = "MBCE61005";
	static final String BAD_PARAM = "MBCE0001";

	/** Country codes the ladies' countries may be searched by. */
	private static final Map<String, String> COUNTRY_NAMES = new LinkedHashMap<String, String>();
	static {
		COUNTRY_NAMES.put("UA", "Ukraine");
		COUNTRY_NAMES.put("RU", "Russia");
		COUNTRY_NAMES.put("BY", "Belarus");
		COUNTRY_NAMES.put("CN", "China");
		COUNTRY_NAMES.put("CO", "Colombia");
	}

	/**
	 * What the ladies' profiles hold for each code of the match conditions, as the filter dialog
	 * sends them (res/xml/countries.xml children1, education1, relationStatus1; "0" is any).
	 */
	private static final Map<String, String> MATCH_VALUES = new LinkedHashMap<String, String>();
	static {
		MATCH_VALUES.put("m_children=1", "None");
		MATCH_VALUES.put("m_children=2", "One,Two");
		MATCH_VALUES.put("m_education=1", "High school");
		MATCH_VALUES.put("m_education=2", "College");
		MATCH_VALUES.put("m_education=3", "University");
		MATCH_VALUES.put("m_education=4", "Postgraduate");
		MATCH_VALUES.put("m_marry=1", "Single");
		MATCH_VALUES.put("m_marry=2", "Divorced");
		MATCH_VALUES.put("m_marry=3", "Widowed");
	}

	/** The man's profile fields (res/values profile_key_array). */
	private static final String[] PROFILE_KEYS = { "marry", "children", "education", "profession", "income", "religion", "smoke",
			"drink" };

	private final SiteServer server;
	private final StubState state;

	SiteApi(SiteServer server) {
		this.server = server;
		this.state = server.state;
	}

	SiteReply handle(String name, SiteRequest req) {
		String n = name.toLowerCase(Locale.ENGLISH);
		while (n.endsWith("/")) n = n.substring(0, n.length() - 1);
		// Calls answered without a login.
		if (n.equals("sync_config")) return server.withCookie(req, syncConfig(req));
		if (n.equals("check_version")) return server.withCookie(req, checkVersion());
		if (n.equals("login")) return login(req);
		if (n.equals("register")) return register(req);
		if (n.equals("find_password")) return server.withCookie(req, findPassword(req));
		// the app asks for it with ServerRequest.getRequest, which sends no cookie
		if (n.equals("face_senior_config")) return SiteReply.ok(emoticonConfig());
		synchronized (state) {
			StubState.Account acc = server.account(req);
			if (acc == null) {
				return server.withCookie(req, SiteReply.fail(NOT_LOGGED_IN, "Your session has expired. Please log in again."));
			}
			SiteReply r = call(n, req, acc);
			return r != null ? r : SiteReply.text(404, "text/plain; charset=utf-8", "No such action: " + name);
		}
	}

	private SiteReply call(String n, SiteRequest req, StubState.Account acc) {
		if (n.equals("upload_phone_info")) return uploadPhoneInfo(req, acc);
		if (n.equals("upload_location")) return SiteReply.ok(""); // the location is not kept
		if (n.equals("change_password")) return changePassword(req, acc);
		if (n.equals("generic_request")) return genericRequest(req, acc);
		if (n.equals("verify_code")) return verifyCode(req, acc);
		if (n.equals("verify_contact_edit")) return verifyContactEdit(req, acc);
		if (n.equals("lady_list")) return ladyList(req, acc);
		if (n.equals("lady_detail")) return ladyDetail(req, acc);
		if (n.equals("lady_info")) return ladyInfo(req, acc);
		if (n.equals("lady_action")) return ladyAction(req, acc);
		if (n.equals("woman_info")) return womanInfo(req, acc);
		if (n.equals("match_list")) return SiteReply.ok(new LinkedHashMap<String, String>(acc.match));
		if (n.equals("match_condition")) return matchCondition(req, acc);
		if (n.equals("chat_open")) return chatOpen(req, acc);
		if (n.equals("chat_refresh")) return chatRefresh(req, acc);
		if (n.equals("invite_message")) return inviteMessage(req, acc);
		if (n.equals("chat_sync")) return chatSync(req, acc);
		if (n.equals("member_action")) return memberAction(req, acc);
		if (n.equals("mail_in_list")) return mailList(req, acc, 1);
		if (n.equals("mail_out_list")) return mailList(req, acc, 2);
		if (n.equals("mail_in_detail")) return mailDetail(req, acc, 1);
		if (n.equals("mail_out_detail")) return mailDetail(req, acc, 2);
		if (n.equals("mail_type_change")) return mailTypeChange(req, acc);
		if (n.equals("mail_edit")) return mailEdit(req, acc);
		if (n.equals("mail_send")) return mailSend(req, acc);
		if (n.equals("upload_mail_attachment")) return uploadMailAttachment(req, acc);
		if (n.equals("mail_block_list")) return mailBlockList(req, acc);
		if (n.equals("mail_block")) return mailBlock(req, acc);
		if (n.equals("woman_block_check")) return mailUnblock(req, acc);
		if (n.equals("mail_count")) return mailCount(acc);
		if (n.equals("admirer_list")) return admirerList(req, acc);
		if (n.equals("admirer_mail_detail")) return admirerDetail(req, acc);
		if (n.equals("normal_video_list")) return normalVideoList(req, acc);
		if (n.equals("stored_video_list")) return storedVideoList(req, acc);
		if (n.equals("recent_video_list")) return recentVideoList(req, acc);
		if (n.equals("video_detail")) return videoDetail(req, acc);
		if (n.equals("video_action")) return videoAction(req, acc);
		if (n.equals("video_detail_by_woman")) return videoDetailByWoman(req, acc);
		if (n.equals("woman_action")) return womanAction(req, acc);
		if (n.equals("profile") || n.equals("my_profile")) return SiteReply.ok(profile(acc));
		if (n.equals("edit_profile")) return editProfile(req, acc);
		if (n.equals("photo_upload")) return photoUpload(req, acc);
		return null;
	}

	// ================================================================== start-up and account

	private SiteReply syncConfig(SiteRequest req) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (int site : SiteServer.SITES) {
			Map<String, Object> ch = new LinkedHashMap<String, Object>();
			ch.put("socket_host", state.chatHost);
			ch.put("socket_port", state.chatPorts.get(Integer.valueOf(site)));
			ch.put("country_list", ladyCountries(site));
			data.put(String.valueOf(site), ch);
		}
		Map<String, Object> x = new LinkedHashMap<String, Object>();
		x.put("apk_version_code", Integer.valueOf(state.apkVersionCode));
		x.put("apk_version_name", state.apkVersionName);
		x.put("apk_version_url", apkUrl());
		x.put("apk_force_update", Integer.valueOf(state.apkForceUpdate));
		x.put("apk_file_verify", SiteMedia.md5(SiteMedia.apk(state.apkVersionCode, state.apkVersionName)));
		x.put("addcredits_url", SitePages.ADDCREDITS_PATH);
		x.putAll(emoticonConfig());
		x.put("db_version", Integer.valueOf(1));
		data.put("x", x);
		return SiteReply.ok(data);
	}

	/** The codes of the countries the site's ladies live in: the lady lists' country filter. */
	private String ladyCountries(int siteId) {
		StringBuilder codes = new StringBuilder();
		for (Map.Entry<String, String> c : COUNTRY_NAMES.entrySet()) {
			for (StubState.Lady l : state.ladies(siteId)) {
				if (c.getValue().equalsIgnoreCase(l.country)) {
					if (codes.length() > 0) codes.append(',');
					codes.append(c.getKey());
					break;
				}
			}
		}
		return codes.toString();
	}

	private String apkUrl() {
		return server.host() + "/apk/update-" + state.apkVersionCode + ".apk";
	}

	private SiteReply checkVersion() {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("versionCode", Integer.valueOf(state.apkVersionCode));
		data.put("versionName", state.apkVersionName);
		data.put("url", apkUrl());
		data.put("apk_file_verify", SiteMedia.md5(SiteMedia.apk(state.apkVersionCode, state.apkVersionName)));
		return SiteReply.ok(data);
	}

	private Map<String, Object> emoticonConfig() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("face_senior_version", Integer.valueOf(state.emoticonVersion));
		m.put("face_senior_path", state.emoticonPath);
		m.put("face_senior_forman", new ArrayList<Map<String, String>>(state.emoticonsForMan));
		m.put("face_senior_forlady", new ArrayList<Map<String, String>>(state.emoticonsForLady));
		return m;
	}

	private SiteReply login(SiteRequest req) {
		String email = req.param("email", "").trim();
		String password = req.param("password", "");
		synchronized (state) {
			StubState.Account a = state.accountByEmail(email);
			if (a == null) a = state.account(email);
			if (a == null || !a.password.equals(password)) {
				return server.withCookie(req, SiteReply.fail(BAD_PASSWORD, "The email or password you entered is incorrect."));
			}
			if (a.suspended) {
				return server.withCookie(req, SiteReply.fail(SUSPENDED, "Your account has been suspended."));
			}
			if (a.forbiddenSites.contains(Integer.valueOf(req.siteId))) {
				return server.withCookie(req, SiteReply.fail(FORBIDDEN_HERE, "You cannot log in on this site. Please choose another site."));
			}
			if (!a.sites.contains(Integer.valueOf(req.siteId))) {
				return server.withCookie(req, SiteReply.fail(OTHER_SITE, "This account is not registered on this site."));
			}
			SiteReply cookie = new SiteReply();
			StubState.Session s = server.bind(req, cookie, a);
			SiteReply r = SiteReply.ok(loginData(a, s.token));
			r.headers.putAll(cookie.headers);
			return r;
		}
	}

	private Map<String, Object> loginData(StubState.Account a, String sessionId) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("sessionid", sessionId);
		d.put("manid", a.userId);
		d.put("username", a.email);
		d.put("email", a.email);
		d.put("password", a.password);
		d.put("firstname", a.firstName);
		d.put("lastname", a.lastName);
		d.put("photoURL", a.photoUrl);
		d.put("country", a.country);
		d.put("telephone_verify", Integer.valueOf(a.telephoneVerify));
		d.put("telephone_cc", a.telephoneCc);
		d.put("telephone", a.telephone);
		d.put("money", money(a.credits));
		d.put("premit", a.premit);
		Map<String, Object> perm = new LinkedHashMap<String, Object>();
		perm.put("ladyprofile", Integer.valueOf(a.permLadyprofile));
		perm.put("livechat", Integer.valueOf(a.permLivechat));
		perm.put("admirer", Integer.valueOf(a.permAdmirer));
		perm.put("bpemf", Integer.valueOf(a.permBpemf));
		d.put("permission", perm);
		return d;
	}

	/** Creates an account from the register fields (the app's REGISTER and the web registration page). */
	StubState.Account createAccount(int siteId, String firstName, String lastName, String email, String password,
			String country, String birthday) {
		StubState.Account a = new StubState.Account();
		a.userId = "CM" + state.newNumericId();
		a.email = email;
		a.password = password;
		a.firstName = firstName;
		a.lastName = lastName;
		a.sites.add(Integer.valueOf(siteId));
		a.country = country == null || country.length() == 0 ? "US" : country;
		a.birthday = birthday;
		a.trialTickets = 1;
		state.accounts.put(a.userId, a);
		return a;
	}

	/** Null when the register fields are good, else the refusal. */
	SiteReply checkRegister(String email, String password, String firstName) {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return SiteReply.fail(BAD_EMAIL, "Please enter a valid email address.");
		}
		if (state.accountByEmail(email) != null) {
			return SiteReply.fail(EMAIL_EXISTS, "The email address " + email + " is already registered.");
		}
		if (password == null || password.length() < 4) {
			return SiteReply.fail(BAD_PARAM, "Please enter a password of at least 4 characters.");
		}
		if (firstName == null || firstName.trim().length() == 0) {
			return SiteReply.fail(BAD_PARAM, "Please enter your first name.");
		}
		return null;
	}

	private SiteReply register(SiteRequest req) {
		String email = req.param("email", "").trim();
		String password = req.param("passwd1", "");
		String first = req.param("first_name", "");
		synchronized (state) {
			SiteReply refused = checkRegister(email, password, first);
			if (refused != null) return server.withCookie(req, refused);
			String birthday = req.param("birthday_y", "1970") + "-" + req.param("birthday_m", "1") + "-" + req.param("birthday_d", "1");
			StubState.Account a = createAccount(req.siteId, first, req.param("last_name", ""), email, password,
					req.param("country", ""), birthday);
			SiteReply cookie = new SiteReply();
			StubState.Session s = server.bind(req, cookie, a);
			Map<String, Object> d = loginData(a, s.token);
			d.put("login", Integer.valueOf(1));
			d.put("passwd1", password);
			SiteReply r = SiteReply.ok(d);
			r.headers.putAll(cookie.headers);
			return r;
		}
	}

	private SiteReply findPassword(SiteRequest req) {
		synchronized (state) {
			StubState.Account a = state.accountByEmail(req.param("sendmail", ""));
			if (a == null) {
				return SiteReply.fail(BAD_EMAIL, "This email address is not registered.");
			}
			a.passwordMailsSent++;
			return SiteReply.ok("");
		}
	}

	private SiteReply changePassword(SiteRequest req, StubState.Account acc) {
		String oldPw = req.param("passwordOld", "");
		String newPw = req.param("passwordNew", "");
		if (!acc.password.equals(oldPw)) {
			return SiteReply.fail(BAD_PASSWORD, "Your current password is incorrect.");
		}
		if (newPw.length() < 4) {
			return SiteReply.fail(BAD_PARAM, "Please enter a new password of at least 4 characters.");
		}
		acc.password = newPw;
		return SiteReply.ok("");
	}

	private SiteReply uploadPhoneInfo(SiteRequest req, StubState.Account acc) {
		acc.phoneInfo.putAll(req.params);
		return SiteReply.ok("");
	}

	/** Sends a 4-digit SMS code (the length VerifyCodeActivity takes) to a mobile or, given "landline", a landline. */
	private SiteReply genericRequest(SiteRequest req, StubState.Account acc) {
		boolean landline = req.param("landline") != null;
		String phone = req.param(landline ? "landline" : "telephone", "").trim();
		if (phone.length() == 0 || !phone.matches("[0-9 ]{4,20}")) {
			return SiteReply.fail(BAD_PARAM, "Please enter a valid phone number.");
		}
		acc.pendingPhone = phone;
		acc.pendingPhoneCc = req.param(landline ? "landline_cc" : "telephone_cc", "");
		acc.pendingLandlineAc = landline ? req.param("landline_ac", "") : null;
		acc.pendingCode = String.valueOf(1000 + new java.util.Random().nextInt(9000));
		return SiteReply.ok("");
	}

	private SiteReply verifyCode(SiteRequest req, StubState.Account acc) {
		String code = req.param("verify_code", "").trim();
		if (acc.pendingCode == null || !acc.pendingCode.equals(code)) {
			return SiteReply.fail(BAD_PARAM, "The verification code is incorrect.");
		}
		if (acc.pendingLandlineAc != null) {
			acc.landline = acc.pendingPhone;
			acc.landlineCc = acc.pendingPhoneCc;
			acc.landlineAc = acc.pendingLandlineAc;
			acc.landlineStatus = 2;
		} else {
			acc.telephone = acc.pendingPhone;
			acc.telephoneCc = acc.pendingPhoneCc;
			acc.telephoneVerify = 1;
		}
		acc.pendingCode = null;
		return SiteReply.ok("");
	}

	private SiteReply verifyContactEdit(SiteRequest req, StubState.Account acc) {
		String phone = req.param("telephone");
		if (phone != null && !phone.equals(acc.telephone)) {
			acc.telephone = phone;
			acc.telephoneVerify = 0;
		}
		if (req.param("telephone_cc") != null) acc.telephoneCc = req.param("telephone_cc");
		String landline = req.param("landline");
		if (landline != null && !landline.equals(acc.landline)) {
			acc.landline = landline;
			acc.landlineStatus = landline.length() > 0 ? 1 : 0;
		}
		if (req.param("landline_cc") != null) acc.landlineCc = req.param("landline_cc");
		if (req.param("landline_ac") != null) acc.landlineAc = req.param("landline_ac");
		return SiteReply.ok(profile(acc));
	}

	// ================================================================== ladies

	String photoUrl(StubState.Lady l, int n, boolean big) {
		return server.siteBase(l.siteId) + "/photos/" + l.womanId + "/" + n + (big ? "-b.jpg" : "-c.jpg");
	}

	private Map<String, Object> ladyItem(StubState.Lady l, StubState.Account acc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("womanid", l.womanId);
		m.put("firstname", l.firstName);
		m.put("lastname", l.lastName);
		m.put("photoURL", photoUrl(l, 1, true));
		m.put("age", Integer.valueOf(l.age));
		m.put("height", String.valueOf(l.height));
		m.put("weight", String.valueOf(l.weight));
		m.put("country", l.country);
		m.put("province", l.province);
		m.put("isonline", Integer.valueOf(l.online ? 1 : 0));
		m.put("isfavorite", Integer.valueOf(acc.favourites.contains(l.womanId) ? 1 : 0));
		return m;
	}

	/** Whether the lady lives in the country, given by name or code; none given: any (also the chat server's search). */
	static boolean countryMatches(StubState.Lady l, String country) {
		if (country == null || country.trim().length() == 0) return true;
		String c = country.trim();
		if (l.country.equalsIgnoreCase(c)) return true;
		String name = COUNTRY_NAMES.get(c.toUpperCase(Locale.ENGLISH));
		return name != null && name.equalsIgnoreCase(l.country);
	}

	private static int num(String s) {
		if (s == null) return 0;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private SiteReply ladyList(SiteRequest req, StubState.Account acc) {
		String queryType = req.param("queryType", "1");
		String womanId = req.param("womanid", "").trim();
		List<StubState.Lady> pool = new ArrayList<StubState.Lady>();
		if ("2".equals(queryType)) {
			for (String id : acc.favourites) {
				StubState.Lady l = state.lady(id);
				if (l != null && l.siteId == req.siteId) pool.add(l);
			}
		} else {
			pool.addAll(state.ladies(req.siteId));
		}
		int age1 = num(req.param("age1"));
		int age2 = num(req.param("age2"));
		if ("4".equals(queryType) && req.param("age1") == null) {
			age1 = num(acc.match.get("age1"));
			age2 = num(acc.match.get("age2"));
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (StubState.Lady l : pool) {
			if ("3".equals(queryType)) {
				if (!l.womanId.equalsIgnoreCase(womanId)) continue;
			} else {
				if (womanId.length() > 0 && !l.womanId.equalsIgnoreCase(womanId)) continue;
				if (age1 > 0 && l.age < age1) continue;
				if (age2 > 0 && l.age > age2) continue;
				if (!countryMatches(l, req.param("country"))) continue;
				if ("1".equals(req.param("isonline")) && !l.online) continue;
				if ("4".equals(queryType) && !meetsMatch(l, req, acc)) continue;
			}
			items.add(ladyItem(l, acc));
		}
		return SiteReply.ok(page(req, items));
	}

	/** Whether the lady meets the match list's children, education and marriage conditions (sent, or else saved). */
	private static boolean meetsMatch(StubState.Lady l, SiteRequest req, StubState.Account acc) {
		for (String k : new String[] { "m_children", "m_education", "m_marry" }) {
			String values = MATCH_VALUES.get(k + "=" + req.param(k, acc.match.get(k)));
			if (values != null && !csv(values).contains(l.profile.get(k.substring(2)))) return false;
		}
		return true;
	}

	private SiteReply ladyDetail(SiteRequest req, StubState.Account acc) {
		StubState.Lady l = state.lady(req.param("womanid"));
		if (l == null || l.siteId != req.siteId) {
			return SiteReply.fail(BAD_PARAM, "The lady's profile could not be found.");
		}
		Map<String, Object> m = ladyItem(l, acc);
		StringBuilder photos = new StringBuilder();
		StringBuilder thumbs = new StringBuilder();
		for (int i = 1; i <= l.photoCount; i++) {
			if (i > 1) {
				photos.append(',');
				thumbs.append(',');
			}
			photos.append(photoUrl(l, i, true));
			thumbs.append(photoUrl(l, i, false));
		}
		m.put("photoUrlList", photos.toString());
		m.put("thumbUrlList", thumbs.toString());
		m.put("age1", Integer.valueOf(l.seekAge1));
		m.put("age2", Integer.valueOf(l.seekAge2));
		m.put("jj_en", l.intro);
		m.put("show_lovecall", Integer.valueOf(l.loveCall ? 1 : 0));
		m.putAll(l.profile);
		List<Map<String, Object>> vids = new ArrayList<Map<String, Object>>();
		for (StubState.Video v : state.videos) {
			if (v.womanId.equals(l.womanId)) vids.add(videoDetailItem(v, acc));
		}
		m.put("videoUrlList", vids);
		return SiteReply.ok(m);
	}

	private SiteReply ladyInfo(SiteRequest req, StubState.Account acc) {
		StubState.Lady l = state.lady(req.param("womanid"));
		if (l == null) return SiteReply.fail(BAD_PARAM, "The lady could not be found.");
		if (acc.favourites.contains(l.womanId)) {
			return SiteReply.envelope(2, "", l.firstName + " is already in your favourites.", "");
		}
		acc.favourites.add(l.womanId);
		return SiteReply.ok("");
	}

	private SiteReply ladyAction(SiteRequest req, StubState.Account acc) {
		for (String id : csv(req.param("womanid"))) {
			acc.favourites.remove(id.toUpperCase(Locale.ENGLISH));
		}
		return SiteReply.ok("");
	}

	private SiteReply womanInfo(SiteRequest req, StubState.Account acc) {
		StubState.Lady l = state.lady(req.param("womanid"));
		if (l == null || !l.loveCall) return SiteReply.fail(BAD_PARAM, "Love call is not available for this lady.");
		if (acc.credits < state.loveCallCredits) {
			return SiteReply.fail(NO_MONEY_LOVECALL, "You do not have enough credits for a love call.");
		}
		String id = state.newNumericId();
		acc.lovecalls.add(l.womanId + ":" + id);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("lovecallid", id);
		d.put("lc_centernumber", l.centerNumber);
		return SiteReply.ok(d);
	}

	private SiteReply matchCondition(SiteRequest req, StubState.Account acc) {
		for (String k : new String[] { "age1", "age2", "m_children", "m_education", "m_marry" }) {
			String v = req.param(k);
			if (v != null) acc.match.put(k, v);
		}
		return SiteReply.ok(new LinkedHashMap<String, String>(acc.match));
	}

	// ================================================================== chat over HTTP

	private SiteReply chatOpen(SiteRequest req, StubState.Account acc) {
		StubState.Lady l = state.lady(req.param("womanid"));
		if (l == null) return SiteReply.fail(BAD_PARAM, "The lady could not be found.");
		if (acc.trialLadies.contains(l.womanId)) {
			// A trial chat was used with her: wait for her answer (state 2) until she has written.
			List<Map<String, Object>> log = state.chatLog(acc.userId, l.womanId);
			boolean answered = false;
			for (Map<String, Object> line : log) if (l.womanId.equals(line.get("fromId"))) answered = true;
			return SiteReply.envelope(answered ? 0 : 2, "", "", "");
		}
		if (acc.trialTickets > 0 && state.chatLog(acc.userId, l.womanId).isEmpty()) {
			return SiteReply.envelope(1, "", "", "");
		}
		return SiteReply.envelope(0, "", "", "");
	}

	private SiteReply chatRefresh(SiteRequest req, StubState.Account acc) {
		StubState.Lady l = state.lady(req.param("womanid"));
		if (l == null) return SiteReply.fail(BAD_PARAM, "The lady could not be found.");
		if (acc.trialTickets > 0 && !acc.trialLadies.contains(l.womanId)) {
			acc.trialTickets--;
			acc.trialLadies.add(l.womanId);
			return SiteReply.envelope(1, "", "", "");
		}
		return SiteReply.envelope(0, "", "", "");
	}

	private List<Map<String, Object>> chatLines(String userId, String womanId) {
		List<Map<String, Object>> log = state.chatLog(userId, womanId);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// Newest first: the app walks the list backwards.
		for (int i = log.size() - 1; i >= 0; i--) {
			Map<String, Object> line = log.get(i);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("toflag", userId.equals(line.get("fromId")) ? "1" : "0");
			m.put("msgtype", String.valueOf(line.get("type")));
			m.put("msg", String.valueOf(line.get("text")));
			m.put("msg_tr", "");
			m.put("adddate", String.valueOf(line.get("time")));
			out.add(m);
		}
		return out;
	}

	private SiteReply inviteMessage(SiteRequest req, StubState.Account acc) {
		String[] inv = state.invite(req.param("inviteid"));
		if (inv == null || !inv[0].equals(acc.userId)) {
			return SiteReply.fail(BAD_PARAM, "The chat could not be found.");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("invitemsg", chatLines(inv[0], inv[1]));
		return SiteReply.ok(d);
	}

	private SiteReply chatSync(SiteRequest req, StubState.Account acc) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : csv(req.param("inviteids"))) {
			String[] inv = state.invite(id);
			if (inv == null || !inv[0].equals(acc.userId)) continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put(id, chatLines(inv[0], inv[1]));
			list.add(m);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("dbtime", Integer.valueOf((int) StubState.now()));
		d.put("datalist", list);
		return SiteReply.ok(d);
	}

	private SiteReply memberAction(SiteRequest req, StubState.Account acc) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("money", money(acc.credits));
		d.put("integral", String.valueOf(acc.points));
		d.put("regstep", Integer.valueOf(acc.regstep));
		return SiteReply.ok(d);
	}

	static String money(double credits) {
		if (credits == Math.rint(credits)) return String.valueOf((long) credits);
		return String.format(Locale.ENGLISH, "%.2f", credits);
	}

	// ================================================================== mail

	private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
	private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	static synchronized String dateTime(long seconds) {
		return DATE_TIME.format(new Date(seconds * 1000));
	}

	static synchronized String date(long seconds) {
		return DATE.format(new Date(seconds * 1000));
	}

	String uploadUrl(int siteId, String id) {
		return server.siteBase(siteId) + "/uploads/" + id + ".jpg";
	}

	private Map<String, Object> mailItem(StubState.Mail m, StubState.Account acc) {
		StubState.Lady l = state.lady(m.womanId);
		Map<String, Object> d = l != null ? ladyItem(l, acc) : new LinkedHashMap<String, Object>();
		d.put("id", m.id);
		d.put("womanid", m.womanId);
		d.put("sendTime", dateTime(m.sendTime));
		d.put("readflag", String.valueOf(m.readflag));
		d.put("rflag", String.valueOf(m.replyflag));
		d.put("replyflag", String.valueOf(m.replyflag));
		d.put("progress", String.valueOf(m.progress));
		d.put("attachnum", Integer.valueOf(m.photos.size()));
		d.put("virtual_gifts", Integer.valueOf(m.virtualGift.length() > 0 ? 1 : 0));
		d.put("mtab", m.mtab);
		return d;
	}

	private Map<String, Object> mailDetailItem(StubState.Mail m, StubState.Account acc) {
		Map<String, Object> d = mailItem(m, acc);
		d.put("body", m.body);
		d.put("notetoman", m.noteToMan);
		StubState.Lady l = state.lady(m.womanId);
		StringBuilder photos = new StringBuilder();
		for (String p : m.photos) {
			if (photos.length() > 0) photos.append(',');
			photos.append(uploadUrl(l == null ? 0 : l.siteId, p));
		}
		d.put("photosURL", photos.toString());
		d.put("vgid", m.virtualGift);
		d.put("vg_id", m.virtualGift);
		StubState.Gift g = state.gift(m.virtualGift);
		d.put("vgtitle", g == null ? "" : g.title);
		return d;
	}

	private List<StubState.Mail> mailsOf(StubState.Account acc, int box) {
		List<StubState.Mail> out = new ArrayList<StubState.Mail>();
		for (StubState.Mail m : state.mails) {
			if (!m.deleted && m.box == box && m.userId.equals(acc.userId)) out.add(m);
		}
		return out;
	}

	private static final Comparator<StubState.Mail> NEWEST_FIRST = new Comparator<StubState.Mail>() {
		@Override
		public int compare(StubState.Mail a, StubState.Mail b) {
			return a.sendTime == b.sendTime ? b.id.compareTo(a.id) : (a.sendTime < b.sendTime ? 1 : -1);
		}
	};

	private SiteReply mailList(SiteRequest req, StubState.Account acc, int box) {
		List<StubState.Mail> list = mailsOf(acc, box);
		String womanId = req.param("womanid", "").trim();
		String progress = req.param("progress", "").trim();
		List<StubState.Mail> kept = new ArrayList<StubState.Mail>();
		for (StubState.Mail m : list) {
			if (womanId.length() > 0 && !m.womanId.equalsIgnoreCase(womanId)) continue;
			if (box == 2 && progress.length() > 0 && !progressMatches(m.progress, progress)) continue;
			kept.add(m);
		}
		Collections.sort(kept, NEWEST_FIRST);
		String sortby = req.param("sortby", "1");
		if ("3".equals(sortby)) {
			Collections.reverse(kept);
		} else if ("2".equals(sortby)) {
			List<StubState.Mail> unread = new ArrayList<StubState.Mail>();
			List<StubState.Mail> read = new ArrayList<StubState.Mail>();
			for (StubState.Mail m : kept) (m.readflag == 0 ? unread : read).add(m);
			kept.clear();
			kept.addAll(unread);
			kept.addAll(read);
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (StubState.Mail m : kept) items.add(mailItem(m, acc));
		return SiteReply.ok(page(req, items));
	}

	/** The outbox filter of MailFilterDialog: "U" unread (0), "P" pending (1, 5), "D" read (2-4), or the number. */
	private static boolean progressMatches(int p, String f) {
		if (f.equals("U")) return p == 0;
		if (f.equals("P")) return p == 1 || p == 5;
		if (f.equals("D")) return p >= 2 && p <= 4;
		return String.valueOf(p).equals(f);
	}

	private SiteReply mailDetail(SiteRequest req, StubState.Account acc, int box) {
		StubState.Mail m = state.mail(req.param("messageid"));
		if (m == null || m.deleted || m.box != box || !m.userId.equals(acc.userId)) {
			return SiteReply.fail(BAD_PARAM, "The mail could not be found.");
		}
		if (box == 1) m.readflag = 1;
		return SiteReply.ok(mailDetailItem(m, acc));
	}

	private SiteReply mailTypeChange(SiteRequest req, StubState.Account acc) {
		int type = num(req.param("mailType"));
		int changed = 0;
		for (String id : csv(req.param("emailID"))) {
			for (StubState.Mail m : state.mails) {
				if (m.deleted || m.box != type || !m.userId.equals(acc.userId)) continue;
				// Admirer mails may also be named by the lady who wrote them.
				if (m.id.equals(id) || (type == 3 && m.womanId.equalsIgnoreCase(id))) {
					m.deleted = true;
					changed++;
				}
			}
		}
		if (changed == 0) return SiteReply.fail(BAD_PARAM, "No mail was removed.");
		return SiteReply.ok("");
	}

	private boolean canUsePoints(StubState.Account acc) {
		return acc.mailIntegral && acc.permBpemf != 1 && acc.points >= state.mailPoints;
	}

	private SiteReply mailEdit(SiteRequest req, StubState.Account acc) {
		if (state.lady(req.param("womanid")) == null) return SiteReply.fail(BAD_PARAM, "The lady could not be found.");
		return canUsePoints(acc) ? SiteReply.ok("") : SiteReply.envelope(0, "", "", "");
	}

	private SiteReply mailSend(SiteRequest req, StubState.Account acc) {
		StubState.Lady l = state.lady(req.param("womanid"));
		if (l == null) return SiteReply.fail(BAD_PARAM, "The lady could not be found.");
		String body = req.param("body", "");
		if (body.trim().length() == 0) return SiteReply.fail(BAD_PARAM, "Please write your mail.");
		boolean points = "1".equals(req.param("use_integral"));
		if (points) {
			if (!canUsePoints(acc)) return SiteReply.fail(NO_MONEY, "You do not have enough points to send this mail.");
			acc.points -= state.mailPoints;
		} else {
			if (acc.credits < state.mailCredits) return SiteReply.fail(NO_MONEY, "You do not have enough credits to send this mail.");
			acc.credits -= state.mailCredits;
		}
		StubState.Mail m = new StubState.Mail();
		m.id = state.newNumericId();
		m.userId = acc.userId;
		m.womanId = l.womanId;
		m.box = 2;
		m.body = body;
		m.sendTime = StubState.now();
		m.progress = 1;
		m.useIntegral = points;
		m.mtab = "2";
		m.replyType = req.param("replytype", "");
		StubState.Mail orig = state.mail(req.param("messageid"));
		if (orig != null && orig.userId.equals(acc.userId) && orig.box != 2) {
			orig.replyflag = 1;
		}
		state.mails.add(m);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("messageid", Integer.valueOf(m.id));
		return SiteReply.ok(d);
	}

	private SiteReply uploadMailAttachment(SiteRequest req, StubState.Account acc) {
		StubState.Mail m = state.mail(req.param("messageid"));
		if (m == null || m.box != 2 || !m.userId.equals(acc.userId)) {
			return SiteReply.fail(BAD_PARAM, "The mail could not be found.");
		}
		int added = 0;
		for (SiteRequest.Part p : req.files) {
			if (m.photos.size() >= 3 || p.data.length == 0) continue;
			String id = state.newId("A");
			state.uploads.put(id, p.data);
			m.photos.add(id);
			added++;
		}
		if (added == 0) return SiteReply.fail(BAD_PARAM, "No photo was received.");
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("attachnum", Integer.valueOf(m.photos.size()));
		return SiteReply.ok(d);
	}

	private SiteReply mailBlockList(SiteRequest req, StubState.Account acc) {
		String womanId = req.param("womanid", "").trim();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Integer> e : acc.mailBlocks.entrySet()) {
			if (womanId.length() > 0 && !e.getKey().equalsIgnoreCase(womanId)) continue;
			StubState.Lady l = state.lady(e.getKey());
			if (l == null) continue;
			Map<String, Object> m = ladyItem(l, acc);
			m.put("blockreason", e.getValue());
			items.add(m);
		}
		return SiteReply.ok(page(req, items));
	}

	private SiteReply mailBlock(SiteRequest req, StubState.Account acc) {
		StubState.Lady l = state.lady(req.param("womanid"));
		if (l == null) return SiteReply.fail(BAD_PARAM, "The lady could not be found.");
		int reason = num(req.param("blockreason"));
		acc.mailBlocks.put(l.womanId, Integer.valueOf(reason < 1 || reason > 3 ? 1 : reason));
		return SiteReply.ok("");
	}

	private SiteReply mailUnblock(SiteRequest req, StubState.Account acc) {
		for (String id : csv(req.param("womanid"))) acc.mailBlocks.remove(id.toUpperCase(Locale.ENGLISH));
		return SiteReply.ok("");
	}

	private SiteReply mailCount(StubState.Account acc) {
		int unread = 0, admirers = 0;
		for (StubState.Mail m : mailsOf(acc, 1)) if (m.readflag == 0) unread++;
		for (StubState.Mail m : mailsOf(acc, 3)) if (m.readflag == 0) admirers++;
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("dataCount", Integer.valueOf(unread));
		d.put("pageIndex", Integer.valueOf(1));
		d.put("pageSize", Integer.valueOf(0));
		d.put("datalist", new ArrayList<Object>());
		d.put("mailcount", Integer.valueOf(unread));
		d.put("admirercount", Integer.valueOf(admirers));
		return SiteReply.ok(d);
	}

	private SiteReply admirerList(SiteRequest req, StubState.Account acc) {
		List<StubState.Mail> list = mailsOf(acc, 3);
		Collections.sort(list, NEWEST_FIRST);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		int position = 0;
		for (StubState.Mail m : list) {
			Map<String, Object> d = mailItem(m, acc);
			d.put("adddate1", dateTime(m.sendTime));
			d.put("readflag", Integer.valueOf(m.readflag));
			d.put("position", Integer.valueOf(position++));
			items.add(d);
		}
		return SiteReply.ok(page(req, items));
	}

	private SiteReply admirerDetail(SiteRequest req, StubState.Account acc) {
		StubState.Mail m = state.mail(req.param("messageid"));
		if (m == null || m.deleted || m.box != 3 || !m.userId.equals(acc.userId)) {
			return SiteReply.fail(BAD_PARAM, "The mail could not be found.");
		}
		m.readflag = 1;
		Map<String, Object> d = mailDetailItem(m, acc);
		d.put("readflag", Integer.valueOf(m.readflag));
		return SiteReply.ok(d);
	}

	// ================================================================== videos

	static String clock(int seconds) {
		return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
	}

	String videoUrl(StubState.Video v, String suffix) {
		return server.siteBase(v.siteId) + "/videos/" + v.videoId + suffix;
	}

	/** Seconds left of a paid view, 0 when not paid or expired. */
	private long paidLeft(StubState.Account acc, StubState.Video v) {
		Long paid = acc.paidVideos.get(v.videoId);
		if (paid == null) return 0;
		long left = paid.longValue() + state.videoValidDays * 86400L - StubState.now();
		return Math.max(0, left);
	}

	private Map<String, Object> videoItem(StubState.Video v, StubState.Account acc) {
		StubState.Lady l = state.lady(v.womanId);
		Map<String, Object> m = l != null ? ladyItem(l, acc) : new LinkedHashMap<String, Object>();
		m.put("videoid", v.videoId);
		m.put("womanid", v.womanId);
		m.put("thumb", videoUrl(v, "-thumb.jpg"));
		m.put("time", clock(v.time));
		long left = paidLeft(acc, v);
		Long paid = acc.paidVideos.get(v.videoId);
		m.put("validtime", String.valueOf((left + 86399) / 86400));
		m.put("viewtime2", paid == null ? "" : date(paid.longValue() + state.videoValidDays * 86400L));
		return m;
	}

	/** A video as the player reads it (VideoListItemClickListener): viewtime2 the price, viewtime1 the points rebate. */
	private Map<String, Object> videoDetailItem(StubState.Video v, StubState.Account acc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("videoid", v.videoId);
		m.put("womanid", v.womanId);
		m.put("thumb", videoUrl(v, "-thumb.jpg"));
		m.put("photo", videoUrl(v, "-cover.jpg"));
		m.put("time", clock(v.time));
		m.put("videosize", (SiteMedia.movie(v.videoId, "mp42").length) + " B");
		m.put("title", v.title);
		m.put("transcription", v.transcription);
		m.put("viewtime2", money(v.credits));
		m.put("viewtime1", v.points + " points");
		m.put("videofav", Integer.valueOf(acc.savedVideos.contains(v.videoId) ? 1 : 0));
		boolean paid = paidLeft(acc, v) > 0;
		m.put("ispaid", Integer.valueOf(paid ? 1 : 0));
		m.put("videourl", paid ? videoUrl(v, ".mp4") : "");
		return m;
	}

	private SiteReply normalVideoList(SiteRequest req, StubState.Account acc) {
		int age1 = num(req.param("age1"));
		int age2 = num(req.param("age2"));
		String womanId = req.param("womanid", "").trim();
		List<StubState.Video> list = new ArrayList<StubState.Video>();
		for (StubState.Video v : state.videos) {
			if (v.siteId != req.siteId) continue;
			StubState.Lady l = state.lady(v.womanId);
			if (l == null) continue;
			if (womanId.length() > 0 && !v.womanId.equalsIgnoreCase(womanId)) continue;
			if (age1 > 0 && l.age < age1) continue;
			if (age2 > 0 && l.age > age2) continue;
			list.add(v);
		}
		final boolean oldest = "1".equals(req.param("orderby"));
		Collections.sort(list, new Comparator<StubState.Video>() {
			@Override
			public int compare(StubState.Video a, StubState.Video b) {
				int c = a.added == b.added ? 0 : (a.added < b.added ? -1 : 1);
				return oldest ? c : -c;
			}
		});
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (StubState.Video v : list) items.add(videoItem(v, acc));
		return SiteReply.ok(page(req, items));
	}

	private SiteReply storedVideoList(SiteRequest req, StubState.Account acc) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		List<String> ids = new ArrayList<String>(acc.savedVideos);
		Collections.reverse(ids);
		for (String id : ids) {
			StubState.Video v = state.video(id);
			if (v != null) items.add(videoItem(v, acc));
		}
		return SiteReply.ok(page(req, items));
	}

	private SiteReply recentVideoList(SiteRequest req, StubState.Account acc) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String id : acc.recentVideos) {
			StubState.Video v = state.video(id);
			if (v != null) items.add(videoItem(v, acc));
		}
		return SiteReply.ok(page(req, items));
	}

	/** VIDEO_DETAIL: the app calls it to remove saved videos (ids as a comma list); it answers their details. */
	private SiteReply videoDetail(SiteRequest req, StubState.Account acc) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String id : csv(req.param("videoid"))) {
			StubState.Video v = state.video(id);
			if (v == null) continue;
			acc.savedVideos.remove(v.videoId);
			items.add(videoDetailItem(v, acc));
		}
		if (items.isEmpty()) return SiteReply.fail(BAD_PARAM, "The video could not be found.");
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("datalist", items);
		return SiteReply.ok(d);
	}

	private SiteReply videoAction(SiteRequest req, StubState.Account acc) {
		StubState.Video v = state.video(req.param("videoid"));
		if (v == null) return SiteReply.fail(BAD_PARAM, "The video could not be found.");
		if (paidLeft(acc, v) == 0) {
			if (acc.credits >= v.credits) {
				acc.credits -= v.credits;
			} else if (acc.points >= v.points) {
				acc.points -= v.points;
			} else {
				return SiteReply.fail(NO_MONEY, "You do not have enough credits to watch this video.");
			}
			acc.paidVideos.put(v.videoId, Long.valueOf(StubState.now()));
		}
		acc.recentVideos.remove(v.videoId);
		acc.recentVideos.add(0, v.videoId);
		Map<String, Object> d = videoDetailItem(v, acc);
		d.put("validtime", String.valueOf((paidLeft(acc, v) + 86399) / 86400));
		d.put("money", money(acc.credits));
		d.put("integral", String.valueOf(acc.points));
		return SiteReply.ok(d);
	}

	private SiteReply videoDetailByWoman(SiteRequest req, StubState.Account acc) {
		String womanId = req.param("womanid");
		StubState.Video first = state.video(req.param("videoid"));
		if (womanId == null && first != null) womanId = first.womanId;
		StubState.Lady l = state.lady(womanId);
		if (l == null) return SiteReply.fail(BAD_PARAM, "The lady could not be found.");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (StubState.Video v : state.videos) {
			if (v.womanId.equals(l.womanId)) items.add(videoDetailItem(v, acc));
		}
		Map<String, Object> d = ladyItem(l, acc);
		d.put("datalist", items);
		d.put("dataCount", Integer.valueOf(items.size()));
		return SiteReply.ok(d);
	}

	/**
	 * WOMAN_ACTION (the player's save button): the app's task sends one id as "womanid". A video id
	 * saves that video; a lady id saves her video last paid for, or else her newest one.
	 */
	private SiteReply womanAction(SiteRequest req, StubState.Account acc) {
		String id = req.param("videoid", req.param("womanid", ""));
		StubState.Video v = state.video(id);
		if (v == null) {
			StubState.Lady l = state.lady(id);
			if (l == null) return SiteReply.fail(BAD_PARAM, "The video could not be found.");
			for (String r : acc.recentVideos) {
				StubState.Video x = state.video(r);
				if (x != null && x.womanId.equals(l.womanId)) {
					v = x;
					break;
				}
			}
			if (v == null) {
				for (StubState.Video x : state.videos) {
					if (x.womanId.equals(l.womanId) && (v == null || x.added > v.added)) v = x;
				}
			}
			if (v == null) return SiteReply.fail(BAD_PARAM, "The lady has no video.");
		}
		acc.savedVideos.remove(v.videoId);
		acc.savedVideos.add(v.videoId);
		return SiteReply.ok(videoDetailItem(v, acc));
	}

	// ================================================================== profile

	Map<String, Object> profile(StubState.Account a) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("manid", a.userId);
		d.put("firstname", a.firstName);
		d.put("lastname", a.lastName);
		d.put("email", a.email);
		d.put("country", a.country);
		d.put("birthday", a.birthday);
		d.put("photoURL", a.photoUrl);
		d.put("photo", String.valueOf(a.photoStatus));
		d.put("money", money(a.credits));
		d.put("integral", String.valueOf(a.points));
		d.put("headline", a.headline);
		d.put("jj", a.intro);
		d.put("rs_content", a.idealMatch);
		d.put("rs_status", a.idealMatch.length() > 0 ? "1" : "0");
		d.put("mobile_cc", a.telephoneCc);
		d.put("mobile", a.telephone);
		d.put("mobile_status", String.valueOf(a.telephoneVerify));
		d.put("landline_cc", a.landlineCc);
		d.put("landline_ac", a.landlineAc);
		d.put("landline", a.landline);
		d.put("landline_status", String.valueOf(a.landlineStatus));
		d.putAll(a.profile);
		return d;
	}

	/** The headline and profile fields change at once; a changed introduction waits for review (rs_status 1). */
	private SiteReply editProfile(SiteRequest req, StubState.Account acc) {
		String headline = req.param("headline");
		String intro = req.param("jj");
		if (headline != null) acc.headline = headline;
		if (intro != null && !intro.equals(acc.intro)) acc.idealMatch = intro;
		for (String k : PROFILE_KEYS) {
			if (req.param(k) != null) acc.profile.put(k, req.param(k));
		}
		return SiteReply.ok(profile(acc));
	}

	private SiteReply photoUpload(SiteRequest req, StubState.Account acc) {
		SiteRequest.Part photo = null;
		for (SiteRequest.Part p : req.files) if (p.data.length > 0) photo = p;
		if (photo == null) return SiteReply.fail(BAD_PARAM, "No photo was received.");
		String id = state.newId("P");
		state.uploads.put(id, photo.data);
		acc.photoUrl = uploadUrl(req.siteId, id);
		acc.photoStatus = 2;
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("photourl", acc.photoUrl);
		return SiteReply.ok(d);
	}

	// ================================================================== helpers

	/** One page of a list: pageIndex is the 1-based page number (0 or missing = 1). */
	static Map<String, Object> page(SiteRequest req, List<Map<String, Object>> all) {
		int size = req.intParam("pageSize", 10);
		if (size <= 0) size = 10;
		int index = req.intParam("pageIndex", 1);
		if (index < 1) index = 1;
		int from = Math.min(all.size(), (index - 1) * size);
		int to = Math.min(all.size(), from + size);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("dataCount", Integer.valueOf(all.size()));
		d.put("pageIndex", Integer.valueOf(index));
		d.put("pageSize", Integer.valueOf(size));
		d.put("datalist", new ArrayList<Map<String, Object>>(all.subList(from, to)));
		return d;
	}

	static List<String> csv(String s) {
		List<String> out = new ArrayList<String>();
		if (s == null) return out;
		for (String p : s.split(",")) {
			String t = p.trim();
			if (t.length() > 0) out.add(t);
		}
		return out;
	}
}
