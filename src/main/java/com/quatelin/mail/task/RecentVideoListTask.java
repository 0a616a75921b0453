/*
 * Requests one page of the recent video list, sending pageIndex and pageSize only when they are
 * neither null nor empty. A successful response is cached under the session key "recentVideoList",
 * and the result goes to the named target with code 2001.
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

public final class RecentVideoListTask extends ApiTask {
	private String targetName;
	private String pageIndex;
	private String pageSize;

	public RecentVideoListTask(String targetName, String pageIndex,
			String pageSize) {
		super();
		this.targetName = targetName;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public final void execute() throws HttpException {
		HttpRequest request = app.configManager
				.createRequest(XAction.RECENT_VIDEO_LIST);
		Map<String,String> params = new HashMap();
		if (pageIndex != null && !pageIndex.equals("")) {
			params.put("pageIndex", pageIndex);
		}
		if (pageSize != null && !pageSize.equals("")) {
			params.put("pageSize", pageSize);
		}
		// The result is delivered whether or not it succeeded; only the caching depends on
		// success.
		ResponseEntity result = app.configManager.executeRequest(request, params);
		if (result.isSuccess()) {
			request.saveToCache(app.configManager.buildSessionKey("recentVideoList"));
		}
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendRequest(targetName, 2001, data);
	}
}
