/*
 * Fetches a gift thumbnail in the background through EmotionUtil.downloadGiftThumb. On success it
 * sends message code 12 to the page named by activityName, with eid, position and thumb_path.
 */
package com.quatelin.framework.emotion;

import android.os.Bundle;

import com.galbeto.app.core.QpidApplication;

import java.io.File;

final class ThumbDownloadCallbackTask implements Runnable {

	private final QpidApplication application;
	private final String eid;
	private final String thumbPath;
	private final int position;
	private final File file;
	private final String activityName;

	ThumbDownloadCallbackTask(QpidApplication application, String eid, String thumbPath, File file, int position, String activityName) {
		this.application = application;
		this.eid = eid;
		this.thumbPath = thumbPath;
		this.file = file;
		this.position = position;
		this.activityName = activityName;
	}

	@Override
	public final void run() {
		boolean result;
		try {
			result = EmotionUtil.downloadGiftThumb(application, eid, thumbPath);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including the rethrown IOException, deletes the file so the next
			// lookup downloads again. A non-200 result only yields false.
			file.delete();
			result = false;
		}
		if (result) {
			Bundle data = MapUtil.toBundle("eid", eid, "position", position, "thumb_path", thumbPath);
			// Nothing is sent when the download returned false or threw.
			application.sendRequest(activityName, 12, data);
		}
	}
}
