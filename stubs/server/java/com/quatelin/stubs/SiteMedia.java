/*
 * Media of the replacement dating-site server (stubs/server, for tests and the start command):
 * placeholder images (ladies' photos, video covers, emoticon and gift thumbnails), placeholder
 * 3gp/mp4 files (videos, emoticon and gift animations) and the update APK, all made in code when
 * first asked for, so no binary is committed.
 */
package com.quatelin.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class SiteMedia {

	private static final Map<String, byte[]> cache = new HashMap<String, byte[]>();

	private SiteMedia() {
	}

	/** A w x h picture whose colours follow the seed: a gradient with a round "face" in the middle. */
	static synchronized byte[] image(String seed, int w, int h, String format) {
		String key = seed + "|" + w + "x" + h + "|" + format;
		byte[] b = cache.get(key);
		if (b != null) return b;
		int hash = seed.hashCode();
		int r0 = 80 + (hash & 0x7f), g0 = 80 + ((hash >> 8) & 0x7f), b0 = 80 + ((hash >> 16) & 0x7f);
		int type = "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage img = new BufferedImage(w, h, type);
		int cx = w / 2, cy = h * 2 / 5, rad = Math.min(w, h) / 4;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int dx = x - cx, dy = y - cy;
				int rgb;
				if (dx * dx + dy * dy <= rad * rad) {
					rgb = 0xf2d2b6;
				} else if (y > cy + rad + h / 20 && Math.abs(dx) < rad * 3 / 2) {
					rgb = ((255 - r0) << 16) | ((255 - g0) << 8) | (255 - b0);
				} else {
					int f = y * 80 / Math.max(1, h);
					rgb = (clamp(r0 + f) << 16) | (clamp(g0 + f) << 8) | clamp(b0 + f);
				}
				img.setRGB(x, y, 0xff000000 | rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		b = out.toByteArray();
		cache.put(key, b);
		return b;
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}

	static byte[] jpeg(String seed, int w, int h) {
		return image(seed, w, h, "jpg");
	}

	static byte[] png(String seed, int w, int h) {
		return image(seed, w, h, "png");
	}

	/**
	 * A tiny ISO base media file (an "ftyp" box naming the brand, a "free" box carrying the seed and
	 * an empty "mdat"): enough for a download, a length and a content type, not for playback.
	 */
	static synchronized byte[] movie(String seed, String brand) {
		String key = seed + "|" + brand;
		byte[] b = cache.get(key);
		if (b != null) return b;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] brandBytes = brand.getBytes(SiteRequest.UTF8);
		box(out, "ftyp", concat(brandBytes, new byte[] { 0, 0, 0, 0 }, brandBytes, "isom".getBytes(SiteRequest.UTF8)));
		box(out, "free", seed.getBytes(SiteRequest.UTF8));
		box(out, "mdat", new byte[0]);
		b = out.toByteArray();
		cache.put(key, b);
		return b;
	}

	private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
		int size = 8 + payload.length;
		out.write(size >>> 24);
		out.write(size >>> 16);
		out.write(size >>> 8);
		out.write(size);
		out.write(type.getBytes(SiteRequest.UTF8), 0, 4);
		out.write(payload, 0, payload.length);
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) out.write(p, 0, p.length);
		return out.toByteArray();
	}

	/** The update APK of a version: a small zip whose content names the version. */
	static synchronized byte[] apk(int versionCode, String versionName) {
		String key = "apk|" + versionCode + "|" + versionName;
		byte[] b = cache.get(key);
		if (b != null) return b;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			ZipEntry e = new ZipEntry("stub-update.txt");
			e.setTime(0L);
			zip.putNextEntry(e);
			zip.write(("Placeholder update package, version " + versionName + " (" + versionCode + ")\n").getBytes(SiteRequest.UTF8));
			zip.closeEntry();
			zip.close();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		b = out.toByteArray();
		cache.put(key, b);
		return b;
	}

	/** Lower-case hex MD5, as the app's StringUtil.md5 writes it. */
	static String md5(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				String h = Integer.toHexString(0xff & x);
				if (h.length() == 1) sb.append('0');
				sb.append(h);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String md5(String s) {
		return md5(s.getBytes(SiteRequest.UTF8));
	}
}
