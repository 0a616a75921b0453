/*
 * Runs the startup server-config sync and tells SplashActivity, with code 1, whether it succeeded
 * and which cookie the response carried, under the keys "suc" and "cookie".
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.SplashActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.http.HttpException;

public final class CookieCheckTask extends ApiTask {
	@Override
	public final void execute() throws HttpException {
		ResponseEntity result = AppStartupHelper.syncServerConfig(app);
		Bundle data = MapUtil.toBundle("suc", result.isSuccess(), "cookie",
				result.getCookie());
		app.sendToPage(SplashActivity.class, 1, data);
	}
}
