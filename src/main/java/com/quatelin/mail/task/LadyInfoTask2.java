/*
 * Loads a lady's profile, trying the "lady"+womanId cache before the network. The result goes to
 * the named target with code 2006, plus a searchType of 1 for a cache hit or 2 for a network
 * result.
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

public final class LadyInfoTask2 extends ApiTask {
	private String targetName;
	private String womanId;
	/**
	 * Starts at 1. A cache miss sets it to 2 on the instance, so a later execute of the same
	 * object skips the cache read.
	 */
	private int searchType;

	public LadyInfoTask2(String targetName, String womanId) {
		super();
		this.targetName = targetName;
		this.womanId = womanId;
		this.searchType = 1;
	}

	@Override
	public final void execute() throws HttpException {
		Bundle data = new Bundle();
		HttpRequest request = app.configManager
				.createRequest(XAction.LADY_INFO);
		Map params = new HashMap();
		params.put("womanid", womanId);

		if (searchType == 1) {
			// 先读取缓存
			ResponseEntity result = app.configManager.parseResponse(request, "lady"
					+ womanId);
			if (result != null) {
				data.putSerializable("result", result);
				data.putInt("searchType", searchType);
				app.sendRequest(targetName, 2006, data);
				return;
			}
			searchType = 2;
		}
		ResponseEntity result = app.configManager.executeRequest(request, params);
		// A successful network response is cached under the same key that the cache read uses.
		if (result.isSuccess()) {
			request.saveToCache("lady" + womanId);
		}
		if (searchType == 2) {
			data.putSerializable("result", result);
			data.putInt("searchType", searchType);
			app.sendRequest(targetName, 2006, data);
		}
	}
}
