/*
 * List and array helpers: comma joining, marking a Checkable as selected, case-sensitive
 * membership, and sorting names by numeric weights with RankedItem and RankComparator.
 */
package com.quatelin.framework.emotion;

import com.quatelin.chat.model.Checkable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表等工具类
 */
public final class ListUtils {
	
	/** 将多个字符传以","为分隔符连接起来 */
	public static String join(final List certs) {
		final StringBuffer buffer = new StringBuffer();
		// Each element must be a String. ["a","b"] builds "a,b," and the trailing comma is then
		// cut, giving "a,b". An empty list gives "".
		for (int i = 0; i < certs.size(); i++) {
			buffer.append((String) certs.get(i)).append(",");
		}
		// 如果有内容就去掉最后面的","
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}
	
	/** 将checkable列表里面第一个值等于value的项设为选中 */
	public static void markChecked(final List checkables, final Object value) {
		if (checkables == null || value == null) {
			return;  // 抛弃非法参数
		}
		Checkable checkable;
		// Only the first matching item is checked. Every other item keeps its current state.
		for (int i = 0; i < checkables.size(); i++) {
			checkable = (Checkable) checkables.get(i);
			if (value.equals(checkable.getValue())) {  // 如果能够找到,那么直接返回即可
				checkable.setChecked(true);
				return;
			}
		}
	}

	/** 数组里面是否包含search字符串 */
	public static boolean contains(final String[] strings, final String search) {
		boolean found = false;
		// Each element must be non-null, because equals is called on it.
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(search)) {// 区分大小写
				found = true;
				break;
			}
		}
		return found;
	}

	/** 根据rank权值进行降序排序 */
	public static String[] sortByWeight(final String[] strings, final String[] ranks) {
		final String[] sorted = new String[strings.length];
		List ranked = new ArrayList();
		// The loop runs over ranks, so strings needs at least as many entries. A rank that isn't
		// an integer counts as 0.
		for (int i = 0; i < ranks.length; i++) {
			try {
				ranked.add(new RankedItem(strings[i], Integer.valueOf(ranks[i]).intValue()));
			} catch (Exception e) {
				ranked.add(new RankedItem(strings[i], 0));
			}
		}
		// 按权重降序排序
		Collections.sort(ranked, new RankComparator());
		for (int i = 0; i < ranked.size(); i++) {
			sorted[i] = ((RankedItem) ranked.get(i)).name;
		}
		// If ranks is shorter than strings, the trailing slots stay null.
		return sorted;
	}
}
