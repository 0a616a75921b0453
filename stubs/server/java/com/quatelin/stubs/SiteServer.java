/*
 * Replacement of the dating site's HTTP API, for tests and the start command (stubs/server). It runs
 * on the JDK's own HTTP server at http://localhost:<port> (18080 in the app's site table), with site
 * N under /sN: the API under /sN/api/<name> (SiteApi), the web pages, media and the gift XML
 * (SitePages), the voice upload/download under /voice and the update APK under /apk. Every answer
 * comes from the StubState it was given; the session is the cookie that a GET of /sN sets.
 */
package com.quatelin.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SiteServer {

	/** The site ids of the app's site table (res/values siteIdArray). */
	static final int[] SITES = { 0, 1, 4, 5 };
	static final String COOKIE_NAME = "SID";

	final StubState state;
	private final int requestedPort;
	private HttpServer server;
	private final SecureRandom random = new SecureRandom();
	final SiteApi api;
	final SitePages pages;

	public SiteServer(StubState state, int port) {
		this.state = state;
		this.requestedPort = port;
		this.api = new SiteApi(this);
		this.pages = new SitePages(this);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 64);
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			private int n;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "site-server-" + (++n));
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				SiteServer.this.handle(ex);
			}
		});
		server.start();
	}

	/** The port listened on (the one given, or the one picked when 0 was given). */
	public int port() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	/** http://localhost:<port>, the host of every URL this server hands out. */
	String host() {
		return "http://localhost:" + port();
	}

	/** The base URL of a site, as in the app's webHostArray. */
	String siteBase(int siteId) {
		return host() + "/s" + siteId;
	}

	static boolean isSite(int siteId) {
		for (int s : SITES) if (s == siteId) return true;
		return false;
	}

	private void handle(HttpExchange ex) throws IOException {
		SiteReply reply;
		try {
			SiteRequest req = new SiteRequest(ex);
			reply = route(req);
		} catch (Throwable t) {
			t.printStackTrace();
			reply = SiteReply.text(500, "text/plain; charset=utf-8", "Internal error: " + t);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			for (Map.Entry<String, String> h : reply.headers.entrySet()) {
				ex.getResponseHeaders().add(h.getKey(), h.getValue());
			}
			boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
			ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
			if (!head && reply.body.length > 0) {
				OutputStream out = ex.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			ex.close();
		}
	}

	private SiteReply route(SiteRequest req) throws Exception {
		String p = req.path;
		if (p.equals("/voice/upload")) return pages.voiceUpload(req);
		if (p.equals("/voice/download")) return pages.voiceDownload(req);
		if (p.startsWith("/apk/")) return pages.apk(req);
		if (req.siteId < 0 || !isSite(req.siteId)) return SiteReply.notFound();
		String sp = req.sitePath;
		if (sp.equals("") || sp.equals("/")) {
			// The cookie handshake: a GET of the site's base URL sets the cookie LOGIN then uses.
			return withCookie(req, pages.sitePage(req));
		}
		if (sp.startsWith("/api/")) {
			if (state.busy) {
				return SiteReply.html("<html><body><h1>Server busy</h1><p>Please try again later.</p></body></html>");
			}
			return api.handle(sp.substring(5), req);
		}
		return pages.handle(req);
	}

	// ------------------------------------------------------------------ sessions

	String newToken() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	/** The live session of this site that one of the request's cookie tokens names, or null. */
	StubState.Session session(SiteRequest req) {
		synchronized (state) {
			for (String t : req.cookieTokens) {
				StubState.Session s = state.session(t);
				if (s != null && s.siteId == req.siteId) return s;
			}
		}
		return null;
	}

	/** The account logged in by the request's cookie, or null. */
	StubState.Account account(SiteRequest req) {
		synchronized (state) {
			StubState.Session s = session(req);
			if (s == null || s.userId == null) return null;
			StubState.Account a = state.account(s.userId);
			return a == null || a.suspended ? null : a;
		}
	}

	/** The reply, with a fresh session cookie set unless the request already names a live session of its site. */
	SiteReply withCookie(SiteRequest req, SiteReply reply) {
		synchronized (state) {
			if (session(req) == null) setCookie(reply, state.openSession(newToken(), req.siteId).token);
			return reply;
		}
	}

	static void setCookie(SiteReply reply, String token) {
		reply.headers.put("Set-Cookie", COOKIE_NAME + "=" + token + "; Path=/");
	}

	/**
	 * Binds the request's cookie to an account (LOGIN, REGISTER, the web registration): the app
	 * keeps the cookie it sent, so that token becomes the session; a request without one gets a new
	 * token in Set-Cookie.
	 */
	StubState.Session bind(SiteRequest req, SiteReply reply, StubState.Account a) {
		synchronized (state) {
			StubState.Session live = session(req);
			String token = live == null ? null : live.token;
			if (token == null) {
				for (String t : req.cookieTokens) {
					if (t.matches("[0-9a-fA-F]{8,64}")) {
						token = t;
						break;
					}
				}
			}
			if (token == null) {
				token = newToken();
				setCookie(reply, token);
			}
			StubState.Session s = state.openSession(token, req.siteId);
			s.userId = a.userId;
			return s;
		}
	}
}
