/*
 * Downloads one virtual gift animation on a background thread for getGiftAnimPath. The device
 * manager supplies the URL for vgId, and the body is saved to animPath.
 * PlatinumVirtualGiftActivity then receives message code 1 with vg_id and anim_path. Any exception
 * deletes the target file, so the next existence check starts a new download rather than returning
 * a partial file.
 */
package com.quatelin.framework.emotion;

import android.os.Bundle;
import android.util.Base64;

import com.a.a.ladydetail.PlatinumVirtualGiftActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.charmingdate.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class GiftAnimDownloadTask implements Runnable {
	private final QpidApplication application;
	private final String vgId;
	private final String animPath;
	/**
	 * Same location as animPath, kept as a File for deletion on failure.
	 */
	private final File file;

	GiftAnimDownloadTask(QpidApplication application, String vgId, String animPath, File file) {
		this.application = application;
		this.vgId = vgId;
		this.animPath = animPath;
		this.file = file;
	}

	@Override
	public final void run() {
		InputStream in = null;

		try {
			String animUrl = application.deviceManager.getVirtualGiftVideoPath(vgId);
			HttpURLConnection conn = (HttpURLConnection) (new URL(animUrl).openConnection());
			// Basic authorization is added only when the demo boolean resource is true.
			if (application.getResources().getBoolean(R.bool.demo)) {
				conn.setRequestProperty("Authorization",
						"Basic " + new String(Base64.encode("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP)));
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15 * 1000);
			// 15000 ms to connect and 45000 ms per read.
			conn.setReadTimeout(45 * 1000);
			conn.connect();
			// Non-200 responses end the task with nothing saved and no page notified.
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				final long length = conn.getContentLength();
				FileUtil.saveStream(in, animPath, length);
				// The key is vg_id here, not eid as in the emoticon animation task, so receivers
				// must read the matching key.
				Bundle data = MapUtil.toBundle("vg_id", vgId, "anim_path", animPath);
				application.sendToPage(PlatinumVirtualGiftActivity.class, 1, data);
			}
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "下载虚拟礼物动画失败", e);
			// File.delete returns false if nothing was written yet, so this is harmless when the
			// connection failed early.
			file.delete();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	private static final String TAG = "EmotionUtil";
}
