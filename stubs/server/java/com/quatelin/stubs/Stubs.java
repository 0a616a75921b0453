/*
 * Starts the replacement site and chat servers on this machine, once per JVM, for the tests and
 * the start command. The site server listens where the app's site table points (localhost:18080);
 * the chat server takes a free port for each site and reaches the app through the SYNC_CONFIG reply.
 */
package com.quatelin.stubs;

import java.io.File;
import java.io.IOException;

public final class Stubs {
	public static final int SITE_PORT = 18080;

	public static StubState state;
	public static SiteServer site;
	public static ChatServer chat;

	private Stubs() {
	}

	public static synchronized void start() throws IOException {
		if (site != null) {
			return;
		}
		state = StubState.load(new File(System.getProperty("stubs.data", "stubs/server/data.json")));
		chat = new ChatServer(state);
		chat.start();
		for (int siteId : SiteServer.SITES) state.chatPorts.put(Integer.valueOf(siteId), Integer.valueOf(chat.port(siteId)));
		site = new SiteServer(state, SITE_PORT);
		site.start();
	}
}
