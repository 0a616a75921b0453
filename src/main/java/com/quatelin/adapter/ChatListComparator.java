/*
 * Orders chat contacts by a score: 10 for rank 3, 5 for a nonzero status and 2 for the later
 * update time, with the higher score sorting first.
 */
package com.quatelin.adapter;

import com.quatelin.chat.model.ChatContact;

import java.util.Comparator;

final class ChatListComparator implements Comparator {
	final ChatListAdapter adapter;

	ChatListComparator(ChatListAdapter adapter2) {
		this.adapter = adapter2;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		ChatContact chatitem1 = (ChatContact) obj1;
		ChatContact chatitem2 = (ChatContact) obj2;

		int priority1 = 0;
		int priority2 = 0;
		if (chatitem1.rank == 3) {
			priority1 += 10;
		}
		if (chatitem2.rank == 3) {
			priority2 += 10;
		}
		if (chatitem1.status != 0) {
			priority1 += 5;
		}
		if (chatitem2.status != 0) {
			priority2 += 5;
		}
		if(chatitem1.getLastUpdateTime() > chatitem2.getLastUpdateTime()){
			priority1 += 2;
		}else if(chatitem1.getLastUpdateTime() < chatitem2.getLastUpdateTime()){
			// Equal update times give the 2 points to neither item.
			priority2 += 2;
		}
		// Example: rank 3 with status 0 and the older time scores 10; rank 1 with status 1 and the
		// newer time scores 7; the result 7 - 10 = -3 puts the first ahead.
		return priority2 - priority1;
	}
}
