/*
 * Maps integer woman ids to Permission objects in a HashMap, filled by put() and emptied by
 * clear().
 */
package com.quatelin.framework.cache;

import com.quatelin.chat.model.Permission;

import java.util.HashMap;

/**
 * 缓存值
 * 
 */
public final class ValueCache {
	private HashMap cache;
	
	public ValueCache() {
		cache = new HashMap();
	}
	
	/**
	 * An unknown id returns a new default Permission that is not stored. A stored null comes back
	 * as null, because the check is containsKey rather than the value.
	 */
	public Permission getEntry(int womanId) {
		Permission invalidPermission = new Permission();
		
		if (cache.containsKey(womanId)) {
			return (Permission) cache.get(womanId);
		}
		else {
			return invalidPermission;
		}
	}
	
	public void clear() {
		cache.clear();
	}
	
	public void put(int womanId, Permission permission) {
		cache.put(womanId, permission);
		}
}
