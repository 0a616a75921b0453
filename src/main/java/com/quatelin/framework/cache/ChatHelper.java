/*
 * Static helpers that load server data into a ChatListManager. applyStatusSync and applyRecentList
 * turn arrays of maps into contacts through getOrCreateItem and fillFromMap, then replace the id
 * lists kept under types 0, 3, 4 and 8. buildChatResult attaches each contact's latest stored
 * message and collects the ids that have none. parseSessions is the shared worker for the status
 * lists. All state lives in the manager passed in, so calls on different managers do not interact.
 */
package com.quatelin.framework.cache;

import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.framework.emotion.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ChatHelper {

	/**
	 * 为列表中的目标设置最后一条消息，并返回没有消息的id<br>
	 * 
	 * @param listManager
	 * @param inviteChatIds
	 *            目标id列表
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ChatIdResult buildChatResult(ChatListManager listManager,
			List inviteChatIds) {
		// The two lists stay index-aligned: missingIds gets the contact's invitedId, and
		// missingChatIds gets the chat id at the same position.
		final List missingIds = new ArrayList();
		final List missingChatIds = new ArrayList();

		final int count = inviteChatIds.size();
		if (count > 0) {
			String[] chatIds = (String[]) inviteChatIds.toArray(new String[count]);
			ChatContact chatContact = null;
			for (int index = 0; index < count; index++) {
				chatContact = listManager.getItem(chatIds[index]);
				final String id = chatContact.invitedId;
				// Sessions are looked up by the contact's invitedId, not by the chat id used to
				// find the contact.
				final ArrayList sessions = listManager.getSessions(id);
				if (sessions != null && sessions.size() > 0) {
					// The last element is treated as the latest message; with three stored
					// sessions, index 2 is attached.
					final ChatMessage message = (ChatMessage) sessions.get(sessions.size() - 1);
					chatContact.setMessage(message);
				} else {
					missingIds.add(id);
					missingChatIds.add(chatIds[index]);
				}
			}
		}
		
		return ChatIdResult.of(missingIds, missingChatIds);
	}
	
	/**
	 * Returns user ids in reverse array order, and stamps each parsed contact's rank with type.
	 */
	private static LinkedList parseSessions(ChatListManager listManager, Object[] itemValues, Object[] extraValues, int type, boolean timeLimited) {
		final LinkedList idList = new LinkedList();

		if (itemValues != null) {
			Map<String, Object> item = null;
			String userId = null;

			Map<String, Object> message = null;
			int count = 0;

			// Walking from the end puts the last array element first, so items [A, B, C] give the
			// list [C, B, A].
			int index = itemValues.length - 1;
			for (; index >= 0; index--) {
				item = (Map<String, Object>) itemValues[index];

				if (timeLimited) {
					// In time-limited mode, every entry uses up one of the ten slots, including
					// null entries and status-0 entries. With 15 entries, indices 14 to 5 are
					// examined and index 4 has its rank reset. Indices 0 to 3 are never touched.
					count++;
					if (count > 10) {
						if (item != null) {
							final ChatContact contact = listManager.getItem((String) item
									.get("userId"));
							if (contact != null) {
								contact.rank = 0;
								Logger.verbose("ChatHelper",
										"舍弃的被邀请，重置其状态");
							}
						}

						break;
					}

					// A status-0 entry is dropped from the time-limited list but still counts
					// toward the ten.
					if (item != null && ((Integer) item.get("status")).intValue() == 0) {
						continue;
					}
				}

				if (extraValues != null) {
					// extraValues is read at the same index as itemValues, so it must be at least
					// as long.
					message = (Map) extraValues[index];
				} else {
					message = null;
				}

				if (item != null) {
					userId = (String) item.get("userId");
					// Contacts are created on first sight and refilled on every sync, so the
					// existing ChatContact object is reused.
					final ChatContact chatItem = listManager.getOrCreateItem(userId);
					chatItem.fillFromMap(item);
					chatItem.fillInviteInfo(message);

					chatItem.rank = type;

					idList.add(userId);
				}
			}
		}

		return idList;
	}
	
	/**
	 * For "invitation", the type 4 list and the ten-entry type 8 list are replaced. For "inchat",
	 * chatting and paused contacts are merged into type 3. Any other listType changes nothing. A
	 * null map installs empty lists.
	 */
	@SuppressWarnings("unchecked")
	public static void applyStatusSync(ChatListManager listManager, Map statusSyncMap, String listType) {
		LinkedList idList = null;
		LinkedList holdList = null;

		if ("invitation".equals(listType)) {
			if (statusSyncMap == null) {
				idList = new LinkedList();
				holdList = new LinkedList();
			} else {
				final Object[] invitingDatas = (Object[]) statusSyncMap
						.get("invite");
				final Object[] holdDatas = (Object[]) statusSyncMap
						.get("invited");

				final Object[] invitingMessages = (Object[]) statusSyncMap.get("inviteSession");
				final Object[] holdMessages = (Object[]) statusSyncMap.get("invitedSession");

				idList = parseSessions(listManager, invitingDatas, invitingMessages, 4, false);
				holdList = parseSessions(listManager, holdDatas, holdMessages, 8, true);
			}

			// setListByType swaps in a new list object, so a list fetched earlier with
			// getListByType keeps its old contents.
			listManager.setListByType(4, idList);
			listManager.setListByType(8, holdList);

		} else if ("inchat".equals(listType)) {
			if (statusSyncMap == null) {
				holdList = new LinkedList();
			} else {
				final Object[] chatings = (Object[]) statusSyncMap.get("chating");
				final Object[] pauses = (Object[]) statusSyncMap.get("pause");

				final Object[] chatingMessages = (Object[]) statusSyncMap.get("chatingSession");
				final Object[] pauseMessages = (Object[]) statusSyncMap.get("pauseSession");
				
				// Chatting and paused contacts both get rank 3.
				holdList = parseSessions(listManager, chatings, chatingMessages, 3, false);
				idList = parseSessions(listManager, pauses, pauseMessages, 3, false);

				// Chatting ids come first and paused ids follow them.
				holdList.addAll(idList);
			}

			listManager.setListByType(3, holdList);
		}
	}
	
	/**
	 * Rebuilds the type 0 list in array order without changing any contact's rank. Null entries
	 * are skipped, and a null array leaves an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static void applyRecentList(ChatListManager listManager, Object[] items) {
		final LinkedList idList = new LinkedList();

		if (items != null) {
			Map<String, Object> item = null;
			String userId = null;
			ArrayList queue = new ArrayList();

			for (int index = 0; index < items.length; index++) {
				item = (Map<String, Object>) items[index];

				if (item != null) {
					userId = (String) item.get("userId");

					final ChatContact chatItem = listManager.getOrCreateItem(userId);
					chatItem.fillFromMap(item);

					idList.add(userId);
				}
			}
		}
		
		listManager.setListByType(0, idList);
	}

}
