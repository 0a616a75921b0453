/*
 * Fetches the chat messages of several invitations in one request and rebuilds each user's stored
 * conversation from them. The invite ids are joined into one parameter. The reply's "datalist"
 * holds maps from invite id to message list, and each invite id is mapped back to its user id
 * through the parallel constructor arrays. Timestamps are shifted by the gap between the local and
 * server clocks. Afterwards, whether or not the request succeeded, the invitation list or the
 * in-chat list page is notified according to the target type.
 */
package com.quatelin.mail.task;

import com.galbeto.app.core.ApiTask;
import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.http.HttpException;
import com.quatelin.chatblock.InChatListFragment;
import com.quatelin.chatblock.InvitationListFragment;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批量获取多个邀请的聊天消息并保存
 */
public final class ChatSyncTask extends ApiTask {
	/**
	 * These arrays run in parallel: inviteIds[i] belongs to userIds[i], so userIds must be at
	 * least as long as inviteIds.
	 */
	String[] inviteIds, userIds;
	/**
	 * Chooses the page notified at the end: 2 is the invitation list and 5 the in-chat list. Any
	 * other value notifies nothing.
	 */
	private int targetType;

	public ChatSyncTask(String[] ids, String[] userIds, int target) {
		super();
		this.inviteIds = ids;
		this.userIds = userIds;
		this.targetType = target;
	}

	@Override
	public final void execute() throws HttpException {
		QpidApplication app = this.app;
		String[] inviteIds = this.inviteIds;
		String[] userIds = this.userIds;
		// Turns each invite id in the response back into its user id. An invite id not in this map
		// yields a null user id.
		Map<String,String> idMap = new HashMap();
		for (int i = 0; i < inviteIds.length; i++)
			idMap.put(inviteIds[i], userIds[i]);

		Map datas = MapUtil.toMap("inviteids", StringUtil.join(inviteIds));
		long timeBegin = System.currentTimeMillis();
		ResponseEntity result = app.configManager
				.postToPath(XAction.CHAT_SYNC, datas);
		long timeRespond = System.currentTimeMillis();
		Logger.error("ChatManager", "查询时间：" + (timeRespond - timeBegin));

		if (result.isSuccess()) {
			Map resultData = (Map) result.getData();
			Integer dbtime = (Integer) resultData.get("dbtime");
			long serverTime = dbtime * 1000L;
			// Taken after the response; e.g. local time 5000 and dbtime 3 give 2000, so an
			// adddate of 2 becomes 2000 + 2000 = 4000.
			long timeDiff = System.currentTimeMillis() - serverTime;
			List datalist = (List) resultData.get("datalist");
			if (datalist != null) {
				for (int i = 0; i < datalist.size(); i++) {
					Map invitemsgs = (Map) datalist.get(i);
					Set sets = invitemsgs.entrySet();
					for (Object obj : sets) {
						Map.Entry entry = (Map.Entry) obj;
						String inviteid = (String) entry.getKey();
						String userid = idMap.get(inviteid);
						List invitemsg = (List) entry.getValue();

						// 删除原来的会话消息后重建
						app.notificationManager.clearMessages(userid);
						ArrayList<ChatMessage> msgs = new ArrayList<ChatMessage>();

						ChatMessage lastChatMes = null;
						// Walks the list from last to first, so messages are added in reverse of
						// server order and lastChatMes ends as element 0.
						for (int j = invitemsg.size() - 1; j >= 0; j--) {
							Map message = (Map) invitemsg.get(j);
							ChatMessage chatMessage = new ChatMessage();
							chatMessage.fromUserId = userid;
							chatMessage.status = Integer
									.parseInt((String) message.get("toflag"));
							int type = Integer.parseInt((String) message
									.get("msgtype"));
							// Type 7 messages keep their raw text and get serverType 1; all other
							// types go through bad-word masking.
							if (type != 7) {
								chatMessage.msg = TextValidator
										.maskBadWords((String) message
												.get("msg"));
							} else {
								chatMessage.msg = (String) message.get("msg");
								chatMessage.serverType = 1;
							}

							chatMessage.translateMsg = (String) message
									.get("msg_tr");
							// 用服务器时间差校正时间戳
							chatMessage.timestamp = timeDiff
									+ Long.parseLong(""
											+ message.get("adddate")) * 1000;
							// Type 5 messages are not stored but can still become lastChatMes.
							// Type 1 is stored as type 0.
							if (type != 5) {
								if (type == 1) {
									chatMessage.type = 0;
								} else {
									chatMessage.type = type;
								}
								chatMessage.inviteId = inviteid;

								msgs.add(chatMessage);
								app.notificationManager.addMessage(chatMessage);
							}
							lastChatMes = chatMessage;
						}
						if (lastChatMes != null) {
							ChatContact contact = app.databaseManager
									.getItem(userid);
							if (contact != null) {
								contact.setMessage(lastChatMes);
							}
						}
					}
				}
			}
		}

		long timeFinal = System.currentTimeMillis();
		Logger.error("ChatManager", "处理时间：" + (timeFinal - timeRespond));

		Logger.error("ChatManager", "查询成功！");

		// 按目标类型通知对应界面
		if (targetType == 2) {
			app.sendToPage(InvitationListFragment.class, targetType,
					null);
		} else if (targetType == 5) {
			app.sendToPage(InChatListFragment.class, targetType, null);
		}
	}
}
