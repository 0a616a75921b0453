/*
 * Pairs a name with an integer weight for ListUtils.sortByWeight.
 */
package com.quatelin.framework.emotion;

final class RankedItem {
	String name;
	int rank;
	
	public RankedItem(String name, int rank) {
		this.name = name;
		this.rank = rank;
	}
}
