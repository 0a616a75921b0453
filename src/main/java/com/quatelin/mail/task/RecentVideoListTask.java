package com.quatelin.mail.task;

import android.os.Bundle;

import com.client.core.app.BaseTask;
import com.a.a.e.ResponseEntity;
import com.client.core.action.XAction;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page of recent videos and sends it to targetName with code 2001.
 */
public final class RecentVideoListTask extends BaseTask {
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
		HttpRequest request = app.api
				.createRequest(XAction.RECENT_VIDEO_LIST);
		Map<String,String> params = new HashMap();
		// Null or empty paging values are left out rather than sent.
		if (pageIndex != null && !pageIndex.equals("")) {
			params.put("pageIndex", pageIndex);
		}
		if (pageSize != null && !pageSize.equals("")) {
			params.put("pageSize", pageSize);
		}
		ResponseEntity result = app.api.send(request, params);
		if (result.isSuccess()) {
			// Only successful results are cached; the key is built from the list name alone, not
			// the page index.
			request.saveToCache(app.api.listCacheKey("recentVideoList"));
		}
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendResultByName(targetName, 2001, data);
	}
}
