/*
 * Fetches one invitation's chat messages and replaces the owner's stored conversation with them.
 * It then sends the parsed messages and the invite id to ChatActivity with code 2. Stored messages
 * are cleared only when the request succeeds. A failed call therefore leaves the earlier
 * conversation in place and sends an empty list.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.ChatActivity;
import com.galbeto.app.core.ApiTask;
import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.http.HttpException;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取邀请的聊天消息并保存
 */
public final class InviteMessageTask extends ApiTask {
	/**
	 * inviteId is the request parameter. ownerId is the user whose conversation is replaced and
	 * whose contact entry gets the last message.
	 */
	String inviteId, ownerId;

	public InviteMessageTask(String inviteid, String ownerId) {
		super();
		this.inviteId = inviteid;
		this.ownerId = ownerId;
	}

	@Override
	public final void execute() throws HttpException {
		QpidApplication app = this.app;
		String userid = ownerId;
		String inviteId = this.inviteId;
		Map datas = MapUtil.toMap("inviteid", inviteId);
		ResponseEntity result = app.configManager
				.postToPath(XAction.INVITE_MESSAGE, datas);
		ArrayList<ChatMessage> msgs = new ArrayList<ChatMessage>();

		if (result.isSuccess()) {
			// 添加之前删除以前的对话信息
			app.notificationManager.clearMessages(userid);

			Map resultData = (Map) result.getData();
			ChatMessage lastChatMes = null;

			List invitemsg = (List) resultData.get("invitemsg");
			if (invitemsg != null) {
				// Iterates from the end of "invitemsg" to its start, so lastChatMes is its first
				// element once the loop ends.
				for (int j = invitemsg.size() - 1; j >= 0; j--) {
					Map message = (Map) invitemsg.get(j);
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.fromUserId = userid;
					chatMessage.status = Integer.parseInt((String) message
							.get("toflag"));
					int type = Integer.parseInt((String) message.get("msgtype"));
					if (type != 7) {
						chatMessage.msg = TextValidator.maskBadWords((String) message.get("msg"));
					} else {
						chatMessage.msg = (String) message.get("msg");
						chatMessage.serverType = 1;
					}
					chatMessage.translateMsg = (String) message.get("msg_tr");
					// Unlike the batch sync, no server-clock correction is applied here: an
					// adddate of 1700 becomes 1700000 ms. The "" + value step turns a missing
					// adddate into the text "null", and parseLong then throws.
					chatMessage.timestamp = Long.parseLong(""
							+ message.get("adddate")) * 1000;
					if (type != 5) {
						if (type == 1) {
							chatMessage.type = 0;
						} else {
							chatMessage.type = type;
						}
						chatMessage.inviteId = inviteId;
						msgs.add(chatMessage);
						app.notificationManager.addMessage(chatMessage);
					}
					lastChatMes = chatMessage;
				}
			}
			if (lastChatMes != null) {
				ChatContact contact = app.databaseManager
						.getItem(userid);
				if (contact != null) {
					contact.setMessage(lastChatMes);
				}
			}
		}
		Bundle data = MapUtil.toBundle("msgBeans", msgs, "inviteid", inviteId);
		app.sendToPage(ChatActivity.class, 2, data);
	}
}
