/*
 * Sits between callers and a ConnectionManager: send and sendDirect forward packets to it
 * unchanged. The many native methods are implemented in the sdelegate library, which loads when
 * the class initializes, and toMap forwards its key-value arguments to MapUtil. Each delegate
 * serves the one connection fixed at construction, since the field has no setter.
 */
package com.a.a.f;

import com.quatelin.chat.handler.ConnectionManager;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.framework.emotion.MapUtil;

import java.util.Map;

public class SocketDelegate {
	static {
		// The library must load before any native method here runs; if it cannot be found, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("sdelegate");
	}
	private ConnectionManager socket;

	public SocketDelegate(ConnectionManager socket) {
		this.socket = socket;
	}

	/**
	 * send and sendDirect differ only in which ConnectionManager method they call, so any
	 * difference in delivery comes from that class.
	 */
	public void send(Packet packet) {
		socket.send(packet);
	}

	public void sendDirect(Packet packet) {
		socket.sendDirect(packet);
	}

	public native void aso(int cmd, int seq, String userId, int invitationId);

	public native void aswo(int cmd, int seq, String userId, int invitationId);

	public native void b(String command);

	public native void bub(String userId);

	public native void c(String userId, String message, Boolean landmine, int webcam, ChatMessage msg, int invitationId);

	public native void cv(String userId);

	public native void dc(String userId, int count);

	public native void e(String userId, String message, int token, ChatMessage msg, int invitationId);

	public native void ech(String userId, int commandContent);

	public native void gch(int invitationId);

	public native void gss(String userId, int invitationId);

	public native void gssfi(String userId, ChatMessage msg, int invitationId);

	public native void gui(String userId, String message, Object pageInfo, int token);

	public native void gus(String userId, int token);

	public native void gusbi(String userId, int invitationId);

	public native void l(String loginName, String pwd);

	public native void nt(String cmd, int token);

	public native void s(int sequence, int invitationId);

	public native void sd(String cmd);

	public native void sdt(int sequence);

	public native void sg(String userId, String message, ChatMessage msg, int invitationId);

	public native void so(String userId, PageInfo pageInfo, int flag);

	public native void t(String shortCmd, int sequence);

	public native void vc(String cmd, int sequence);

	public native void v(String userId, String message, int times, int id);

	public native void gi(int token);

	public native void gbi(int type);

	public native void gbl(int type);

	public native void gc(int type);

	public native void ufch(String message);

	/**
	 * The varargs arrive as one array, so toMap("a", 1, "b", 2) passes four elements to MapUtil.
	 */
	public Map toMap(Object... keyValues) {
		return MapUtil.toMap(keyValues);
	}
}
