package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.MailEditActivity;
import com.client.core.app.BaseTask;
import com.a.a.e.ResponseEntity;
import com.client.core.action.XAction;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.http.HttpException;

import java.util.Map;

/**
 * Posts womanId for mail editing and sends the result to MailEditActivity with code 1013.
 */
public final class MailEditTask extends BaseTask {
	private String womanId;

	public MailEditTask(String womanId) {
		super();
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		Map loitem = MapUtil.toMap("womanid", womanId);
		ResponseEntity result = app.api.post(XAction.MAIL_EDIT,
				loitem);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendResult(MailEditActivity.class, 1013, data);
	}
}
