/*
 * Converts objects to and from JSON bytes with fastjson, using the platform default charset both
 * ways.
 */
package com.a.a.f;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static byte[] toJsonBytes(Object obj) {
		return JSON.toJSONString(obj).getBytes();
	}

	public static Object toJsonObject(byte[] bytes) {
		String string = new String(bytes);
		Object obj = JSON.parse(string);
		return obj;
	}
}
