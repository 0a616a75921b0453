/*
 * Registers a new account. It adds device details to the supplied form, fetches a fresh cookie
 * from the current site's base URL, and posts the form with that cookie. On success it stores the
 * cookie and session id and sets the login state. When the server's "login" flag is 1, it also
 * saves the returned account as the logged-in user and runs two follow-ups whose exceptions are
 * only printed. The result always goes to RegisterActivity with code 2011.
 */
package com.quatelin.mail.task;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.a.a.ladydetail.RegisterActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.util.Map;

public final class RegisterTask extends ApiTask {
	/**
	 * This is the caller's own map; execute writes manufacturer, model and deviceId into it.
	 */
	private Map registerInfo;

	public RegisterTask(Map datas) {
		registerInfo = datas;
	}

	@Override
	public final void execute() throws HttpException {
		app.deviceManager.clearWebCookies();
		TelephonyManager telephonyManager = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);

		registerInfo.put("manufacturer", Build.MANUFACTURER);
		registerInfo.put("model", Build.MODEL);
		registerInfo.put("deviceId",
				UiUtils.getDeviceId(app, telephonyManager));

		// 执行获取Cookie操作
		String cookie = HttpRequest.get(app.deviceManager.getCurrentSite().getBaseUrl()).execute().getSetCookie();
		Logger.debug(AppStartupHelper.TAG, "获取到新的Cookie");

		ResponseEntity result = (ResponseEntity) HttpRequest.postWithCookie(
				app.configManager.buildUrl(XAction.REGISTER), cookie).send(this.registerInfo)
				.parseResponse(ResponseEntity.class);
		boolean success = result.isSuccess();

		if (success) {
			app.deviceManager.setWebCookie(cookie);
			Map registerData = (Map) result.getData();
			app.accountManager.setSid((String) registerData.get("sessionid"));
			app.configManager.loginState = 4;
			// A missing country concatenates to the text "null", which is then passed to
			// findCountry and stored.
			String country = "" + (String) registerInfo.get("country");
			registerData.put("country", country);
			registerData.put("telephone_cc",
					AppStartupHelper.findCountry(app, country).getAvatar());
			int autoLogin = ((Integer) registerData.get("login")).intValue();
			if (autoLogin == 1) {
				app.accountManager.clearLogin();
				app.accountManager.saveLoginInfo(registerData);
				String user = "" + registerData.get("email");
				String passwd = "" + registerData.get("passwd1");
				app.accountManager.setCredentials(user, passwd);

				try {
					AppStartupHelper.uploadPhoneInfo(app);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (EmotionUtil.getLocalVirtualGifts(app).isEmpty()) {
						EmotionUtil.fetchVirtualGifts(app);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendToPage(RegisterActivity.class, 2011, data);
	}

}
