/*
 * Clears the app's on-disk caches on a background thread, started from the clear-cache confirm
 * dialog. It borrows the dialog's application context and log tag, and clears images, emotions,
 * text, objects and downloaded APKs in that order, logging each step.
 */
package com.quatelin.chatblock;

import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.image.ImageLoader;

final class CacheClearThread extends Thread {

	final private ConfirmDialog dialog;

	CacheClearThread(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		super.run();
		Logger.debug(dialog.simpleName, "清除图片缓存");
		ImageLoader.clearCache(dialog.application);

		Logger.debug(dialog.simpleName, "清除表情缓存");
		FileUtil.clearEmotionCache(dialog.application);
		Logger.debug(dialog.simpleName, "清除文本(虚拟礼物)缓存");
		FileUtil.clearTextCache(dialog.application);


        Logger.error(dialog.simpleName, "清除对象缓存");
        FileUtil.clearObjectCache(dialog.application);
		
		Logger.debug(dialog.simpleName, "清除APK下载缓存");
		FileUtil.clearApkCache(dialog.application);
	}

}
