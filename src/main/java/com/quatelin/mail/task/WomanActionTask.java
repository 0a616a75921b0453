/*
 * Posts a woman action for one woman id, including "womanid" only when it is neither null nor
 * empty. The response goes to the named target with code 2005.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public final class WomanActionTask extends ApiTask {
	private String targetName;
	private String womanId;

	public WomanActionTask(String targetName, String womanId) {
		super();
		this.targetName = targetName;
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		HttpRequest request = app.configManager
				.createRequest(XAction.WOMAN_ACTION);
		Map params = new HashMap();
		if (womanId != null && !womanId.equals("")) {
			params.put("womanid", womanId);
		}
		// Unlike the list tasks, this response is never cached, so each call goes to the network.
		ResponseEntity result = app.configManager.executeRequest(request, params);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendRequest(targetName, 2005, data);
	}
}
