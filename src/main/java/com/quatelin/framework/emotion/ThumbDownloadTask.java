/*
 * Runs the download behind getThumbPath: fetches an emoticon thumbnail via downloadEmotionThumb.
 * On success it sends ChatActivity message code 4 carrying eid, position and thumb_path.
 */
package com.quatelin.framework.emotion;

import android.os.Bundle;

import com.a.a.ladydetail.ChatActivity;
import com.galbeto.app.core.QpidApplication;

import java.io.File;

final class ThumbDownloadTask implements Runnable {

	private final QpidApplication application;
	private final String eid;
	private final String thumbPath;
	private final int position;
	private final File file;

	ThumbDownloadTask(QpidApplication application, String eid, String thumbPath, File file, int position) {
		this.application = application;
		this.eid = eid;
		this.thumbPath = thumbPath;
		this.file = file;
		this.position = position;
	}

	@Override
	public final void run() {
		boolean result;
		try {
			result = EmotionUtil.downloadEmotionThumb(application, eid, thumbPath);
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting the partial file makes the existence check in getThumbPath start a fresh
			// download.
			file.delete();
			result = false;
		}
		if (result) {
			// position plays no part in the download; it is only carried through to the receiver.
			Bundle data = MapUtil.toBundle("eid", eid, "position", position, "thumb_path", thumbPath);
			application.sendToPage(ChatActivity.class, 4, data);
		}
	}
}
