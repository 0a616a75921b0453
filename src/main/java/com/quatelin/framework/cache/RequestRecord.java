/*
 * Mutable per-key throttle state that CacheManager and ExpireTask update in place.
 */
package com.quatelin.framework.cache;

public final class RequestRecord {
	public int count = 0;
	public String key;
	public long timestamp = 0;
}
