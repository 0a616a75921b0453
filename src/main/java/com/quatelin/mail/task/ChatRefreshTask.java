/*
 * Follows the same flow as opening a chat but uses the chat-refresh action. It posts the woman id
 * and sends the response to ChatActivity with code 9, not the 8 that ChatOpenTask uses.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.ChatActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.http.HttpException;

public final class ChatRefreshTask extends ApiTask {
	String womanId;

	public ChatRefreshTask(String womanId) {
		super();
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		ResponseEntity result = app.configManager.postToPath(XAction.CHAT_REFRESH,
				MapUtil.toMap("womanid", this.womanId));
		Bundle data = MapUtil.toBundle("result", result);
		app.sendToPage(ChatActivity.class, 9, data);
	}
}
