/*
 * Keeps one ChatContact per user id and, for each integer type, an ordered LinkedList of ids. The
 * same integer is stored in each contact's rank. invite moves a contact from 0 to 4, acceptInvite
 * from 0 to 8, moveToChatting from 4 or 8 to 3, and moveChattingToHistory and removeInvite reset
 * it to 0. Each move adds at the list head so the newest entry comes first. The read methods
 * rebuild contact lists from the id lists and skip ids whose contact is gone. Messages are passed
 * on to app.notificationManager.
 */
package com.quatelin.framework.cache;

import android.util.SparseArray;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.framework.emotion.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 聊天数据管理者
 * 
 */
public final class ChatListManager extends BaseChatModel {

	/**
	 * Contacts keyed by user id; entries are only removed by clear.
	 */
	private HashMap itemMap = new HashMap();
	/**
	 * Maps each type to its id list. Types 0, 3, 4, 8 and 100 are filled in up front, so
	 * getListByType returns null only for other types.
	 */
	@SuppressWarnings("rawtypes")
	private SparseArray typedLists = new SparseArray();
	/**
	 * 位置对应表(key = chatId, value = int)
	 */
	private Map positionMap = new HashMap();
	/**
	 * 邀请数量
	 */
	public int inviteCount;
	
	private String selfId;
	public String[] chatIds;
	public String[] invitedIds;

	private ChatListManager(QpidApplication app) {
		super(app);

		// This is the same type set that clear empties; a new type must be added in both places.
		final int[] types = new int[] { 0, 3, 4, 8, 100 };
		final int length = types.length;
		for (int i = 0; i < length; i++) {
			typedLists.put(types[i], new LinkedList<String>());
		}
	}

	public static ChatListManager create(QpidApplication app) {
		return new ChatListManager(app);
	}

	@SuppressWarnings("unchecked")
	private LinkedList buildListItems(int type) {
		LinkedList listItems = new LinkedList();

		LinkedList<String> idList = getListByType(type);
		// Iterates over an array copy, so missing contacts are skipped without changing the id
		// list.
		String[] keys = (String[]) idList.toArray(new String[idList.size()]);
		for (int index = 0; index < keys.length; index++) {
			final ChatContact item = (ChatContact) itemMap.get(keys[index]);
			if (item != null) {
				listItems.add(item);
			}
		}
		return listItems;
	}

	public final LinkedList getListByType(int type) {
		return (LinkedList) typedLists.get(type);
	}

	/**
	 * 清空所有数据
	 */
	public final void clear() {
		itemMap.clear();
		selfId = null;
		chatIds = null;
		invitedIds = null;
		positionMap.clear();
		inviteCount = 0;

		// Lists are emptied in place rather than replaced, so references held elsewhere see the
		// empty state.
		final int[] types = new int[] { 0, 3, 4, 8, 100 };
		for (int type : types) {
			getListByType(type).clear();
		}
	}

	public final void setListByType(int type, LinkedList list) {
		typedLists.put(type, list);
	}

	public final void setPosition(String chatId, int position) {
		positionMap.put(chatId, position);
	}

	/**
	 * @param chatId
	 * @param messageItem
	 */
	public final void sendMessage(String chatId, ChatMessage messageItem) {
		// The chat id is written into the message before it is queued, so the notification manager
		// can key it.
		messageItem.inviteId = chatId;
		app.notificationManager.addMessage(messageItem);
	}

	/**
	 * 接受了对方的邀请
	 * 
	 * @param targetId
	 * @param invitedId
	 */
	public final boolean acceptInvite(final String targetId, String invitedId) {
		// Returns true only when the contact exists and its rank was 0.
		boolean accepted = true;
		ChatContact item = getItem(targetId);
		if (item != null) {
			item.invitedId = invitedId;
			if (item.rank == 0) {
				Logger.debug(tag,
						"new -> inviteD, targetId = %s", targetId);

				item.rank = 8;
				// inviteCount only grows here; only clear resets it, and removeInvite leaves it
				// unchanged.
				getListByType(8).addFirst(targetId);
				inviteCount += 1;
			} else {
				Logger.debug(
						tag,
						"new -> inviteD,  Not Need ::  targetType = %d",
								item.rank);
				accepted = false;
			}
		} else {
			Logger.warn(tag, "new -> inviteD, 目标不存在");
			accepted = false;
		}
		
		return accepted;
	}

	/**
	 * 从队列中移除
	 * 
	 * @param targetId
	 */
	public final void removeFromQueue(String targetId) {
		getListByType(0).remove(targetId);
	}

	/**
	 * 将目标设置为邀请状态<br>
	 * 
	 * @param targetId
	 */
	public final void invite(String targetId) {
		ChatContact item = getItem(targetId);
		if (item != null) {
			if (item.rank == 0) {
				Logger.debug(tag, "new -> invite, targetId = %s",
						targetId);

				item.rank = 4;
				getListByType(4).addFirst(targetId);

			} else {
				Logger.debug(
						tag,
						"new -> invite,  Not Need ::  targetType = %d",
								item.rank);
			}
		} else {
			Logger.warn(tag, "new -> invite, 目标不存在");
		}
	}

	/**
	 * 将目标从被邀请列表移除并重置其状态<br>
	 * 
	 * @param targetId
	 */
	public final void removeInvite(String targetId) {
		// The id is removed from the type 8 list even when no contact exists for it.
		getListByType(8).remove(targetId);
		ChatContact item = getItem(targetId);
		if (item != null) {
			item.rank = 0;
			item.charget = false;
			item.invitedId = null;
		}
	}

