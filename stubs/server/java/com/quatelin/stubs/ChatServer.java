/*
 * Stand-in for the dating site's live-chat server, which can't be had: a small working
 * replacement on java.net.ServerSockets (127.0.0.1, one port per site, handed to the app as that
 * site's socket_port by SYNC_CONFIG: a connection is for the site of its port) for tests and the
 * start command. It speaks the frame and packet format of the native stand-ins
 * (stubs/native/nativeface.c, sdelegate.c; ChatCodec here) and answers from state: the accounts
 * and ladies of StubState (shared with the replacement site server), plus its own per-man chat
 * state (sessions, block list, status, the ladies whose invitations reached him).
 *
 * Login: the app sends cv (cmd 1), the server asks it to log in (push -1), the app sends l
 * (cmd 9: {userId, password}, checked against the account), the server answers 9 true (or
 * {_ok: -5} for bad credentials) and pushes 27 (reason 4) to an older connection of the same
 * account, which it then closes. The app goes on with gbi (168: the one-time list, the ladies
 * whose invitation reached him), sd (2), sdt (3) and s (17).
 * Heartbeats are empty frames. The table of commands is at the top of stubs/native/sdelegate.c.
 *
 * Ladies answer each line the man sends after answerDelayMs (typing push 45, then the line as
 * cmd 24) and invite a logged-in man on their own (autoInviteDelayMs, then every 90 s; 0 turns
 * it off); the online ladies listed are those of the connection's site. A paid chat session
 * costs 1 credit (taken with the man's first line in it), a premium emoticon or a voice message
 * 0.5. Tests drive the rest through the public methods below (and drop the replies to chosen
 * commands with unanswered).
 */
