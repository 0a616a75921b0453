/*
 * Converts objects to and from AMF3 bytes with the framework's encoder and decoder, and the public
 * entry points delegate to the Simple variants. Encoding wraps a String or listed boxed value in a
 * one-entry map under the AMF key, and decoding unwraps it. So encoding Integer 5 sends {AMF=5},
 * and decoding that returns 5.
 */
package com.a.a.f;

import com.quatelin.framework.socket.amf.Amf3Decoder;
import com.quatelin.framework.socket.amf.Amf3Encoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmfUtil {
	/**
	 * Byte and Character are not listed, so they are encoded without wrapping.
	 */
	private static Set classSet;
	public final static String AMFString = "AMF";

	static {
		classSet = new HashSet(7);
		classSet.add(String.class);
		classSet.add(Integer.class);
		classSet.add(Long.class);
		classSet.add(Short.class);
		classSet.add(Float.class);
		classSet.add(Double.class);
		classSet.add(Boolean.class);
	}

	public static boolean isVaildT(Class clazz) {
		return clazz.isPrimitive() || AmfUtil.classSet.contains(clazz);
	}

	public static Object toAMFObject(byte[] bytes) throws IOException {
		return toAMFObjectSimple(bytes);
	}

	public static Object toAMFObjectSimple(byte[] bytes) throws IOException {
		Amf3Decoder decoder = new Amf3Decoder(bytes);
		Object obj = decoder.readObject();
		decoder.close();
		// simple values arrive wrapped in a map under the AMF key
		if (obj instanceof Map) {
			Map map = (Map) obj;
			// Any decoded map holding the AMF key is replaced by that value, even one that
			// wrapping did not produce.
			if (map != null && map.containsKey(AMFString)) {
				obj = map.get(AMFString);
			}
		}
		return obj;
	}

	public static byte[] toByteAMFArray(Object obj) throws IOException {
		return toByteAMFArraySimple(obj);
	}

	public static byte[] toByteAMFArraySimple(Object obj) throws IOException {
		byte[] bytes;
		// simple values are wrapped in a map under the AMF key
		if (isVaildT(obj.getClass())) {
			Map map = new HashMap(1);
			map.put(AMFString, obj);
			obj = map;
		}
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream(byteArrayOutputStream);
		Amf3Encoder encoder = new Amf3Encoder(dataOutput);
		encoder.writeValue(obj);
		dataOutput.flush();
		bytes = byteArrayOutputStream.toByteArray();
		byteArrayOutputStream.close();
		dataOutput.close();
		return bytes;
	}

}