	/**
	 * 从聊天的角度来获取邀请列表<br>
	 * 
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public final LinkedList getRecentInvitees() {
		LinkedList invites = new LinkedList();
		LinkedList list = getListByType(8);
		String[] ids = (String[]) list.toArray(new String[list.size()]);

		ChatContact item = null;

		// 只取10个
		int max = 10;
		int count = 0;

		// Five minutes is 300000 ms. A contact updated 200000 ms ago is kept, and one updated
		// 400000 ms ago is dropped.
		long expireTime = 5 * 60 * 1000L;
		long expireStamp = 0L;
		long nowStamp = System.currentTimeMillis();

		for (int index = 0; index < ids.length; index++) {
			// Only kept invites count toward the cap of ten; expired ones do not.
			if (count >= max) {
				Logger.debug(tag, "只取最新的" + max + "个，后面的忽略掉！");
				break;
			}

			item = (ChatContact) itemMap.get(ids[index]);
			if (item != null) {
				expireStamp = item.getLastUpdateTime();
				if (((nowStamp - expireStamp) < expireTime)) {
					invites.add(item);
					count++;
				} else {
					// 过期了，排除掉
					Logger.verbose(tag, "过期了，排除掉：%s, %d",
							item.userId, nowStamp - expireStamp);
				}
			}
		}

		// Outgoing invites (type 4) are appended after the received ones, with no cap and no
		// expiry check.
		LinkedList sortedInvites = buildListItems(4);

		LinkedList result = new LinkedList();
		result.addAll(invites);
		result.addAll(sortedInvites);
		return result;
	}

	/**
	 * 获取等待处理的队列，包括正在聊天的和队列中不在聊天的<br>
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final LinkedList getPendingList() {
		LinkedList inchatItems = buildListItems(3);
		List<String> inchatIds = getListByType(3);

		LinkedList inchatInviteeItems = new LinkedList();

		List<String> inviteeIds = getListByType(0);
		String[] ids = (String[]) inviteeIds.toArray(new String[inviteeIds
				.size()]);
		for (int i = 0; i < ids.length; i++) {
			// Queue entries (type 0) already in the chatting list are left out, so no contact is
			// listed twice. Chatting contacts come first.
			if (!inchatIds.contains(ids[i])) {
				inchatInviteeItems.add(itemMap.get(ids[i]));
			}
		}

		LinkedList items = new LinkedList();
		items.addAll(inchatItems);
		items.addAll(inchatInviteeItems);
		
		return items;
	}

	/**
	 * 将目标移入聊天中列表
	 * 
	 * @param targetId
	 * @return 目标条目，不存在时为null
	 */
	public final ChatContact moveToChatting(String targetId) {
		ChatContact item = getItem(targetId);
		if (item != null) {
			// A contact with any other rank is not removed from any list before being added to
			// type 3.
			if (item.rank == 8) {
				Logger.debug(tag, "inviteD -> inchat, targetId = %s",
						targetId);
				getListByType(8).remove(targetId);
			} else if (item.rank == 4) {
				Logger.debug(tag, "invite -> inchat, targetId = %s",
						targetId);
				getListByType(4).remove(targetId);
			}

			item.rank = 3;
			getListByType(3).addFirst(targetId);

		} else {
			Logger.warn(tag,
					"inviteD or invite -> inchat, 目标不存在");
		}
		return item;
	}

	/**
	 * 将目标从聊天中列表移除并重置其状态
	 * 
	 * @param targetId
	 */
	public final void moveChattingToHistory(String targetId) {
		Logger.debug(tag, "inchat -> history, targetId = %s",
				targetId);

		getListByType(3).remove(targetId);

		ChatContact item = getItem(targetId);
		if (item != null) {
			item.rank = 0;
			item.charget = false;
			item.invitedId = null;
		} else {
			Logger.warn(tag,
					"inchat -> history, 目标不存在");
		}
	}

	/**
	 * Adds up each chatting contact's priority instead of counting entries; two chats with
	 * priority 1 and 2 give 3.
	 */
	public final int countChatting() {
		int count = 0;
		
		LinkedList<String> chatList = getListByType(3);
		try {
			String[] ids = (String[]) chatList.toArray(new String[chatList.size()]);
			ChatContact item = null;
			for (int index = 0; index < ids.length; index++) {
				item = getItem(ids[index]);
				if (item != null) {
					count += item.priority;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * 获取条目对象，若不存在指定id的对象，则创建<br>
	 * 
	 * @param itemId
	 * @return
	 */
	public final ChatContact getOrCreateItem(final String itemId) {
		ChatContact item = (ChatContact) itemMap.get(itemId);
		if (item == null) {
			item = new ChatContact(itemId);
			itemMap.put(itemId, item);
		}

		return item;
	}

	public final ChatContact getItem(String itemId) {
		return (ChatContact) itemMap.get(itemId);
	}

	/**
	 * @return 是否为当前用户
	 * @see #setSelfId(String)
	 */
	public final boolean isSelf(String userId) {
		// userId must not be null. Before setSelfId is called, this returns false.
		return userId.equals(selfId);
	}
	
	/**
	 * @param selfId 当前用户userId
	 */
	public final void setSelfId(String selfId) {
		this.selfId = selfId;
	}

	public final ArrayList getSessions(String targetId) {
		return app.notificationManager.getMessagesByKey(targetId);
	}
	
	/**
	 * 根据userId获取其记录的position，未记录时为0<br>
	 *  
	 * @param userId
	 * @return
	 */
	public final int getPositionOf(String userId) {
		Integer p = (Integer) positionMap.get(userId);
		// Ids with no recorded position give 0.
		return p == null ? 0 : p;
	}
	
}
