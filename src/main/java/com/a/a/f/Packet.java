/*
 * Represents one socket message: a command, a sequence number, zip and protocol-type bytes, and a
 * data payload, plus flags for caching, heartbeats and scene. PacketUtil converts it to and from
 * wire bytes in native code, and both directions log the packet at debug level. A heartbeat packet
 * skips the native call and serializes to an empty array.
 */
package com.a.a.f;

import com.quatelin.framework.emotion.Logger;

public class Packet {

	public static final byte REQUEST = 0;
	public static final byte RESPONSE = 1;
	private static final String tag = Packet.class.getSimpleName();

	/**
	 * Only the heartBeat flag is set; cmd, seq and data keep their defaults of 0 and null.
	 */
	public static Packet newHeartBeatPacket() {
		Packet packet = new Packet();
		packet.setHeartBeat(true);
		return packet;
	}

	public static Packet parse(byte[] buffer) {
		Packet packet = PacketUtil.parse(buffer);
		// The log line uses toString, so scene, attachment, cache and the remote and request bytes
		// never appear in it.
		Logger.debug(tag, "[socket.receive] %s", packet.toString());
		return packet;
	}

	/**
	 * remote and request default to 0, the same value as REQUEST.
	 */
	private byte remote = 0;
	private byte request = 0;
	private boolean heartBeat = false;

	private Object attachment;
	private int cmd;
	private Object data;
	private boolean cache;

	private int seq;
	private byte protocolType;
	private String scene;
	private byte zip;

	public Packet() {
	}

	public Packet(int cmd, int seq, byte zip, byte protocolType, Object data) {
		this.cmd = cmd;
		this.seq = seq;
		this.zip = zip;
		this.protocolType = protocolType;
		this.data = data;
	}

	public Packet(int cmd, int seq, Object data) {
		// zip and protocolType both default to 0 here.
		this(cmd, seq, (byte) 0, (byte) 0, data);
	}

	public Object getAttachment() {
		return attachment;
	}

	public int getCmd() {
		return cmd;
	}

	public Object getData() {
		return data;
	}

	public byte getProtocolType() {
		return protocolType;
	}

	public byte getRemote() {
		return remote;
	}

	public byte getRequest() {
		return request;
	}

	public String getScene() {
		return scene;
	}

	public int getSeq() {
		return seq;
	}

	public byte getZip() {
		return zip;
	}

	public boolean isCache() {
		return cache;
	}

	public boolean isHeartBeat() {
		return heartBeat;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setHeartBeat(boolean heartBeat) {
		this.heartBeat = heartBeat;
	}

	public void setProtocolType(byte protocolType) {
		this.protocolType = protocolType;
	}

	public void setRemote(byte remote) {
		this.remote = remote;
	}

	public void setRequest(byte request) {
		this.request = request;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setZip(byte zip) {
		this.zip = zip;
	}

	public byte[] toBytes() {
		byte[] buffer;
		// A heartbeat yields zero bytes and is neither logged nor passed to native code.
		if (heartBeat) {
			buffer = new byte[0];
		} else {
			Logger.debug(tag, "[socket.send] %s", this.toString());
			buffer = PacketUtil.toBytes(this);
		}
		return buffer;
	}

	@Override
	public String toString() {
		return String.format("cmd = %d, seq = %d, zip = %d, protocolType = %d, data = %s", cmd, seq, zip, protocolType, data);
	}
}
