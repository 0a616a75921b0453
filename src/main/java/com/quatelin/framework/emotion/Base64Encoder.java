/*
 * Encodes bytes as standard Base64 with '=' padding. Each full 3-byte group becomes four
 * characters, and a space is added after every 15 groups (60 characters). One or two leftover
 * bytes are encoded after the loop.
 */
package com.quatelin.framework.emotion;

/** Base64编码 */
public final class Base64Encoder {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	
	/** 将字节数组编码为Base64字符串 */
	public static String encode(final byte[] data) {
		int dataLength = data.length;
		final StringBuffer buf = new StringBuffer(data.length * 3 / 2);
		int end = dataLength - 3;
		int i = 0;
		int n = 0;
		while (i <= end) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append(ALPHABET[d & 63]);

			i += 3;

			// n counts the groups written since the last space. It reaches 15 after 60 characters
			// and then resets.
			if (n++ >= 14) { // 每60个字符插入一个空格
				n = 0;
				buf.append(" ");
			}
		}
		// With two bytes left, their 16 bits fill three characters and '=' pads the fourth.
		// Example: 'M','a' (0x4D6100) splits into 19, 22, 4, which gives "TWE=".
		if (i == dataLength - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);
			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append("=");
		} else if (i == dataLength - 1) {
			int d = (((int) data[i]) & 0x0FF) << 16;
			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append("==");
		}
		String converted = buf.toString();
		return converted;
	}
}