package com.quatelin.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ChatServer {

	/** Delay of a lady's answer to each line the man sends (her typing push comes at half of it). */
	public volatile long answerDelayMs = 1500;
	/** First spontaneous invitation after a login; 0 = ladies never invite on their own. */
	public volatile long autoInviteDelayMs = 30000;
	/** Commands taken but left unanswered, as if their replies were lost (for the app's timeouts); reset() clears it. */
	public final Set<Integer> unanswered = java.util.Collections.synchronizedSet(new LinkedHashSet<Integer>());

	static final int INVITE = 4;	// the man invited the lady (his first line)
	static final int INVITED = 8;	// the lady invited the man
	static final int CHATTING = 3;
	static final int ENDED = 0;

	/** A man's chat with one lady. */
	static final class ChatSession {
		final String womanId;
		String inviteId;
		int rank;
		boolean charged, free;
		long started = System.currentTimeMillis();

		ChatSession(String womanId) {
			this.womanId = womanId;
		}
	}

	/** The chat state of one man, kept across his connections. */
	static final class ChatUser {
		final String userId;
		int status = 1;
		int appId;
		final Map<String, ChatSession> sessions = new LinkedHashMap<String, ChatSession>();
		final Set<String> blocked = new LinkedHashSet<String>();
		final Set<String> freeUsed = new LinkedHashSet<String>();
		/** The ladies whose invitation reached him: the one-time list (gbi, 168). */
		final Set<String> invitedBy = new LinkedHashSet<String>();
		final Map<String, String> voiceCodes = new HashMap<String, String>();
		final List<Integer> received = new ArrayList<Integer>();
		int heartbeats;

		ChatUser(String userId) {
			this.userId = userId;
		}
	}

	private final StubState state;
	/** Site id -> its listening socket. */
	private final Map<Integer, ServerSocket> serverSockets = new LinkedHashMap<Integer, ServerSocket>();
	private ScheduledExecutorService timer;
	private final List<ChatConnection> connections = new ArrayList<ChatConnection>();
	private final Map<String, ChatConnection> online = new HashMap<String, ChatConnection>();
	private final Map<String, ChatUser> users = new HashMap<String, ChatUser>();
	private int ticketCounter = 1000;
	private int codeCounter = 0;

	public ChatServer(StubState state) {
		this.state = state;
	}

	// ------------------------------------------------------------------ life cycle

	/** Listens on a free port for each site of the app's site table. */
	public void start() throws IOException {
		timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "chat-timer");
				t.setDaemon(true);
				return t;
			}
		});
		for (final int siteId : SiteServer.SITES) {
			final ServerSocket serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
			serverSockets.put(Integer.valueOf(siteId), serverSocket);
			Thread accept = new Thread(new Runnable() {
				public void run() {
					acceptLoop(serverSocket, siteId);
				}
			}, "chat-accept-" + siteId);
			accept.setDaemon(true);
			accept.start();
		}
	}

	/** The chat port of a site, -1 before start. */
	public int port(int siteId) {
		ServerSocket serverSocket = serverSockets.get(Integer.valueOf(siteId));
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}

	private void acceptLoop(ServerSocket serverSocket, int siteId) {
		while (!serverSocket.isClosed()) {
			try {
				Socket s = serverSocket.accept();
				s.setTcpNoDelay(true);
				ChatConnection c = new ChatConnection(this, s, siteId);
				synchronized (this) {
					connections.add(c);
				}
				c.start();
			} catch (IOException e) {
				// a failed accept: wait for the next connection
			}
		}
	}

	synchronized void closed(ChatConnection c) {
		connections.remove(c);
		if (c.userId != null && online.get(c.userId) == c) {
			online.remove(c.userId);
			notifyAll();
		}
	}

	// ------------------------------------------------------------------ public methods for tests

	/**
	 * Test hook: forgets every man's chat state (sessions, block lists, statuses, voice codes,
	 * received commands) and closes every connection, as a restarted chat server would; to go with
	 * StubState.reset().
	 */
	public void reset() {
		List<ChatConnection> all;
		unanswered.clear();
		synchronized (this) {
			users.clear();
			online.clear();
			all = new ArrayList<ChatConnection>(connections);
			notifyAll();
		}
		for (ChatConnection c : all) c.close();
	}

	/** Whether the account has a logged-in chat connection. */
	public synchronized boolean isLoggedIn(String userId) {
		return online.containsKey(userId);
	}

	/** Waits until the account is logged in (true) or the time is up (false). */
	public synchronized boolean awaitLogin(String userId, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!online.containsKey(userId)) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) return false;
			wait(left);
		}
		return true;
	}

	/** The cmd ids received from the account so far, in order (heartbeats not counted). */
	public synchronized List<Integer> received(String userId) {
		return new ArrayList<Integer>(user(userId).received);
	}

	/** The heartbeats (empty frames) the account's logged-in connections sent. */
	public synchronized int heartbeats(String userId) {
		return user(userId).heartbeats;
	}

	/** The online status the account last set with s (cmd 17); 1 until then. */
	public synchronized int onlineStatus(String userId) {
		return user(userId).status;
	}

	/** The app id the account sent (sdt). */
	public synchronized int appId(String userId) {
		return user(userId).appId;
	}

	/** The ladies on the account's chat block list. */
	public synchronized List<String> blockList(String userId) {
		return new ArrayList<String>(user(userId).blocked);
	}

	/** The chat rank of a lady for the account: 4 he invited, 8 she invited, 3 chatting, 0 ended, -1 none. */
	public synchronized int sessionRank(String userId, String womanId) {
		ChatSession s = user(userId).sessions.get(key(womanId));
		return s == null ? -1 : s.rank;
	}

	/** The last voice code handed to the account for a lady (vc), or null. */
	public synchronized String voiceCode(String userId, String womanId) {
		return user(userId).voiceCodes.get(key(womanId));
	}

	/** A lady invites the man (cmd 24, uncharged, queued and throttled by the app). Returns the invite id. */
	public String pushInvitation(String userId, String womanId, String text) {
		return invite(userId, womanId, 24, text);
	}

	/** A lady's invitation sent as cmd 122 (a message of type 2). Returns the invite id. */
	public String pushTypedInvitation(String userId, String womanId, String text) {
		return invite(userId, womanId, 122, text);
	}

	/** A lady invites the man with a premium emoticon (cmd 101). Returns the invite id. */
	public synchronized String pushEmoticonInvitation(String userId, String womanId, String eid) {
		StubState.Lady lady = state.lady(womanId);
		if (lady == null) return null;
		ChatSession s = ladyInvites(userId, lady);
		state.recordChat(userId, lady.womanId, lady.womanId, "4", eid);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("eid", eid);
		m.put("fromId", lady.womanId);
		m.put("toId", userId);
		m.put("ticket", Integer.valueOf(++ticketCounter));
		m.put("msgType", Integer.valueOf(4));
		m.put("inviteId", s.inviteId);
		m.put("nickName", lady.firstName);
		push(userId, 101, m);
		return s.inviteId;
	}

	/** A lady invites the man with a voice message (cmd 153), stored for the voice download. */
	public synchronized String pushVoiceInvitation(String userId, String womanId, byte[] audio, int seconds) {
		StubState.Lady lady = state.lady(womanId);
		if (lady == null) return null;
		ChatSession s = ladyInvites(userId, lady);
		String mediaId = state.storeVoice(audio, lady.womanId, userId, nextCode(), seconds);
		state.recordChat(userId, lady.womanId, lady.womanId, "7", mediaId);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("voiceId", mediaId);
		m.put("fromId", lady.womanId);
		m.put("toId", userId);
		m.put("inviteId", s.inviteId);
		m.put("msgType", Integer.valueOf(7));
		m.put("charge", Boolean.FALSE);
		m.put("response", Boolean.FALSE);
		m.put("nickName", lady.firstName);
		push(userId, 153, m);
		return mediaId;
	}

	/** A lady writes a line in her chat with the man (cmd 24, charged: shown at once). */
	public synchronized void pushMessage(String userId, String womanId, String text) {
		StubState.Lady lady = state.lady(womanId);
		if (lady == null) return;
		ChatSession s = session(userId, lady.womanId);
		if (s.rank == ENDED) s.rank = INVITED;
		ladyLine(userId, lady, s, text);
	}

	/** The man writes to a lady from another of his devices (not this connection): the line is kept and their chat runs. */
	public synchronized void manWrites(String userId, String womanId, String text) {
		StubState.Lady lady = state.lady(womanId);
		if (lady == null) return;
		ChatSession s = session(userId, lady.womanId);
		state.recordChat(userId, lady.womanId, userId, "1", text);
		s.rank = CHATTING;
	}

	/** The lady is typing (cmd 45). */
	public void pushTyping(String userId, String womanId) {
		push(userId, 45, key(womanId));
	}

	/** New site mail from a lady (cmd 53 {from, type}). */
	public void pushNewMail(String userId, String womanId, String type) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("from", key(womanId));
		m.put("type", type);
		push(userId, 53, m);
	}

	/** A lady goes online or offline (StubState.Lady.online); every man logged in on her site gets cmd 28. */
	public void setLadyOnline(String womanId, boolean isOnline) {
		StubState.Lady lady = state.lady(womanId);
		if (lady == null) return;
		synchronized (state) {
			lady.online = isOnline;
		}
		List<String> men = new ArrayList<String>();
		synchronized (this) {
			for (Map.Entry<String, ChatConnection> e : online.entrySet()) {
				if (e.getValue().siteId == lady.siteId) men.add(e.getKey());
			}
		}
		Map<String, Object> m = ladyStatus(lady.womanId, isOnline);
		for (String userId : men) push(userId, 28, m);
	}

	/** The account's connection breaks as on a lost network: reset, not closed, so the app's read fails. */
	public void dropConnection(String userId) {
		ChatConnection c;
		synchronized (this) {
			c = online.get(userId);
		}
		if (c != null) c.abort();
	}

	/** Pushes cmd 27 (4 = logged in elsewhere, 1 = maintenance) and closes the connection. */
	public void kick(String userId, int reason) {
		ChatConnection c;
		synchronized (this) {
			c = online.remove(userId);
			notifyAll();
		}
		if (c != null) {
			c.send(27, 0, 0, Integer.valueOf(reason));
			c.closeAfterQueued();
		}
	}

	// ------------------------------------------------------------------ packets

	void handle(ChatConnection c, ChatCodec.Frame f) {
		if (f.heartbeat) {
			if (c.userId != null) {
				synchronized (this) {
					user(c.userId).heartbeats++;
				}
			}
			return;
		}
		if (f.cmd == 1) {
			c.send(-1, f.seq, 0, null);
			return;
		}
		if (f.cmd == 9) {
			login(c, f);
			return;
		}
		String userId = c.userId;
		if (userId == null) {
			// not logged in: ignored
			return;
		}
		synchronized (this) {
			user(userId).received.add(Integer.valueOf(f.cmd));
			notifyAll();
			if (unanswered.contains(Integer.valueOf(f.cmd))) return;
			command(c, userId, f);
		}
	}

	private void login(ChatConnection c, ChatCodec.Frame f) {
		String id = ChatCodec.str(f.data, "userId");
		String password = ChatCodec.str(f.data, "password");
		StubState.Account a = state.account(id);
		if (a == null) a = state.accountByEmail(id);
		if (a == null || password == null || !password.equals(a.password)) {
			c.send(9, f.seq, 0, error(-5, "wrong user id or password"));
			return;
		}
		ChatConnection older;
		synchronized (this) {
			c.userId = a.userId;
			older = online.put(a.userId, c);
			user(a.userId).received.add(Integer.valueOf(9));
			notifyAll();
		}
		if (older != null && older != c) {
			older.send(27, 0, 0, Integer.valueOf(4));
			older.closeAfterQueued();
		}
		c.send(9, f.seq, 0, Boolean.TRUE);
		long delay = autoInviteDelayMs;
		if (delay > 0) scheduleInvite(c, a.userId, delay);
	}

	/** One command of a logged-in man; runs under this server's lock. */
	private void command(ChatConnection c, String userId, ChatCodec.Frame f) {
		ChatUser u = user(userId);
		Object d = f.data;
		String target = key(ChatCodec.str(d, "targetId"));
		switch (f.cmd) {
		case 2:
			// sd, the device id: nothing to keep or answer
			break;
		case 3:
			u.appId = ChatCodec.integer(d, "appId", 0);
			break;
		case 17:
			u.status = d instanceof Number ? ((Number) d).intValue() : u.status;
			c.send(17, f.seq, 0, Boolean.TRUE);
			break;
		case 168:
			c.send(168, f.seq, 0, join(u.invitedBy));
			break;
		case 169: {
			List<StubState.Lady> found = search(c.siteId, userId, ChatCodec.integer(d, "beginAge", 0),
					ChatCodec.integer(d, "endAge", 100), ChatCodec.str(d, "country"));
			List<String> ids = new ArrayList<String>();
			List<String> points = new ArrayList<String>();
			for (StubState.Lady l : found) {
				ids.add(l.womanId);
				points.add(String.valueOf(points(userId, l.womanId)));
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("ids", join(ids));
			m.put("points", join(points));
			c.send(169, f.seq, 0, m);
			break;
		}
		case 12: {
			List<Object> list = new ArrayList<Object>();
			for (String id : ChatCodec.ids(d)) {
				StubState.Lady l = state.lady(id);
				if (l != null) list.add(userMap(userId, l));
			}
			c.send(12, f.seq, f.zip, list.toArray());
			break;
		}
		case 10: {
			StubState.Lady l = state.lady(ChatCodec.str(d, "userId"));
			c.send(10, f.seq, 0, l == null ? null : userMap(userId, l));
			break;
		}
		case 11:
		case 202: {
			List<Object> list = new ArrayList<Object>();
			for (String id : f.cmd == 11 ? u.sessions.keySet() : u.blocked) {
				StubState.Lady l = state.lady(id);
				if (l != null) list.add(userMap(userId, l));
			}
			c.send(11, f.seq, 0, list.toArray());
			break;
		}
		case 91:
			c.send(91, f.seq, 0, statusSync(u));
			break;
		case 86: {
			List<Object> list = new ArrayList<Object>();
			for (String id : ChatCodec.ids(ChatCodec.str(d, "userIds"))) {
				StubState.Lady l = state.lady(id);
				if (l != null) list.add(ladyStatus(l.womanId, l.online));
			}
			c.send(86, f.seq, 0, list.toArray());
			break;
		}
		case 50: {
			StringBuilder json = new StringBuilder("[");
			for (String id : ChatCodec.ids(ChatCodec.str(d, "userIds"))) {
				StubState.Lady l = state.lady(id);
				if (l == null) continue;
				if (json.length() > 1) json.append(',');
				json.append("{\"userId\":\"").append(l.womanId).append("\",\"status\":").append(l.online ? 1 : 0).append('}');
			}
			c.send(50, f.seq, 0, json.append(']').toString());
			break;
		}
		case 15:
			chatLine(c, u, f, target, "1", ChatCodec.str(d, "msg"), 0);
			break;
		case 41:
			chatLine(c, u, f, target, "4", ChatCodec.str(d, "eid"), 0.5);
			break;
		case 204:
			chatLine(c, u, f, target, "6", ChatCodec.str(d, "giftId"), 0);
			break;
		case 152:
			chatLine(c, u, f, target, "7", ChatCodec.str(d, "msg"), 0.5);
			break;
		case 87:
		case 203: {
			ChatSession s = u.sessions.get(target);
			if (s == null && f.cmd == 87 && state.lady(target) != null) {
				s = session(userId, target);
				s.rank = INVITE;
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("targetId", target);
			String inviteId = s != null ? s.inviteId
					: state.chatLog(userId, target).isEmpty() ? null : state.inviteId(userId, target);
			m.put("invitedId", inviteId);
			m.put("chatTime", Integer.valueOf(s == null ? 0 : (int) ((System.currentTimeMillis() - s.started) / 1000)));
			m.put("charget", Boolean.valueOf(s != null && s.charged));
			c.send(87, f.seq, 0, m);
			break;
		}
		case 80: {
			StubState.Lady l = state.lady(target);
			int event;
			ChatSession s = l == null ? null : session(userId, l.womanId);
			if (l == null || !l.online) {
				event = 4;
			} else if (s.free) {
				event = 1;
			} else if (!u.freeUsed.contains(target)) {
				u.freeUsed.add(target);
				s.free = true;
				event = 0;
			} else {
				event = 3;
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("targetId", target);
			m.put("event", Integer.valueOf(event));
			c.send(80, f.seq, 0, m);
			break;
		}
		case 205: {
			String code = nextCode();
			u.voiceCodes.put(target, code);
			c.send(205, f.seq, 0, code);
			break;
		}
		case 59: {
			ChatSession s = u.sessions.get(target);
			if (s != null) {
				s.rank = ENDED;
				s.charged = false;
				s.free = false;
			}
			break;
		}
		case 99:
			u.sessions.remove(target);
			c.send(99, f.seq, 0, Boolean.TRUE);
			break;
		case 20: {
			StubState.Lady l = state.lady(target);
			boolean added = l != null && u.blocked.add(l.womanId);
			if (added) {
				ChatSession s = u.sessions.get(l.womanId);
				if (s != null) s.rank = ENDED;
			}
			c.send(20, f.seq, 0, Boolean.valueOf(added));
			break;
		}
		case 92:
			for (String id : ChatCodec.ids(ChatCodec.str(d, "userIds"))) u.blocked.remove(key(id));
			c.send(92, f.seq, 0, Boolean.TRUE);
			break;
		case 109:
			// the app's receipt of a pushed line (ticket); nothing to answer
			break;
		default:
			// a command this server does not know: no answer
		}
	}

	/**
	 * A line the man sends to a lady (text "1", emoticon "4", gift "6", voice "7"): checks that she
	 * is there and that he has the credits, records it, answers ok, and has her answer.
	 */
	private void chatLine(ChatConnection c, ChatUser u, ChatCodec.Frame f, String womanId, String type, String text,
			double price) {
		int reply = f.cmd == 204 ? 41 : f.cmd;
		StubState.Lady lady = state.lady(womanId);
		if (lady == null) {
			c.send(reply, f.seq, 0, error(-1, "no such lady"));
			return;
		}
		if (!lady.online) {
			c.send(reply, f.seq, 0, error(-2, lady.firstName + " is offline"));
			return;
		}
		if (u.blocked.contains(lady.womanId)) {
			c.send(reply, f.seq, 0, error(-14, lady.firstName + " is on your block list"));
			return;
		}
		ChatSession s = session(u.userId, lady.womanId);
		double cost = price;
		if ("1".equals(type) && !s.charged && !s.free) cost = 1.0;
		synchronized (state) {
			StubState.Account a = state.account(u.userId);
			if (a == null || a.credits < cost) {
				c.send(reply, f.seq, 0, error(-4, "not enough credits"));
				return;
			}
			a.credits -= cost;
		}
		if ("1".equals(type) && !s.free) s.charged = true;
		state.recordChat(u.userId, lady.womanId, u.userId, type, text);
		c.send(reply, f.seq, 0, Boolean.TRUE);
		if (s.rank == ENDED) {
			s.rank = INVITE;
			s.started = System.currentTimeMillis();
		} else if (s.rank == INVITED) {
			startChat(u.userId, s);
		}
		scheduleAnswer(u.userId, lady.womanId, type, text);
	}

	private void scheduleAnswer(final String userId, final String womanId, final String type, final String text) {
		final long delay = answerDelayMs;
		timer.schedule(new Runnable() {
			public void run() {
				pushTyping(userId, womanId);
			}
		}, delay / 2, TimeUnit.MILLISECONDS);
		timer.schedule(new Runnable() {
			public void run() {
				ladyAnswers(userId, womanId, type, text);
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private synchronized void ladyAnswers(String userId, String womanId, String type, String text) {
		StubState.Lady lady = state.lady(womanId);
		ChatSession s = user(userId).sessions.get(womanId);
		if (lady == null || !lady.online || s == null || s.rank == ENDED || user(userId).blocked.contains(womanId)) return;
		StubState.Account a = state.account(userId);
		String name = a == null ? "dear" : a.firstName;
		String answer;
		if ("4".equals(type)) {
			answer = "What a lovely emoticon, " + name + "! It made me smile.";
		} else if ("6".equals(type)) {
			answer = "Thank you for the gift, " + name + "! You are so kind.";
		} else if ("7".equals(type)) {
			answer = "I like your voice, " + name + ". Tell me more about your day.";
		} else {
			int said = 0;
			for (Map<String, Object> line : state.chatLog(userId, womanId)) {
				if (womanId.equals(line.get("fromId"))) said++;
			}
			String[] forms = {
				"Hello %1$s! I am %2$s from %3$s, %4$s. Thank you for writing to me.",
				"You wrote \"%5$s\", %1$s. I want to know more about it.",
				"I am %6$d and I work and live in %3$s. How is life where you are, %1$s?",
				"It is nice to talk with you, %1$s. What do you like to do at the weekend?" };
			answer = String.format(forms[said % forms.length], name, lady.firstName, lady.province, lady.country,
					text == null ? "" : text, Integer.valueOf(lady.age));
		}
		if (s.rank == INVITE) startChat(userId, s);
		ladyLine(userId, lady, s, answer);
	}

	/** The chat becomes a running chat: cmd 39 moves the lady to the app's in-chat list. */
	private void startChat(String userId, ChatSession s) {
		s.rank = CHATTING;
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("targetId", s.womanId);
		m.put("typeId", Integer.valueOf(1));
		push(userId, 39, m);
	}

	/** Records and pushes a lady's line in a chat (cmd 24, charged: not queued by the app). */
	private void ladyLine(String userId, StubState.Lady lady, ChatSession s, String text) {
		state.recordChat(userId, lady.womanId, lady.womanId, "1", text);
		push(userId, 24, message(userId, lady, s, text, true));
	}

	/** A lady's invitation line (uncharged: the app queues it). */
	private String invite(String userId, String womanId, int cmd, String text) {
		synchronized (this) {
			StubState.Lady lady = state.lady(womanId);
			if (lady == null) return null;
			ChatSession s = ladyInvites(userId, lady);
			state.recordChat(userId, lady.womanId, lady.womanId, "1", text);
			push(userId, cmd, message(userId, lady, s, text, false));
			return s.inviteId;
		}
	}

	/** The session of a lady's invitation: a new or ended chat becomes "she invited"; a logged-in man receives it. */
	private ChatSession ladyInvites(String userId, StubState.Lady lady) {
		if (online.containsKey(userId)) user(userId).invitedBy.add(lady.womanId);
		ChatSession s = session(userId, lady.womanId);
		if (s.rank == ENDED) {
			s.rank = INVITED;
			s.started = System.currentTimeMillis();
		}
		return s;
	}

	private Map<String, Object> message(String userId, StubState.Lady lady, ChatSession s, String text, boolean charge) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("fromUserId", lady.womanId);
		m.put("fromUserName", lady.firstName);
		m.put("nickName", lady.firstName);
		m.put("toUserId", userId);
		m.put("msg", text);
		m.put("msgType", Integer.valueOf(1));
		m.put("translateMsg", "");
		m.put("inviteId", s.inviteId);
		m.put("ticket", Integer.valueOf(++ticketCounter));
		m.put("charge", Boolean.valueOf(charge));
		return m;
	}

	private void scheduleInvite(final ChatConnection c, final String userId, long delay) {
		timer.schedule(new Runnable() {
			public void run() {
				autoInvite(c, userId);
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	/** One lady of the connection's site who is online and not yet chatting with him invites the man. */
	private void autoInvite(ChatConnection c, String userId) {
		StubState.Lady chosen = null;
		synchronized (this) {
			if (online.get(userId) != c || c.isClosed()) return;
			StubState.Account a = state.account(userId);
			ChatUser u = user(userId);
			if (a == null || u.status != 1) return;
			for (StubState.Lady l : state.ladies(c.siteId)) {
				ChatSession s = u.sessions.get(l.womanId);
				if (l.online && (s == null || s.rank == ENDED) && !u.blocked.contains(l.womanId)) {
					chosen = l;
					break;
				}
			}
			if (chosen != null) {
				pushInvitation(userId, chosen.womanId, "Hi " + a.firstName + ", I am " + chosen.firstName + " from "
						+ chosen.province + ". Would you like to chat with me?");
			}
		}
		scheduleInvite(c, userId, 90000);
	}

	// ------------------------------------------------------------------ state helpers

	private ChatUser user(String userId) {
		ChatUser u = users.get(userId);
		if (u == null) {
			u = new ChatUser(userId);
			users.put(userId, u);
		}
		return u;
	}

	/** The man's session with a lady, made (as ended) on first use. */
	private synchronized ChatSession session(String userId, String womanId) {
		ChatUser u = user(userId);
		ChatSession s = u.sessions.get(womanId);
		if (s == null) {
			s = new ChatSession(womanId);
			s.rank = ENDED;
			s.inviteId = state.inviteId(userId, womanId);
			u.sessions.put(womanId, s);
		}
		return s;
	}

	/** The online ladies of a site in the age range and country (name or code; "" or null: any), less the man's blocked ones. */
	private List<StubState.Lady> search(int siteId, String userId, int beginAge, int endAge, String country) {
		List<StubState.Lady> out = new ArrayList<StubState.Lady>();
		ChatUser u = user(userId);
		for (StubState.Lady l : state.ladies(siteId)) {
			if (!l.online || u.blocked.contains(l.womanId)) continue;
			if (l.age < beginAge || (endAge > 0 && l.age > endAge)) continue;
			if (country != null && !"0".equals(country.trim()) && !SiteApi.countryMatches(l, country)) continue;
			out.add(l);
		}
		return out;
	}

	/** Sort weight of a lady in the man's online list: the lines of their chat so far. */
	private int points(String userId, String womanId) {
		return state.chatLog(userId, womanId).size();
	}

	/** The user map that UserInfo.fromMap and ChatContact.fillFromMap read (every int present). */
	private Map<String, Object> userMap(String userId, StubState.Lady l) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("userId", l.womanId);
		m.put("userName", l.firstName);
		m.put("firstname", l.firstName);
		m.put("nickName", l.firstName);
		m.put("clientType", Integer.valueOf(2));
		m.put("server", "chat-1");
		m.put("gender", Integer.valueOf(1));
		m.put("age", Integer.valueOf(l.age));
		m.put("country", l.country);
		m.put("province", l.province);
		m.put("status", Integer.valueOf(l.online ? 1 : 0));
		m.put("video", Integer.valueOf(0));
		m.put("marry", Integer.valueOf(0));
		// her first photo, as the site server serves it
		m.put("imgUrl", "http://localhost:" + Stubs.SITE_PORT + "/s" + l.siteId + "/photos/" + l.womanId + "/1-b.jpg");
		m.put("type", Integer.valueOf(0));
		m.put("orderValue", Integer.valueOf(points(userId, l.womanId)));
		return m;
	}

	/** A lady's online status as cmd 86 lists it and push 28 sends it. */
	private static Map<String, Object> ladyStatus(String womanId, boolean isOnline) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("userId", womanId);
		m.put("statusId", Integer.valueOf(isOnline ? 1 : 0));
		m.put("server", "chat-1");
		m.put("clientType", Integer.valueOf(2));
		m.put("sound", Integer.valueOf(0));
		return m;
	}

	/** Cmd 91: the "inchat" lists, running chats with online ladies (chating) and with offline ones (pause). */
	private Map<String, Object> statusSync(ChatUser u) {
		List<Object> chating = new ArrayList<Object>(), chatingSessions = new ArrayList<Object>();
		List<Object> pause = new ArrayList<Object>(), pauseSessions = new ArrayList<Object>();
		for (ChatSession s : u.sessions.values()) {
			StubState.Lady l = state.lady(s.womanId);
			if (l == null || s.rank != CHATTING) continue;
			Map<String, Object> session = new HashMap<String, Object>();
			session.put("invitedId", s.inviteId);
			session.put("chatTime", Integer.valueOf((int) ((System.currentTimeMillis() - s.started) / 1000)));
			session.put("charget", Boolean.valueOf(s.charged));
			(l.online ? chating : pause).add(userMap(u.userId, l));
			(l.online ? chatingSessions : pauseSessions).add(session);
		}
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("chating", chating.toArray());
		m.put("chatingSession", chatingSessions.toArray());
		m.put("pause", pause.toArray());
		m.put("pauseSession", pauseSessions.toArray());
		return m;
	}

	private synchronized String nextCode() {
		return String.valueOf(100000 + (++codeCounter * 7919) % 900000);
	}

	private void push(String userId, int cmd, Object data) {
		ChatConnection c;
		synchronized (this) {
			c = online.get(userId);
		}
		if (c != null) c.send(cmd, 0, 0, data);
	}

	private static Map<String, Object> error(int ok, String message) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("_ok", Integer.valueOf(ok));
		m.put("_errorMsg", message);
		return m;
	}

	private static String key(String womanId) {
		return womanId == null ? "" : womanId.trim().toUpperCase();
	}

	private static String join(Iterable<String> items) {
		StringBuilder b = new StringBuilder();
		for (String s : items) {
			if (b.length() > 0) b.append(',');
			b.append(s);
		}
		return b.toString();
	}
}
