/*
 * Runs five minutes after a key hits its request cap. It lowers the record's count by two (8
 * becomes 6, below the cap), reloads that key's contact and passes it to the manager's listener if
 * one is set.
 */
package com.quatelin.framework.cache;

import com.quatelin.chat.model.ChatContact;

public final class ExpireTask implements Runnable {

	final CacheManager owner;
	RequestRecord record;
	
	public ExpireTask(CacheManager owner, RequestRecord record) {
		this.owner = owner;
		this.record = record;
	}

	@Override
	public final void run() {
		record.count -= 2;
        ChatContact item = ((CacheManager) owner).application.databaseManager.getItem(record.key);
        if (owner.listener != null) {
        	owner.listener.onLoaded(item);
        }
	}
}
