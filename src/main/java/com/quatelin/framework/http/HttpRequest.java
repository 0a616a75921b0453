/*
 * Runs one HTTP call at a time. A static factory fixes the URL, method and cookie. send then sets
 * headers, writes an optional String or Map body, checks the status, and keeps the response stream
 * on the instance. After a successful send the caller reads that stream once with parseResponse,
 * readString or getBitmap, can save parsed text with saveToCache, and ends with close. A 302 reply
 * is followed by reissuing this same object as a GET. Every failure surfaces as an HttpException
 * whose code tells the failure kind.
 */
package com.quatelin.framework.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.galbeto.app.core.QpidApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quatelin.framework.cache.TextFileStore;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 *  具体的http请求：写请求参数并从服务器读取响应结果
 */
public class HttpRequest {

	// 这是用于请求日志的标签
	private static final String logTag = HttpRequest.class.getSimpleName();

	/**
	 * Used for the Charset header, for encoding the request body and for decoding the response
	 * text.
	 */
	private static String charset = "UTF-8"; // 定义编码
	private String url; // 一个http地址
	private String cookie; // 服务器返回的response得到的cookie，在每次请求携带上，有利于服务器那边区分用户
	private String method; // http请求的方式
	private URL httpUrl;
	private HttpURLConnection connection;
	private Object requestBody; // 请求发送出去的内容
	private String responseBody;
	/**
	 * Set only when the reply is 200; the read methods consume it and close releases it.
	 */
	private InputStream inputStream;
	private TextFileStore cache; // 设置缓存

	// 连接超时
	private static int connectTimeout = 20000;
	/**
	 * Read timeout in milliseconds for this request, applied when send opens the connection.
	 */
	private int readTimeout = 30000;
	static int defaultTimeout = 50000;

	private HttpRequest(String url, String method, String cookie) {
		this.url = url;
		this.method = method;
		this.cookie = cookie;
	}

	/**
	 * get and fetch build identical GET requests with no cookie.
	 */
	public static HttpRequest get(String url) {
		return new HttpRequest(url, "GET", null);
	}
	
	public static HttpRequest postWithCookie(String url, String cookie) {
		return new HttpRequest(url, "POST", cookie);
	}
	public static HttpRequest post(String url) {
		return new HttpRequest(url, "POST", null);
	}

	public static HttpRequest fetch(String url) {
		return new HttpRequest(url, "GET", null);
	}

	/*
	 * 发送请求方法
	 */
	public final HttpRequest execute() throws HttpException {
		// Sends no body, so even a POST request writes nothing.
		return this.send(null);
	}

