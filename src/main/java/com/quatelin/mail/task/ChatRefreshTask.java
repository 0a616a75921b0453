package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.ChatActivity;
import com.client.core.app.BaseTask;
import com.a.a.e.ResponseEntity;
import com.client.core.action.XAction;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.http.HttpException;

/**
 * Posts a chat refresh for womanId and returns the result to ChatActivity with code 9.
 */
public final class ChatRefreshTask extends BaseTask {
	String womanId;

	public ChatRefreshTask(String womanId) {
		super();
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		ResponseEntity result = app.api.post(XAction.CHAT_REFRESH,
				MapUtil.toMap("womanid", this.womanId));
		Bundle data = MapUtil.toBundle("result", result);
		app.sendResult(ChatActivity.class, 9, data);
	}
}
