/*
 * One HTTP reply of the replacement dating-site server (stubs/server, for tests and the start
 * command): status, content type, extra headers (Set-Cookie, Location) and body.
 */
package com.quatelin.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

final class SiteReply {

	int status = 200;
	String contentType = "text/html; charset=utf-8";
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	byte[] body = new byte[0];

	static SiteReply text(int status, String type, String text) {
		SiteReply r = new SiteReply();
		r.status = status;
		r.contentType = type;
		r.body = text.getBytes(SiteRequest.UTF8);
		return r;
	}

	static SiteReply html(String html) {
		return text(200, "text/html; charset=utf-8", html);
	}

	static SiteReply xml(String xml) {
		return text(200, "text/xml; charset=utf-8", xml);
	}

	static SiteReply bytes(String type, byte[] data) {
		SiteReply r = new SiteReply();
		r.contentType = type;
		r.body = data;
		return r;
	}

	static SiteReply notFound() {
		return text(404, "text/plain; charset=utf-8", "Not Found");
	}

	static SiteReply redirect(String location) {
		SiteReply r = text(302, "text/html; charset=utf-8", "<html><body>Moved</body></html>");
		r.headers.put("Location", location);
		return r;
	}

	/** The site's JSON envelope {result, errno, errmsg, data}. */
	static SiteReply envelope(int result, String errno, String errmsg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", Integer.valueOf(result));
		m.put("errno", errno == null ? "" : errno);
		m.put("errmsg", errmsg == null ? "" : errmsg);
		m.put("data", data == null ? "" : data);
		// The body is served as text/html, as the site did; the app parses it with fastjson.
		return html(JSON.toJSONString(m, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
	}

	static SiteReply ok(Object data) {
		return envelope(1, "", "", data);
	}

	static SiteReply fail(String errno, String errmsg) {
		return envelope(0, errno, errmsg, "");
	}
}
