/*
 * Converts between ints and 4-byte big-endian arrays. It also computes a file's MD5 digest as a
 * lowercase hex string through the private toHex helper.
 */
package com.quatelin.framework.emotion;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 摘要相关工具类，转换int和byte数组之间的关系
 */
public final class DigestUtils {
	
	/** 将字节数组转换为整数 */
	public static int bytesToInt(final byte[] bytes) {
		// Reads bytes[0..3] most significant first. The & 0xff stops a negative byte from
		// sign-extending over the higher bits. Example: {0,0,1,2} gives 258. An array shorter than
		// four bytes throws.
		int res = 0;
		int i = 0;
		for (i = 0; i < 4; i++) {
			res <<= 8;
			res |= (bytes[i] & 0xff);
		}
		return res;
	}
	
	/** 计算文件的MD5摘要，返回16进制字符串，出错时返回null */
	public static String md5File(final String filePath) {
		byte[] buffer = new byte[1024];
		String value = null;
		// The file is read in 1024-byte chunks. Any exception, including a missing file or an
		// unknown algorithm, leaves value null and that is returned.
		try {
			InputStream in = new FileInputStream(filePath);
			MessageDigest alg = MessageDigest.getInstance("MD5");
			int count = 0;
			while ((count = in.read(buffer)) > 0) {
				alg.update(buffer, 0, count);
			}
			in.close();
			value = toHex(alg.digest());
		} catch (Exception e) {
			System.out.println("error");
		}
		return value;
	}
	
	/** 将整数转换为字节数组 */
	public static byte[] intToBytes(final int value) {
		int max = 4;
		byte[] res = new byte[max];
		// Most significant byte first, the inverse of bytesToInt: 258 gives {0,0,1,2}.
		res[0] = (byte) (value >> 24);
		res[1] = (byte) (value >> 16);
		res[2] = (byte) (value >> 8);
		res[3] = (byte) (value);
		return res;
	}

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	
	/** 将一组字节数组转化为16进制字符串表现格式 */
	private static String toHex(final byte[] bytes) {
		final StringBuffer buf = new StringBuffer(128);
		for (int i = 0; i < bytes.length; i++) {
			int n = bytes[i];
			// Java bytes are signed, so adding 256 maps -1 to 255, which prints as "ff".
			if (n < 0) {
				n += 256;
			}
			int d1 = n / 16;
			int d2 = n % 16;
			buf.append(HEX_DIGITS[d1]).append(HEX_DIGITS[d2]);
		}
		return buf.toString();
	}
}
