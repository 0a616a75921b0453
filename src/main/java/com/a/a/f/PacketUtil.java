/*
 * Loads the nativeface library at class initialization; parse and toBytes are implemented there.
 */
package com.a.a.f;

public class PacketUtil {
	static {
		System.loadLibrary("nativeface");
	}

	public native static Packet parse(byte[] buffer);

	public native static byte[] toBytes(Packet packet);
}
