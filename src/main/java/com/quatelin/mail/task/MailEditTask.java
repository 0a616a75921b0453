/*
 * Posts the woman id to the mail-edit action and sends the response to MailEditActivity under
 * "result" with code 1013, without caching it. An HttpException from the post propagates and no
 * page is notified.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.MailEditActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.http.HttpException;

import java.util.Map;

public final class MailEditTask extends ApiTask {
	private String womanId;

	public MailEditTask(String womanId) {
		super();
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		Map loitem = MapUtil.toMap("womanid", womanId);
		ResponseEntity result = app.configManager.postToPath(XAction.MAIL_EDIT,
				loitem);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendToPage(MailEditActivity.class, 1013, data);
	}
}
