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
 * Fetches one video's details and sends the result to targetName with code 2003.
 */
public final class VideoDetailTask extends BaseTask {
	private String targetName;
	private String videoId;

	public VideoDetailTask(String targetName, String videoId) {
		super();
		this.targetName = targetName;
		this.videoId = videoId;
	}

	@Override
	public final void execute() throws HttpException {
		HttpRequest request = app.api
				.createRequest(XAction.VIDEO_DETAIL);
		Map params = new HashMap();
		// A null or empty id leaves the videoid parameter out rather than sending it empty.
		if (videoId != null && !videoId.equals("")) {
			params.put("videoid", videoId);
		}
		ResponseEntity result = app.api.send(request, params);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendResultByName(targetName, 2003, data);
	}
}
