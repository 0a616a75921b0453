/*
 * Posts the woman id to the chat-open action and hands the response to ChatActivity under the key
 * "result" with message code 8.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.ChatActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.http.HttpException;

public final class ChatOpenTask extends ApiTask {
	String womanId;

	public ChatOpenTask(String womanId) {
		super();
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		ResponseEntity result = app.configManager.postToPath(XAction.CHAT_OPEN,
				MapUtil.toMap("womanid", this.womanId));
		Bundle data = MapUtil.toBundle("result", result);
		app.sendToPage(ChatActivity.class, 8, data);
	}
}
