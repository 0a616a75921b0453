/*
 * Posts a video action for one video id, sending "videoid" only when it is neither null nor empty.
 * The response goes to the named target with code 2002, and nothing is cached.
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

public final class VideoActionTask extends ApiTask {
	/**
	 * Receiver name handed to sendRequest together with code 2002 and the result bundle.
	 */
	private String targetName;
	private String videoId;

	public VideoActionTask(String targetName, String videoId) {
		super();
		this.targetName = targetName;
		this.videoId = videoId;
	}

	@Override
	public final void execute() throws HttpException {
		HttpRequest request = app.configManager
				.createRequest(XAction.VIDEO_ACTION);
		Map params = new HashMap();
		if (videoId != null && !videoId.equals("")) {
			params.put("videoid", videoId);
		}
		ResponseEntity result = app.configManager.executeRequest(request, params);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendRequest(targetName, 2002, data);
	}
}
