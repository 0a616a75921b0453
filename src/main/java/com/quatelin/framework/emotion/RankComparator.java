/*
 * Orders RankedItem objects by rank, highest first. Comparing ranks 5 and 1 yields 1 - 5 = -4, so
 * 5 sorts ahead.
 */
package com.quatelin.framework.emotion;

import java.util.Comparator;

/** 按照权重降序排序 */
final class RankComparator implements Comparator {

	public final int compare(final Object obj1, final Object obj2) {
		RankedItem ranked1 = (RankedItem) obj1;
		RankedItem ranked2 = (RankedItem) obj2;
		return ranked2.rank - ranked1.rank;// 降序排列
	}
}
