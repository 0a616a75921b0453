package com.quatelin.chat.handler;

import com.quatelin.framework.emotion.Logger;

import java.net.SocketAddress;

/**
 * One connection attempt per thread.
 */
final class Reconnector extends Thread {
	final ConnectionManager owner;

	Reconnector(ConnectionManager manager) {
		super();
		this.owner = manager;
	}

	/**
	 * One attempt at a time: threads started together (each send before the login starts one) run
	 * their attempts (check, stamp, connect) in turn, so that only the first connects.
	 */
	@Override
	public final void run() {
		synchronized (owner) {
			attempt();
		}
	}

	private void attempt() {
		// Skips when a connect or login is under way (state > 0) and the last attempt began within
		// 15 s. For example, state 3 set 10 s ago is skipped.
		if (owner.state > 0
				&& System.currentTimeMillis() - owner.lastConnectTime <= 15000L) {
			Logger.debug(ConnectionManager.logTag, "正在连接登录中，不需要重连。status = %d",
					owner.state);
		} else {
			SocketAddress socketAddress = owner.application.deviceManager.getSocketAddress();

			if (socketAddress == null) {
				Logger.warn(ConnectionManager.logTag, "还没有同步配置，需要退出重新进入！");
				owner.application.resetAppState();
			} else {
				// Stamped before connecting, so overlapping threads see the window.
				owner.lastConnectTime = System.currentTimeMillis();

				if (owner.connect(socketAddress)) {
					Logger.debug(ConnectionManager.logTag, "连接成功，正在检测版本、登录...");
					// State 3 means connected and awaiting version check and login. setLoggedIn
					// moves it to 4.
					owner.state = 3;
					owner.sendVersion();
				}
			}
		}
	}
}