	public final HttpRequest send(Object requestBody) throws HttpException {
		this.requestBody = requestBody;
		try {
			// 写请求参数
			Logger.debug(logTag, "[http.url] %s", url);
			System.setProperty("http.keepAlive", "false");

			// 建立连接
			this.httpUrl = new URL(url);
			// Only an https address is cast to HttpsURLConnection; after that both kinds are used
			// through HttpURLConnection.
			if (url != null && url.startsWith("https")) {
				this.connection = (HttpsURLConnection) this.httpUrl
						.openConnection();
			} else {
				this.connection = (HttpURLConnection) this.httpUrl
						.openConnection();
			}
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", charset);
			connection.setRequestProperty("Accept", "text/html");
			connection.setRequestProperty("device_type", QpidApplication.screenSizeCode);
			connection.setRequestProperty("User-Agent",
					"Mozil1a/4.0 (compatible; MS1E 7.0; Windows NT 6.1; WOW64; )");

			// 测试环境需要Basic认证
			if (QpidApplication.useTestAuth) {
				String keys = "<user>:<password>";
				byte[] bytes = keys.getBytes();
				// NO_WRAP keeps the encoded credentials on one line, as a single header value
				// needs.
				byte[] encoded = Base64.encode(bytes, Base64.NO_WRAP);
				String auth = "Basic " + new String(encoded);
				connection.setRequestProperty("Authorization", auth);
			}

			connection.setRequestMethod(method);
			if ("POST".equals(method)) {
				connection.setDoOutput(true);
			}
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// Redirects are not followed automatically, so the 302 branch below can capture
			// Set-Cookie and reissue the request itself.
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);

			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);

			}
			
			// A timeout while connecting is reported here as STATE_SOCKET_EXCEPTION, not as the
			// STATE_TIMEOUT_EXCEPTION used by the outer catch.
			try {
				connection.connect();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				throw new HttpException(HttpException.STATE_SOCKET_EXCEPTION,
						e);
			}

			// 写请求体
			if (requestBody != null) {
				OutputStream out = connection.getOutputStream();
				String body = null;
				if (requestBody instanceof String) {
					body = (String) requestBody;
					// 这个String 类型的
				} else if (requestBody instanceof Map) {
					body = StringUtil.mapToQueryString((Map) requestBody);
					// 这个是类型是Map型
				}

				// A body that is neither a String nor a Map fails with error code 0.
				if (body == null) {
					throw new HttpException(0);
				}
				try {
					Logger.debug(logTag, "[http.send]" + body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					out.write(body.getBytes(charset));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					throw new HttpException(HttpException.STATE_SOCKET_EXCEPTION,
							e);
				} catch (IOException e) {
					e.printStackTrace();
					throw new HttpException(HttpException.STATE_SOCKET_EXCEPTION,
							e);
				}
				// The body is flushed and closed before getResponseCode, which completes the
				// request and reads the reply status.
				out.flush();
				out.close();
			}

			// 读响应体
			int statusCode = connection.getResponseCode();
			// Only 200 gives a readable stream and only 302 is followed. Any other status, for
			// example 404 with message Not Found, becomes an HttpException with message {404, Not
			// Found} and code STATE_UNKOWN_ERROR.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				this.inputStream = connection.getInputStream();
			} else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				this.cookie = connection.getHeaderField("Set-Cookie");
				// Set-Cookie: xxx=yyy;
				String path = connection.getHeaderField("Location");
				// Location: reallink
				// 以当前地址为基准解析跳转地址（绝对地址原样使用）
				path = new URL(this.httpUrl, path).toString();
				
				Logger.debug(logTag, "path = " + path);
				this.url = path;
				this.method = "GET";
				// The recursive call reuses this object with the new URL, GET and the captured
				// cookie; its connection and stream replace the current ones. A further 302
				// recurses again.
				send(null);
			} else {
				String message = connection.getResponseMessage();

				throw new HttpException(StringUtil.concat("{", statusCode, ", ",
						message, "}"));
			}
			return this;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_URL_EXCEPTION, e);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_URL_EXCEPTION, e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_FILE_EXCEPTION, e);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_TIMEOUT_EXCEPTION, e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_SOCKET_EXCEPTION, e);
		}
	}

	/**
	 * 从cache 中 取存在本地的数据，并用fastjson解析
	 */
	public final Object loadFromCache(String cacheKey, Type cls) {
		// Needs setCache first. A missing cache, a missing entry and a parse failure all give
		// null, because every exception is caught here.
		Object result = null;
		try {
			String json = cache.readText(cacheKey);
			Logger.debug(logTag, "[http.fromcache] %s", json);
			if (json != null) {
				result = JSON.parseObject(json, cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 读取响应并用fastjson解析成指定类型 */
	public final Object parseResponse(Type cls) throws HttpException {
		// getContentLength returns -1 when the length is unknown, and that case also takes the
		// fallback below.
		int count = connection.getContentLength();
		if (count <= 0) {
			// 默认缓存1024*4个字节
			count = 1024 * 4;
		}
		try {
			// The text is kept in responseBody so that saveToCache can write it afterwards.
			this.responseBody = StringUtil.readStream(inputStream, count,
					Charset.forName(charset));
			Logger.debug(logTag, "[http.receive] %s", responseBody);
			return JSON.parseObject(this.responseBody, cls);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_SOCKET_EXCEPTION, e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_JSON_EXCEPTION, e);
		}
	}

	public final void setCache(TextFileStore cache) {
		this.cache = cache;
	}

	/**
	 * Each field is nulled after it is released, so a second call does nothing more.
	 */
	public final void close() {
		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		this.requestBody = null;
	}

	public final String getSetCookie() {
		// Reads from the current connection, so it must be called before close.
		return connection.getHeaderField("Set-Cookie");
	}

	public final String readString() throws HttpException {
		// Unlike parseResponse, this does not keep the text in responseBody.
		int count = connection.getContentLength();
		if (count <= 0) {
			// 默认缓存1024*4个字节
			count = 1024 * 4;
		}
		try {
			String ret = StringUtil.readStream(inputStream, count,
					Charset.forName(charset));
			Logger.debug(logTag, "[http.receive]" + ret);
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.STATE_SOCKET_EXCEPTION, e);
		}
	}

	public final void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public final Bitmap getBitmap() {
		// Returns null when decoding fails or throws; RGB_565 uses two bytes per pixel and has no
		// alpha.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public final void saveToCache(String cacheKey) {
		// Writes the text kept by the last parseResponse; call it after setCache and
		// parseResponse.
		Logger.debug(logTag, "[http.tocache] %s", responseBody);
		cache.writeText(cacheKey, responseBody);
	}

	/**
	 * 使用较短的超时时间(设置read时间)
	 */
	public final void useShortReadTimeout() {
		// Takes effect only when called before send, because send applies readTimeout to the
		// connection.
		this.readTimeout = 20000;

	}
}
