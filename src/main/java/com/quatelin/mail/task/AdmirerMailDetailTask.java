/*
 * Loads one admirer mail's detail for AdmirerMailDetailActivity, cache first. A cached response
 * under the "admirer" key for this message id goes straight to the page with code 1. Otherwise the
 * request is posted with the message id and its result is sent the same way.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.AdmirerMailDetailActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public final class AdmirerMailDetailTask extends ApiTask {
	private String messageId;

	public AdmirerMailDetailTask(String messageId) {
		super();
		this.messageId = messageId;
	}

	@Override
	public final void execute() throws HttpException {
		Bundle data = new Bundle();
		String cacheKey = app.configManager.buildCacheKey(
				"admirer", this.messageId);

		HttpRequest request = app.configManager
				.createRequest(XAction.ADMIRER_MAIL_DETAIL);
		ResponseEntity result = app.configManager
				.parseResponse(request, cacheKey);
		// A non-null parse means the cache held an entry, so no network call is made.
		if (result != null) {
			data.putSerializable("result", result);
			app.sendToPage(AdmirerMailDetailActivity.class, 1,
					data);
		} else {
			Map datas = new HashMap();
			datas.put("messageid", messageId);
			result = app.configManager.executeRequest(request, datas);
			data.putSerializable("result", result);
			app.sendToPage(AdmirerMailDetailActivity.class, 1,
					data);
			// Only successful responses are cached, and only after the page has the result, so a
			// failure is shown but not reused.
			if (result.isSuccess()) {
				// 缓存数据
				request.saveToCache(cacheKey);
			}
		}
	}

}
