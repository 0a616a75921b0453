/*
 * Orders invitation contacts by score: 10 for rank 8, 5 for a nonzero status and 2 for the later
 * update time, with higher scores first; equal times add nothing.
 */
package com.quatelin.adapter;

import com.quatelin.chat.model.ChatContact;

import java.util.Comparator;

final class InvitationListComparator implements Comparator {

	final InvitationListAdapter adapter;

	InvitationListComparator(InvitationListAdapter adapter2) {
		this.adapter = adapter2;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		ChatContact chatitem1 = (ChatContact) obj1;
		ChatContact chatitem2 = (ChatContact) obj2;

		int priority1 = 0;
		int priority2 = 0;
		if (chatitem1.rank == 8) {
			priority1 += 10;
		}
		if (chatitem2.rank == 8) {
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
			priority2 += 2;
		}
		// Scores range from 0 to 17, so the difference cannot overflow; for example, 15 against 12
		// gives 12 - 15 = -3 and the first contact sorts ahead.
		return priority2 - priority1;
	}
}
