/*
 * One HTTP request to the replacement dating-site server (stubs/server, for tests and the start
 * command): path, query and form parameters (the app's POST bodies are URL-encoded "k=v&k=v"
 * with a space as %20; browser forms may send it as +), multipart parts (photo, attachment and voice uploads)
 * and the cookie tokens.
 */
package com.quatelin.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class SiteRequest {

	static final Charset UTF8 = Charset.forName("UTF-8");

	static final class Part {
		String name, fileName;
		byte[] data;
	}

	final String path;
	final String rawQuery;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();
	final List<String> cookieTokens = new ArrayList<String>();
	final String cookieHeader;
	final boolean fromApp;
	/** Site id of a "/s<N>/..." path, or -1. */
	int siteId = -1;
	/** The path below "/s<N>" ("" for the site's base URL). */
	String sitePath = "";

	SiteRequest(HttpExchange ex) throws IOException {
		path = ex.getRequestURI().getRawPath();
		rawQuery = ex.getRequestURI().getRawQuery();
		cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
		// The app's HttpRequest sends its own device_type header and encodes a space as %20.
		fromApp = ex.getRequestHeaders().containsKey("device_type");
		if (rawQuery != null) parseForm(rawQuery, false);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, boundaryOf(type));
		} else if (body.length > 0) {
			parseForm(new String(body, UTF8), !fromApp);
		}
		if (cookieHeader != null) {
			for (String part : cookieHeader.split(";")) {
				String p = part.trim();
				if (p.length() == 0) continue;
				int eq = p.indexOf('=');
				String value = eq < 0 ? p : p.substring(eq + 1).trim();
				if (value.length() > 0) cookieTokens.add(value);
			}
		}
		if (path.startsWith("/s") && path.length() > 2) {
			int end = path.indexOf('/', 2);
			String n = end < 0 ? path.substring(2) : path.substring(2, end);
			try {
				siteId = Integer.parseInt(n);
				sitePath = end < 0 ? "" : path.substring(end);
			} catch (NumberFormatException e) {
				siteId = -1;
			}
		}
	}

	String param(String name) {
		return params.get(name);
	}

	String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	int intParam(String name, int def) {
		String v = params.get(name);
		if (v == null) return def;
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private void parseForm(String s, boolean plusIsSpace) {
		for (String pair : s.split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k, plusIsSpace), decode(v, plusIsSpace));
		}
	}

	/** Decodes %XX sequences that are well formed and leaves everything else as sent. */
	static String decode(String s, boolean plusIsSpace) {
		if (s.indexOf('%') < 0 && !(plusIsSpace && s.indexOf('+') >= 0)) return s;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(UTF8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else if (b[i] == '+' && plusIsSpace) {
				out.write(' ');
			} else {
				out.write(b[i]);
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	private static int hex(byte c) {
		if (c >= '0' && c <= '9') return c - '0';
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		return -1;
	}

	private static String boundaryOf(String type) {
		for (String p : type.split(";")) {
			String t = p.trim();
			if (t.toLowerCase().startsWith("boundary=")) {
				String b = t.substring(9);
				if (b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
				return b;
			}
		}
		return null;
	}

	/**
	 * Splits a multipart body at "--boundary" lines. Each part's headers end at the first empty
	 * line; its data ends at the CRLF before the next delimiter.
	 */
	private void parseMultipart(byte[] body, String boundary) {
		if (boundary == null) return;
		byte[] delim = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			// skip the CRLF after the delimiter
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
			int next = indexOf(body, delim, start);
			int end = next < 0 ? body.length : next;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			if (headerEnd < 0 || headerEnd > end) break;
			String headers = new String(body, start, headerEnd - start, UTF8);
			int dataStart = headerEnd + 4;
			int dataEnd = end;
			if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
			Part part = new Part();
			for (String h : headers.split("\r\n")) {
				if (!h.toLowerCase().startsWith("content-disposition")) continue;
				part.name = attr(h, "name");
				part.fileName = attr(h, "filename");
			}
			part.data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, part.data, 0, part.data.length);
			if (part.name != null) {
				if (part.fileName != null) files.add(part);
				else params.put(part.name, new String(part.data, UTF8));
			}
			pos = next;
		}
	}

	private static String attr(String header, String key) {
		for (String p : header.split(";")) {
			String t = p.trim();
			int eq = t.indexOf('=');
			if (eq < 0) continue;
			if (t.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = t.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
