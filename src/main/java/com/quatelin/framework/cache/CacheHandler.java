/*
 * Holds a CacheManager and runs on the looper it is given; messages fall through to the base
 * Handler, so delayed runnables such as ExpireTask are what it carries.
 */
package com.quatelin.framework.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CacheHandler extends Handler {
	
	final CacheManager cache;

	CacheHandler(CacheManager cache, Looper looper) {
		super(looper);
		this.cache = cache;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
