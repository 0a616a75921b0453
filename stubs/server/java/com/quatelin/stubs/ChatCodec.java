/*
 * Stand-in for the chat server's side of the wire format that the app's missing native library
 * "nativeface" spoke (replaced by stubs/native/nativeface.c, which documents the same format).
 * Part of the replacement chat server (ChatServer), for tests and the start command.
 *
 * Frame: a 4-byte big-endian length, then that many bytes; length 0 is a heartbeat (client only;
 * the app's reader treats an empty frame as end of stream, so the server never sends one).
 * Packet bytes: cmd int32, seq int32, request flag (0 request, 1 response or push), zip (1 = body
 * deflated as a zlib stream), protocolType, then the AMF3 body (empty for null). Simple values
 * travel wrapped in a one-entry map {"AMF": value}, as the app's AmfUtil wraps and unwraps them.
 * AMF3 is read and written by Apache BlazeDS (flex.messaging.io.amf.Amf3Input / Amf3Output).
 */
package com.quatelin.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

final class ChatCodec {

	static final int HEADER = 11;
	static final int MAX_FRAME = 2048000;
	/** The key under which AmfUtil wraps a simple value. */
	static final String AMF = "AMF";

	private static final Set<Class<?>> SIMPLE = new HashSet<Class<?>>(Arrays.<Class<?>>asList(String.class,
			Integer.class, Long.class, Short.class, Float.class, Double.class, Boolean.class));

	private ChatCodec() {
	}

	/** One decoded packet; heartbeat frames give a packet with heartbeat set. */
	static final class Frame {
		int cmd, seq;
		byte zip;
		Object data;
		boolean heartbeat;
	}

	/** Reads one frame; null at a clean end of stream. */
	static Frame read(DataInputStream in) throws IOException {
		int length;
		try {
			length = in.readInt();
		} catch (EOFException e) {
			return null;
		}
		if (length < 0 || length > MAX_FRAME) {
			throw new IOException("bad frame length " + length);
		}
		Frame f = new Frame();
		if (length == 0) {
			f.heartbeat = true;
			return f;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		if (length < HEADER) {
			throw new IOException("chat packet shorter than its header: " + length);
		}
		DataInputStream h = new DataInputStream(new ByteArrayInputStream(bytes, 0, HEADER));
		f.cmd = h.readInt();
		f.seq = h.readInt();
		h.readByte(); // request flag
		f.zip = h.readByte();
		h.readByte(); // protocolType
		if (length > HEADER) {
			byte[] body = Arrays.copyOfRange(bytes, HEADER, length);
			if (f.zip == 1) {
				body = inflate(body);
			}
			f.data = decodeAmf(body);
		}
		return f;
	}

	/** The whole frame (length prefix included) of a server response or push. */
	static byte[] frame(int cmd, int seq, int zip, Object data) throws IOException {
		byte[] body = data == null ? new byte[0] : encodeAmf(data);
		if (zip == 1 && body.length > 0) {
			body = deflate(body);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(4 + HEADER + body.length);
		java.io.DataOutputStream d = new java.io.DataOutputStream(out);
		d.writeInt(HEADER + body.length);
		d.writeInt(cmd);
		d.writeInt(seq);
		d.writeByte(1);
		d.writeByte(zip);
		d.writeByte(0);
		d.write(body);
		d.flush();
		return out.toByteArray();
	}

	static byte[] encodeAmf(Object value) throws IOException {
		if (SIMPLE.contains(value.getClass())) {
			Map<String, Object> wrap = new HashMap<String, Object>(1);
			wrap.put(AMF, value);
			value = wrap;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Amf3Output out = new Amf3Output(context());
		out.setOutputStream(bytes);
		out.writeObject(value);
		out.flush();
		return bytes.toByteArray();
	}

	static Object decodeAmf(byte[] body) throws IOException {
		Amf3Input in = new Amf3Input(context());
		in.setInputStream(new ByteArrayInputStream(body));
		Object value;
		try {
			value = in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		if (value instanceof Map && ((Map<?, ?>) value).containsKey(AMF)) {
			value = ((Map<?, ?>) value).get(AMF);
		}
		return value;
	}

	private static SerializationContext context() {
		SerializationContext c = new SerializationContext();
		// arrays and lists go out as plain AMF3 arrays (not ArrayCollection), as the app's decoder reads them
		c.legacyCollection = true;
		return c;
	}

	private static byte[] deflate(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(out);
		d.write(data);
		d.close();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] data) throws IOException {
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) >= 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ reading request bodies

	static String str(Object data, String key) {
		if (!(data instanceof Map)) return null;
		Object v = ((Map<?, ?>) data).get(key);
		return v == null ? null : String.valueOf(v);
	}

	static int integer(Object data, String key, int def) {
		Object v = data instanceof Map ? ((Map<?, ?>) data).get(key) : null;
		if (v instanceof Number) return ((Number) v).intValue();
		if (v instanceof String) {
			try {
				return Integer.parseInt(((String) v).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	/** The ids of a comma list (a String, or an array or list of values), blanks dropped. */
	static List<String> ids(Object value) {
		List<String> out = new ArrayList<String>();
		Collection<?> items;
		if (value instanceof Object[]) {
			items = Arrays.asList((Object[]) value);
		} else if (value instanceof Collection) {
			items = (Collection<?>) value;
		} else if (value != null) {
			items = Arrays.asList(String.valueOf(value).split(","));
		} else {
			items = new ArrayList<Object>();
		}
		for (Iterator<?> it = items.iterator(); it.hasNext();) {
			Object o = it.next();
			String s = o == null ? "" : String.valueOf(o).trim();
			if (s.length() > 0) out.add(s);
		}
		return out;
	}
}
