/*
 * Fetches a video's detail in the context of a woman, adding "videoid" and "womanid" each only
 * when non-empty. The response is not cached and goes to the named target with code 2004.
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

public final class VideoDetailByWomanTask extends ApiTask {
	private String targetName;
	private String videoId;
	private String womanId;

	public VideoDetailByWomanTask(String targetName, String videoId,
			String womanId) {
		super();
		this.targetName = targetName;
		this.videoId = videoId;
		this.womanId = womanId;
	}

	@Override
	public final void execute() throws HttpException {
		HttpRequest request = app.configManager
				.createRequest(XAction.VIDEO_DETAIL_BY_WOMAN);
		// With videoId "" and womanId "w1" the request carries only womanid=w1. With both null it
		// is sent with no parameters.
		Map params = new HashMap();
		if (videoId != null && !videoId.equals("")) {
			params.put("videoid", videoId);
		}
		if (womanId != null && !womanId.equals("")) {
			params.put("womanid", womanId);
		}
		ResponseEntity result = app.configManager.executeRequest(request, params);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendRequest(targetName, 2004, data);
	}
}
