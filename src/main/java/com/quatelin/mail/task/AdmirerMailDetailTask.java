package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.AdmirerMailDetailActivity;
import com.client.core.app.BaseTask;
import com.a.a.e.ResponseEntity;
import com.client.core.action.XAction;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an admirer mail, from cache when present; both paths report to AdmirerMailDetailActivity
 * with code 1.
 */
public final class AdmirerMailDetailTask extends BaseTask {
	private String messageId;

	public AdmirerMailDetailTask(String messageId) {
		super();
		this.messageId = messageId;
	}

	@Override
	public final void execute() throws HttpException {
		Bundle data = new Bundle();
		String cacheKey = app.api.makeCacheKey(
				"admirer", this.messageId);

		HttpRequest request = app.api
				.createRequest(XAction.ADMIRER_MAIL_DETAIL);
		ResponseEntity result = app.api
				.readCache(request, cacheKey);
		if (result != null) {
			data.putSerializable("result", result);
			app.sendResult(AdmirerMailDetailActivity.class, 1,
					data);
		} else {
			Map datas = new HashMap();
			datas.put("messageid", messageId);
			result = app.api.send(request, datas);
			data.putSerializable("result", result);
			app.sendResult(AdmirerMailDetailActivity.class, 1,
					data);
			// Cached only after the result is sent and only on success, so a failed load is
			// requested again next time.
			if (result.isSuccess()) {
				// 缓存数据
				request.saveToCache(cacheKey);
			}
		}
	}

}
