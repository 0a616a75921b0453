/*
 * Pairs two raw lists of string ids, stored as passed to of, and hands each back as a new String
 * array on request.
 */
package com.quatelin.framework.cache;

import java.util.List;

public final class ChatIdResult {

	private List        ids;
	private List    extraIds;

	public static ChatIdResult of(List ids, List extraIds) {
		final ChatIdResult result = new ChatIdResult();
		result.ids = ids;
		result.extraIds = extraIds;
		return result;
	}
	
	public final String[] getIds() {
		// Any element that is not a String makes toArray throw ArrayStoreException.
		return (String[]) ids.toArray(new String[ids.size()]);
	}
	
	public final String[] getExtraIds() {
		return (String[]) extraIds.toArray(new String[extraIds.size()]);
	}
	
	/**
	 * Counts only the main ids; extraIds may hold a different number.
	 */
	public final int size() {
		return ids.size();
	}

}
