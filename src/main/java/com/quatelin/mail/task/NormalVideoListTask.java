/*
 * Requests a page of the normal video list with optional filters. A successful response is cached
 * under the session key "normalVideoList". The result is sent to the named target with code 2013
 * whether or not it succeeded.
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

public final class NormalVideoListTask extends ApiTask {
	/**
	 * Receiver name passed to sendRequest along with the result bundle.
	 */
	private String targetName;
	private String pageIndex;
	private String pageSize;
	private String orderBy;
	private String age1;
	private String age2;
	private String womanId;

	public NormalVideoListTask(String targetName, String pageIndex,
			String pageSize, String orderBy, String age1, String age2,
			String womanId) {
		super();
		this.targetName = targetName;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.orderBy = orderBy;
		this.age1 = age1;
		this.age2 = age2;
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		HttpRequest request = app.configManager
				.createRequest(XAction.NORMAL_VIDEO_LIST);
		// Each filter is added only when it is neither null nor empty, so passing "" or null
		// leaves that parameter out. With only pageIndex "2" set, the map holds just pageIndex=2.
		Map<String, String> params = new HashMap();
		if (orderBy != null && !orderBy.equals("")) {
			params.put("orderby", orderBy);
		}
		if (age1 != null && !age1.equals("")) {
			params.put("age1", age1);
		}
		if (age2 != null && !age2.equals("")) {
			params.put("age2", age2);
		}
		if (womanId != null && !womanId.equals("")) {
			params.put("womanid", womanId);
		}
		if (pageIndex != null && !pageIndex.equals("")) {
			params.put("pageIndex", pageIndex);
		}
		if (pageSize != null && !pageSize.equals("")) {
			params.put("pageSize", pageSize);
		}
		ResponseEntity result = app.configManager.executeRequest(request, params);
		if (result.isSuccess()) {
			request.saveToCache(app.configManager.buildSessionKey("normalVideoList"));
		}
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendRequest(targetName, 2013, data);
	}
}
