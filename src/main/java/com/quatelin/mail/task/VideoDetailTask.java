/*
 * Fetches one video's detail, adding "videoid" only when it is non-null and non-empty. The
 * response goes to the named target with code 2003 and is not cached.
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

public final class VideoDetailTask extends ApiTask {
	private String targetName;
	private String videoId;

	public VideoDetailTask(String targetName, String videoId) {
		super();
		this.targetName = targetName;
		this.videoId = videoId;
	}

	@Override
	public final void execute() throws HttpException {
		HttpRequest request = app.configManager
				.createRequest(XAction.VIDEO_DETAIL);
		Map params = new HashMap();
		if (videoId != null && !videoId.equals("")) {
			params.put("videoid", videoId);
		}
		// An HttpException from this call propagates out of execute, so the target receives
		// nothing in that case.
		ResponseEntity result = app.configManager.executeRequest(request, params);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendRequest(targetName, 2003, data);
	}
}
