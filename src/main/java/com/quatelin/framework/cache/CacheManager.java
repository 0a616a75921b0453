/*
 * Throttles repeated requests per key and schedules delayed follow-ups on its own background
 * thread. allowRequest counts the calls that arrive within 20 seconds of the previous call while
 * the stored contact's status is 0. Reaching the cap posts an ExpireTask five minutes out and
 * keeps it in pendingTasks so that a later reset can cancel it.
 */
package com.quatelin.framework.cache;

import android.os.Handler;
import android.os.HandlerThread;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.model.ChatContact;

import java.util.HashMap;
import java.util.Map;

public final class CacheManager {

	private static CacheManager instance = null;

	CacheListener listener;
	QpidApplication application;
	public Map entries;
	
	private Handler handler;

	private static long retryDelay = 5 * 1000 * 60;
	private static long expireTime = 3 * 1000 * 60;
	private static long windowTime = 20 * 1000;
	private static int maxCount = 8;

	/**
	 * Maps a key to the ExpireTask posted when that key reached the cap.
	 */
	private Map pendingTasks;

	private CacheManager(QpidApplication app) {
		application = app;
		entries = new HashMap();
		pendingTasks = new HashMap();
		HandlerThread handlerThread = new HandlerThread("threadone");
		handlerThread.start();
		handler = new CacheHandler(this, handlerThread.getLooper());
	}

	public static CacheManager getInstance(QpidApplication app) {
		if (null == instance)
			instance = new CacheManager(app);
		return instance;
	}

	public final void setListener(CacheListener listener) {
		this.listener = listener;
	}

	public final boolean allowRequest(RequestRecord record) {
		boolean result = false;
		ChatContact c = application.databaseManager.getItem(record.key);
		// At the cap, the call is refused unless more than 180000 ms have passed since the last
		// call; in that case the pending task is cancelled and counting restarts.
		if (record.count >= maxCount) {
			if (System.currentTimeMillis() - record.timestamp > expireTime) {
				result = true;
				RequestRecord current = record;
				ExpireTask task = (ExpireTask) pendingTasks.get(record.key);
				handler.removeCallbacks(task);
				current.count = 0;
			}
		} else if (System.currentTimeMillis() - record.timestamp > expireTime) {
			result = true;
			record.count = 0;
		} else {
			result = true;
			if (System.currentTimeMillis() - record.timestamp <= windowTime && c.status == 0) {
				RequestRecord counted = record;
				counted.count = (1 + counted.count);
				// Counts are below 8 on entry to this branch, so only the call that lifts the
				// count to 8 schedules a task.
				if (record.count == maxCount) {
					ExpireTask task = new ExpireTask(this, record);
					pendingTasks.put(record.key, task);
					handler.postDelayed(task, retryDelay);
				}
			}
		}
		// Refused calls also update the timestamp, so each refused call restarts the three-minute
		// wait.
		record.timestamp = System.currentTimeMillis();
		return result;
	}
}
