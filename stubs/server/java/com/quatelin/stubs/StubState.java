/*
 * Stand-in for the dating site's server-side state (accounts, ladies, favourites, match conditions,
 * mails, admirer mails, mail block list, videos, credits and points, contact details, verification
 * codes, payments, uploads, voice messages, chat history). A replacement for tests and the start
 * command: it is loaded from stubs/server/data.json and changed only in memory by the calls of
 * SiteServer (the site's HTTP API) and ChatServer (the chat socket). Both lock on this object.
 */
package com.quatelin.stubs;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StubState {

	/**
	 * Chat server address handed to the app by SYNC_CONFIG (the chat server listens on 127.0.0.1),
	 * with one port per site (site id -> port), which tells the chat server a connection's site;
	 * Stubs.start sets the ports.
	 */
	public volatile String chatHost = "127.0.0.1";
	public final Map<Integer, Integer> chatPorts = new HashMap<Integer, Integer>();

	/** Test hook: when false (the default) every payment answers unpaid. */
	public volatile boolean paymentsPaid = false;
	/** Credits a paid payment adds when the order names no pack size. */
	public volatile double creditsPerPayment = 16;
	/** Test hook: when true every site API call answers a non-JSON "busy" page (the app maps it to -99992). */
	public volatile boolean busy = false;

	/** APK offered by SYNC_CONFIG "x" and CHECK_VERSION. */
	public volatile int apkVersionCode = 1;
	public volatile String apkVersionName = "1.0";
	public volatile int apkForceUpdate = 0;

	/** Prices of the site. */
	public volatile double mailCredits = 1;
	public volatile int mailPoints = 10;
	public volatile double loveCallCredits = 5;
	public volatile int videoValidDays = 7;

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Lady> ladiesById = new LinkedHashMap<String, Lady>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Video> videos = new ArrayList<Video>();
	public final List<String> countries = new ArrayList<String>();
	public final List<Gift> gifts = new ArrayList<Gift>();
	public int emoticonVersion = 1;
	public String emoticonPath = "/face/senior/";
	public final List<Map<String, String>> emoticonsForMan = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> emoticonsForLady = new ArrayList<Map<String, String>>();
	/** Cookie/session token -> session. */
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	/** Uploaded files (profile photos, mail attachments) by file id. */
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Voice messages by media id. */
	public final Map<String, Voice> voices = new LinkedHashMap<String, Voice>();
	/** "userId|womanId" -> chat lines. */
	private final Map<String, List<Map<String, Object>>> chats = new HashMap<String, List<Map<String, Object>>>();
	/** inviteId -> {userId, womanId}, and back. */
	private final Map<String, String[]> invites = new LinkedHashMap<String, String[]>();
	private final Map<String, String> inviteByPair = new HashMap<String, String>();
	private int nextId = 900000;

	public static class Account {
		public String userId, email, password, firstName, lastName;
		/** The sites the account belongs to: LOGIN answers MBCE1006 on the others. */
		public final Set<Integer> sites = new LinkedHashSet<Integer>();
		public double credits;
		public int points;
		public String country = "US", photoUrl = "", headline = "", intro = "";
		/** A new introduction sent by EDIT_PROFILE, waiting for the site's review ("" = none): rs_content. */
		public String idealMatch = "";
		/** Profile fields keyed like res/values profile_key_array (marry, children, ...), values as the option lists of res/xml/countries.xml. */
		public final Map<String, String> profile = new LinkedHashMap<String, String>();
		/** Photo state as MyPhotoFragment reads it: 0 none, 2 uploaded and waiting, 4 approved. */
		public int photoStatus = 0;
		public String birthday = "1970-01-01";
		public String premit = "Y";
		public int permLivechat = 0, permAdmirer = 0, permBpemf = 0, permLadyprofile = 0;
		public boolean suspended;
		/** Sites on which LOGIN answers MBCE1004 (login forbidden on that channel). */
		public final Set<Integer> forbiddenSites = new LinkedHashSet<Integer>();
		/** MAIL_EDIT: whether the account may send a mail with points. */
		public boolean mailIntegral = true;
		public String telephone = "", telephoneCc = "", landlineCc = "", landlineAc = "", landline = "";
		public int telephoneVerify = 0, landlineStatus = 0;
		/**
		 * The SMS code last sent by GENERIC_REQUEST, with the number it was sent to (a landline has
		 * its area code in pendingLandlineAc, null for a mobile).
		 */
		public String pendingCode, pendingPhone, pendingPhoneCc, pendingLandlineAc;
		public int trialTickets = 0;
		/** Registration step (MEMBER_ACTION regstep): 2 = profile complete; below 2 the ladies' albums ask to complete it. */
		public int regstep = 2;
		public final Set<String> trialLadies = new LinkedHashSet<String>();
		public final Set<String> favourites = new LinkedHashSet<String>();
		public final Map<String, Integer> mailBlocks = new LinkedHashMap<String, Integer>();
		/** The card the site keeps for quick payment (cardno_part, expiration_date); empty when none. */
		public final Map<String, String> storedCard = new LinkedHashMap<String, String>();
		/** Match conditions (MATCH_LIST, MATCH_CONDITION): every one "0" (any) until set. */
		public final Map<String, String> match = new LinkedHashMap<String, String>();
		{
			match.put("age1", "0");
			match.put("age2", "0");
			match.put("m_children", "0");
			match.put("m_education", "0");
			match.put("m_marry", "0");
		}
		public final Set<String> savedVideos = new LinkedHashSet<String>();
		/** Most recent first. */
		public final List<String> recentVideos = new ArrayList<String>();
		/** videoId -> time paid (s). */
		public final Map<String, Long> paidVideos = new LinkedHashMap<String, Long>();
		public final List<String> lovecalls = new ArrayList<String>();
		public final List<Map<String, Object>> payments = new ArrayList<Map<String, Object>>();
		public final Map<String, String> phoneInfo = new LinkedHashMap<String, String>();
		public int passwordMailsSent;
	}

	public static class Lady {
		public String womanId, firstName, lastName, country, province;
		public int age, siteId;
		public volatile boolean online;
		public int height = 165, weight = 55, seekAge1 = 30, seekAge2 = 50;
		public String intro = "", centerNumber = "18005550100";
		public boolean loveCall = true;
		public int photoCount = 2;
		/** Display values keyed like res/values profile_key_array (marry, children, education, ...). */
		public final Map<String, String> profile = new LinkedHashMap<String, String>();
	}

	public static class Mail {
		public String id, userId, womanId;
		/** 1 inbox (lady to man), 2 outbox (man to lady), 3 admirer mail. */
		public int box;
		public String body = "", noteToMan = "";
		public long sendTime;
		public int readflag, replyflag;
		/** Outbox progress as MailListAdapter labels it: 0 U, 1 P, 2-4 D, 5 P. */
		public int progress = 1;
		public boolean deleted;
		public String virtualGift = "";
		/** Upload ids of the attached photos. */
		public final List<String> photos = new ArrayList<String>();
		public boolean useIntegral;
		public String mtab = "", replyType = "";
	}

	public static class Video {
		public String videoId, womanId, title = "", transcription = "";
		public int time = 30, siteId;
		public double credits = 2;
		public int points = 20;
		public long added;
	}

	public static class Gift {
		public String vgid, title;
		public double price;
	}

	public static class Session {
		public String token, userId;
		public int siteId;
	}

	public static class Voice {
		public String mediaId, fromId, toId, code;
		public int seconds;
		public byte[] data;
	}

	// ------------------------------------------------------------------ loading

	/** The data file this state was loaded from (reset() reads it again). */
	private File source;

	public static StubState load(File dataJson) {
		StubState s = new StubState();
		s.source = dataJson;
		s.fill(read(dataJson));
		return s;
	}

	private static JSONObject read(File dataJson) {
		try {
			String text = new String(Files.readAllBytes(dataJson.toPath()), Charset.forName("UTF-8"));
			return JSON.parseObject(text);
		} catch (java.io.IOException e) {
			throw new RuntimeException("cannot read " + dataJson, e);
		}
	}

	/**
	 * Test hook: back to the data file's state (accounts, mails, videos, favourites...), with no
	 * session, chat line, upload or voice left and every test hook off. chatHost/chatPorts are kept.
	 */
	public synchronized void reset() {
		accounts.clear();
		ladiesById.clear();
		mails.clear();
		videos.clear();
		countries.clear();
		gifts.clear();
		emoticonsForMan.clear();
		emoticonsForLady.clear();
		sessions.clear();
		uploads.clear();
		voices.clear();
		chats.clear();
		invites.clear();
		inviteByPair.clear();
		paymentsPaid = false;
		busy = false;
		apkVersionCode = 1;
		apkVersionName = "1.0";
		apkForceUpdate = 0;
		fill(read(source));
	}

	private void fill(JSONObject o) {
		for (Object c : arr(o, "countries")) countries.add(String.valueOf(c));
		JSONObject apk = o.getJSONObject("apk");
		if (apk != null) {
			apkVersionCode = apk.getIntValue("versionCode");
			apkVersionName = apk.getString("versionName");
			apkForceUpdate = apk.getIntValue("forceUpdate");
		}
		for (Object x : arr(o, "accounts")) {
			JSONObject a = (JSONObject) x;
			Account acc = new Account();
			acc.userId = a.getString("userId");
			acc.email = a.getString("email");
			acc.password = a.getString("password");
			acc.firstName = a.getString("firstName");
			acc.lastName = a.getString("lastName");
			for (Object f : arr(a, "sites")) acc.sites.add(Integer.valueOf(String.valueOf(f)));
			acc.credits = a.getDoubleValue("credits");
			acc.points = a.getIntValue("points");
			acc.country = str(a, "country", acc.country);
			acc.headline = str(a, "headline", acc.headline);
			acc.intro = str(a, "intro", acc.intro);
			acc.premit = str(a, "premit", acc.premit);
			acc.permLivechat = a.getIntValue("livechat");
			acc.permBpemf = a.getIntValue("bpemf");
			acc.suspended = a.getBooleanValue("suspended");
			if (a.containsKey("mailIntegral")) acc.mailIntegral = a.getBooleanValue("mailIntegral");
			acc.telephone = str(a, "telephone", acc.telephone);
			acc.telephoneCc = str(a, "telephoneCc", acc.telephoneCc);
			acc.telephoneVerify = a.getIntValue("telephoneVerify");
			acc.trialTickets = a.getIntValue("trialTickets");
			if (a.containsKey("regstep")) acc.regstep = a.getIntValue("regstep");
			for (Object f : arr(a, "forbiddenSites")) acc.forbiddenSites.add(Integer.valueOf(String.valueOf(f)));
			for (Object f : arr(a, "favourites")) acc.favourites.add(String.valueOf(f));
			for (Object f : arr(a, "savedVideos")) acc.savedVideos.add(String.valueOf(f));
			JSONObject blocks = a.getJSONObject("mailBlocks");
			if (blocks != null) for (String k : blocks.keySet()) acc.mailBlocks.put(k, blocks.getInteger(k));
			JSONObject card = a.getJSONObject("storedCard");
			if (card != null) for (String k : card.keySet()) acc.storedCard.put(k, card.getString(k));
			JSONObject match = a.getJSONObject("match");
			if (match != null) for (String k : match.keySet()) acc.match.put(k, match.getString(k));
			JSONObject profile = a.getJSONObject("profile");
			if (profile != null) for (String k : profile.keySet()) acc.profile.put(k, profile.getString(k));
			accounts.put(acc.userId, acc);
		}
		for (Object x : arr(o, "ladies")) {
			JSONObject l = (JSONObject) x;
			Lady lady = new Lady();
			lady.womanId = l.getString("womanId");
			lady.firstName = l.getString("firstName");
			lady.lastName = l.getString("lastName");
			lady.country = l.getString("country");
			lady.province = l.getString("province");
			lady.age = l.getIntValue("age");
			lady.siteId = l.getIntValue("siteId");
			lady.online = l.getBooleanValue("online");
			if (l.containsKey("height")) lady.height = l.getIntValue("height");
			if (l.containsKey("weight")) lady.weight = l.getIntValue("weight");
			if (l.containsKey("seekAge1")) lady.seekAge1 = l.getIntValue("seekAge1");
			if (l.containsKey("seekAge2")) lady.seekAge2 = l.getIntValue("seekAge2");
			lady.intro = str(l, "intro", lady.intro);
			if (l.containsKey("loveCall")) lady.loveCall = l.getBooleanValue("loveCall");
			if (l.containsKey("photoCount")) lady.photoCount = l.getIntValue("photoCount");
			JSONObject profile = l.getJSONObject("profile");
			if (profile != null) for (String k : profile.keySet()) lady.profile.put(k, profile.getString(k));
			ladiesById.put(lady.womanId, lady);
		}
		long now = now();
		for (Object x : arr(o, "mails")) {
			JSONObject m = (JSONObject) x;
			Mail mail = new Mail();
			mail.id = m.getString("id");
			mail.userId = m.getString("userId");
			mail.womanId = m.getString("womanId");
			mail.box = m.getIntValue("box");
			mail.body = m.getString("body");
			mail.noteToMan = str(m, "noteToMan", "");
			mail.sendTime = now - m.getLongValue("ageSeconds");
			mail.readflag = m.getIntValue("readflag");
			mail.replyflag = m.getIntValue("replyflag");
			if (m.containsKey("progress")) mail.progress = m.getIntValue("progress");
			mail.virtualGift = str(m, "virtualGift", "");
			for (Object p : arr(m, "photos")) mail.photos.add(String.valueOf(p));
			mail.mtab = String.valueOf(mail.box);
			mails.add(mail);
		}
		for (Object x : arr(o, "videos")) {
			JSONObject v = (JSONObject) x;
			Video video = new Video();
			video.videoId = v.getString("videoId");
			video.womanId = v.getString("womanId");
			video.title = str(v, "title", "");
			video.transcription = str(v, "transcription", "");
			if (v.containsKey("time")) video.time = v.getIntValue("time");
			if (v.containsKey("credits")) video.credits = v.getDoubleValue("credits");
			if (v.containsKey("points")) video.points = v.getIntValue("points");
			video.added = now - v.getLongValue("ageSeconds");
			Lady lady = ladiesById.get(video.womanId);
			video.siteId = lady == null ? 0 : lady.siteId;
			videos.add(video);
		}
		for (Object x : arr(o, "gifts")) {
			JSONObject g = (JSONObject) x;
			Gift gift = new Gift();
			gift.vgid = g.getString("vgid");
			gift.title = g.getString("title");
			gift.price = g.getDoubleValue("price");
			gifts.add(gift);
		}
		JSONObject emo = o.getJSONObject("emoticons");
		if (emo != null) {
			emoticonVersion = emo.getIntValue("version");
			emoticonPath = str(emo, "path", emoticonPath);
			for (Object x : arr(emo, "forman")) emoticonsForMan.add(strMap((JSONObject) x));
			for (Object x : arr(emo, "forlady")) emoticonsForLady.add(strMap((JSONObject) x));
		}
	}

	private static Map<String, String> strMap(JSONObject o) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : o.keySet()) m.put(k, o.getString(k));
		return m;
	}

	private static String str(JSONObject o, String key, String def) {
		String v = o.getString(key);
		return v == null ? def : v;
	}

	private static JSONArray arr(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ------------------------------------------------------------------ contract with ChatServer

	public synchronized Account accountByEmail(String email) {
		if (email == null) return null;
		for (Account a : accounts.values()) {
			if (a.email.equalsIgnoreCase(email.trim())) return a;
		}
		return null;
	}

	public synchronized Account account(String userId) {
		return userId == null ? null : accounts.get(userId.trim());
	}

	public synchronized Lady lady(String womanId) {
		return womanId == null ? null : ladiesById.get(womanId.trim().toUpperCase());
	}

	public synchronized List<Lady> ladies(int siteId) {
		List<Lady> out = new ArrayList<Lady>();
		for (Lady l : ladiesById.values()) {
			if (l.siteId == siteId) out.add(l);
		}
		return out;
	}

	/**
	 * The chat server logs each chat message. type is the site's message type as INVITE_MESSAGE
	 * and CHAT_SYNC hand it to the app: "1" text, "4" premium emoticon, "6" virtual gift, "7" voice
	 * (text = the voice media id), "5" a system line. fromId is userId for the man's own lines.
	 */
	public synchronized void recordChat(String userId, String womanId, String fromId, String type, String text) {
		String key = userId + "|" + womanId;
		List<Map<String, Object>> log = chats.get(key);
		if (log == null) {
			log = new ArrayList<Map<String, Object>>();
			chats.put(key, log);
		}
		inviteId(userId, womanId);
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("userId", userId);
		line.put("womanId", womanId);
		line.put("fromId", fromId);
		line.put("type", type);
		line.put("text", text);
		line.put("time", Long.valueOf(now()));
		log.add(line);
	}

	public synchronized List<Map<String, Object>> chatLog(String userId, String womanId) {
		List<Map<String, Object>> log = chats.get(userId + "|" + womanId);
		return log == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(log);
	}

	/**
	 * The invite id of the chat between a man and a lady (made on first use, then stable). The chat
	 * server hands this id to the app (cmd 24 inviteId, cmd 91 sessions), which asks
	 * INVITE_MESSAGE / CHAT_SYNC for the lines of that chat.
	 */
	public synchronized String inviteId(String userId, String womanId) {
		String key = userId + "|" + womanId;
		String id = inviteByPair.get(key);
		if (id == null) {
			id = newId("I");
			inviteByPair.put(key, id);
			invites.put(id, new String[] { userId, womanId });
		}
		return id;
	}

	/** {userId, womanId} of an invite id, or null. */
	public synchronized String[] invite(String inviteId) {
		return inviteId == null ? null : invites.get(inviteId.trim());
	}

	/**
	 * Stores a voice message and returns its media id: "V<n>-<from>-<to>-<code>-<stamp>-<seconds>"
	 * (six dash fields, the last the length, as VoiceUploadTask reads it). The chat server may call
	 * this for a lady's voice message; the voice upload of the app calls it too.
	 */
	public synchronized String storeVoice(byte[] data, String fromId, String toId, String code, int seconds) {
		Voice v = new Voice();
		v.fromId = clean(fromId);
		v.toId = clean(toId);
		v.code = clean(code);
		v.seconds = seconds;
		v.data = data;
		v.mediaId = newId("V") + "-" + v.fromId + "-" + v.toId + "-" + v.code + "-" + now() + "-" + seconds;
		voices.put(v.mediaId, v);
		return v.mediaId;
	}

	private static String clean(String s) {
		if (s == null || s.length() == 0) return "0";
		return s.replace("-", "").replace("&", "").replace("/", "");
	}

	/** The voice of a media id; also found without its last (length) field. */
	public synchronized Voice voice(String mediaId) {
		if (mediaId == null) return null;
		Voice v = voices.get(mediaId);
		if (v != null) return v;
		for (Voice x : voices.values()) {
			String base = x.mediaId.substring(0, x.mediaId.lastIndexOf('-'));
			if (base.equals(mediaId)) return x;
		}
		return null;
	}

	// ------------------------------------------------------------------ test hooks

	/** Test hook: payments answer paid (credits added) when true; unpaid otherwise (the default). */
	public void setPaymentsPaid(boolean paid) {
		paymentsPaid = paid;
	}

	/** Test hook: every open session expires; the next call with an old cookie answers MBCE0003. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** Test hook: API calls answer a non-JSON busy page while true. */
	public void setBusy(boolean b) {
		busy = b;
	}

	/** Test hook: suspends an account and ends its sessions; its next login answers MBCE1009. */
	public synchronized void suspend(String userId, boolean suspended) {
		Account a = account(userId);
		if (a == null) return;
		a.suspended = suspended;
		if (suspended) {
			List<String> drop = new ArrayList<String>();
			for (Session s : sessions.values()) if (userId.equals(s.userId)) drop.add(s.token);
			for (String t : drop) sessions.remove(t);
		}
	}

	/** Test hook: the APK version SYNC_CONFIG and CHECK_VERSION offer. */
	public void setApkVersion(int versionCode, String versionName, boolean forceUpdate) {
		apkVersionCode = versionCode;
		apkVersionName = versionName;
		apkForceUpdate = forceUpdate ? 1 : 0;
	}

	/** Test hook: a lady writes a mail to a man (box 1 inbox, 3 admirer mail). Returns its id. */
	public synchronized String ladyWrites(String userId, String womanId, int box, String body) {
		Mail m = new Mail();
		m.id = newNumericId();
		m.userId = userId;
		m.womanId = womanId;
		m.box = box;
		m.body = body;
		m.sendTime = now();
		m.mtab = String.valueOf(box);
		mails.add(m);
		return m.id;
	}

	/** Test hook: the SMS code last sent to the account by GENERIC_REQUEST. */
	public synchronized String lastVerifyCode(String userId) {
		Account a = account(userId);
		return a == null ? null : a.pendingCode;
	}

	// ------------------------------------------------------------------ helpers for the servers

	public synchronized String newId(String prefix) {
		return prefix + (nextId++);
	}

	public synchronized String newNumericId() {
		return String.valueOf(nextId++);
	}

	/** The session of a cookie token, or null. */
	public synchronized Session session(String token) {
		return token == null ? null : sessions.get(token);
	}

	public synchronized Session openSession(String token, int siteId) {
		Session s = new Session();
		s.token = token;
		s.siteId = siteId;
		sessions.put(token, s);
		return s;
	}

	public synchronized Mail mail(String id) {
		if (id == null) return null;
		for (Mail m : mails) if (m.id.equals(id.trim())) return m;
		return null;
	}

	public synchronized Video video(String id) {
		if (id == null) return null;
		for (Video v : videos) if (v.videoId.equalsIgnoreCase(id.trim())) return v;
		return null;
	}

	public synchronized Gift gift(String id) {
		if (id == null) return null;
		for (Gift g : gifts) if (g.vgid.equals(id.trim())) return g;
		return null;
	}
}
