/*
 * Callback that receives the contact reloaded when an ExpireTask fires for its key.
 */
package com.quatelin.framework.cache;

import com.quatelin.chat.model.ChatContact;

public abstract interface CacheListener {
	public abstract void onLoaded(ChatContact contact);
}
