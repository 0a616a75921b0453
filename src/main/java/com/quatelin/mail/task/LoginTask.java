/*
 * Logs in with the given credentials after clearing web cookies, retrying on other sites for two
 * specific error codes. On success it stores the login, and in every case it reports the result to
 * LoginActivity with code 1. Phone info is uploaded only after the page has been notified, and any
 * exception from that upload is printed, not thrown.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.LoginActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.http.HttpException;

import java.util.Map;

public final class LoginTask extends ApiTask {
	private String userName;
	private String password;
	private String clientId;

	public LoginTask(String userName, String password, String clientId) {
		this.userName = userName;
		this.password = password;
		this.clientId = clientId;
	}

	@Override
	public final void execute() throws HttpException {
		app.deviceManager.clearWebCookies();

		ResponseEntity result = app.configManager.login(userName, password, clientId);
		boolean success = result.isSuccess();

		// 返回指定错误码时，依次切换到其他服务器类型重新登录
		if (!success
				&& ("MBCE1004".equals(result.getErrno()) || "MBCE1006"
						.equals(result.getErrno()))) {
			int cType = app.deviceManager.getCurrentSite().getSiteId();
			// Sites are tried in this order, skipping the current one, until a login succeeds.
			// With current site 1 the attempts go to 0, 4 and 5, and the last attempt's result is
			// the one reported.
			int[] types = { 0, 1, 4, 5 };
			for (int i = 0; i < types.length; i++) {
				if (cType != types[i]) {
					app.deviceManager.selectSite(types[i], true);
					result = app.configManager.login(userName, password, clientId);
					success = result.isSuccess();
					if (success) {
						break;
					}
				}
			}
		}

		if (success) {
			Map loginData = (Map) result.getData();
			app.accountManager.saveLoginInfo(loginData);
			app.accountManager.setCredentials(userName, password);
			Logger.debug(AppStartupHelper.TAG, "PHP登录成功：user = " + app.accountManager.toString());
		}

		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendToPage(LoginActivity.class, 1, data);
		if (success) {
			try {
				AppStartupHelper.uploadPhoneInfo(app);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
