/*
 * Sends HTTP requests to the current site's base URL and parses the replies into ResponseEntity.
 * When a reply carries error code MBCE0003, which the code logs as not logged in, executeRequest
 * and postToPath log in again and resend. Both share one retry scheme through loginState and
 * lastLoginTime: wait a second if another thread is logging in, reuse a success from the last
 * three seconds, or call login themselves. The build methods make the cache, session and token
 * keys from the user id and the site id.
 */
package com.quatelin.chat.handler;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.alibaba.fastjson.JSONException;
import com.quatelin.chat.model.Permission;
import com.quatelin.mail.task.FaceSeniorSyncTask;
import com.quatelin.framework.cache.BaseChatModel;
import com.quatelin.framework.cache.SiteInfo;
import com.quatelin.framework.cache.UserSession;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ServerRequest extends BaseChatModel {

	/**
	 * 登录锁
	 */
	private Lock			loginLock		= new ReentrantLock();
	/**
	 * Set after every login attempt that gets a parsed reply, whether it succeeds or not; a login
	 * less than 3000 ms old counts as fresh.
	 */
	private long				lastLoginTime;
	/**
	 * 0 before any login, 3 while login runs, 4 after a success, -2 after the server rejects the
	 * login and -1 after an HttpException.
	 */
	public int		loginState;

	private ServerRequest(QpidApplication app){
		super(app);
		this.loginState = 0;
		this.lastLoginTime = 0;
	}

	public static ServerRequest create(QpidApplication app) {
		ServerRequest serverRequest = new ServerRequest(app);
		return serverRequest;
	}

	/**
	 * Reads the site's cookie as it is at the moment of the call, so a resent request carries
	 * whatever cookie the latest login left there.
	 */
	private void applyCookie(HttpRequest request) {
		SiteInfo info = app.deviceManager.getCurrentSite();
		String cookie = info.getCookie();
		request.setCookie(cookie);
	}

	/**
	 * 请求并发送Http请求
	 * @param request
	 * @param params
	 * @return
	 * @throws HttpException
	 */
	public ResponseEntity executeRequest(HttpRequest request, Object params) throws HttpException {
		// 发送请求
		request = request.send(params);

		// 手动解析
		ResponseEntity resEntity = null;
		// A JSON parse failure becomes HttpException -11, so callers handle it like any other
		// request error.
		try {
			resEntity = (ResponseEntity)request.parseResponse(ResponseEntity.class);
		} catch (JSONException e){
			throw new HttpException(-11);
		}

		// Copied before the login check so this reply's Set-Cookie can be handed to login below.
		resEntity.setCookie(request.getSetCookie());

		// 检查是否需要重新登录
		if (resEntity.isFail() && "MBCE0003".equals(resEntity.getErrno())) {
			Logger.error(tag, "未登录！");
			// 如果其他线程正在登陆中，则等待
			if (this.loginState == 3){
				try
				{
					Logger.error(tag, "其他线程正在登录，等待！");
					Thread.sleep(1000);
				}
				catch (InterruptedException e){
					e.printStackTrace();
				}

				if (this.loginState == 4) {
					Logger.error(tag, "其他线程登录成功，再次post");
					this.applyCookie(request);
					// The resend goes through executeRequest again, so its reply gets the same
					// re-login check.
					return executeRequest(request, params);
				}

				Logger.error(tag, "其他线程登录失败，由我去自动登录！");
				UserSession userSession = this.app.accountManager;
				// login must first acquire loginLock, so this blocks until any login still running
				// elsewhere has finished.
				this.login(userSession.getUserId(), userSession.getPassword(), request.getSetCookie());
				if (this.loginState == 4) {
					Logger.error(tag, "我登录成功，我再次post");
					this.applyCookie(request);
					return executeRequest(request, params);
				}

				// -3 is thrown when this thread's own login did not reach state 4; an
				// HttpException raised inside login propagates unchanged.
				throw new HttpException(-3);
			}

			// 如果最后一次登录成功距离现在小于3s
			if(this.loginState == 4 && System.currentTimeMillis() - this.lastLoginTime < 3000) {
				Logger.error(tag, "其他线程登录成功，再次post");
				this.applyCookie(request);
				return executeRequest(request, params);
			}

			Logger.error(tag, "其他线程登录失败，由我去自动登录！");
			UserSession userSession = this.app.accountManager;
			this.login(userSession.getUserId(), userSession.getPassword(), request.getSetCookie());
			// Right after a successful login by this thread the time check passes, because login
			// has just set lastLoginTime.
			if (this.loginState == 4 && System.currentTimeMillis() - this.lastLoginTime < 3000) {
				Logger.error(tag, "我登录成功，我再次post");
				this.applyCookie(request);
				return executeRequest(request, params);
			}

			throw new HttpException(-3);
		}
		return resEntity;
	}

	/**
	 * 解析Response
	 * @param request
	 * @param key
	 * @return
	 */
	public ResponseEntity parseResponse(HttpRequest request, String key) {
		// Returns null when the cached entry is not valid JSON; the error is only logged.
		ResponseEntity resEntity = null;
		try {
			resEntity = (ResponseEntity) request.loadFromCache(key, ResponseEntity.class);
		} catch (JSONException e) {
			Logger.errorWithThrowable(tag, "JSON解释错误", e, new Object[0]);
		}
		return resEntity;
	}

	/**
	 * 发送请求
	 */
	public ResponseEntity getRequest(String action) throws HttpException {
		SiteInfo si = this.app.deviceManager.getCurrentSite();
		HttpRequest request = HttpRequest.post(si.getBaseUrl() + File.separator + action);
		ResponseEntity resEntity = null;
		// Sent with no parameters and no cookie, and unlike postToPath the reply gets no re-login
		// check.
		request = request.send((Object) null);
		request.setCache(this.app.sessionManager);
		resEntity = null;
		try {
			resEntity = (ResponseEntity)request.parseResponse(ResponseEntity.class);
		} catch (JSONException exception){
			exception.printStackTrace();
			throw new HttpException(-11);
		}
		resEntity.setCookie(request.getSetCookie());
		return resEntity;
	}
	/**
	 * 发送POST请求
	 * @return
	 * @throws HttpException
	 */
	public ResponseEntity postToPath(String action, Object params) throws HttpException {
		SiteInfo si = this.app.deviceManager.getCurrentSite();
		// On a retry the whole request is rebuilt from action and params, so it picks up the
		// site's current cookie without needing applyCookie.
		HttpRequest request = HttpRequest.postWithCookie(
				si.getBaseUrl() + File.separator + action,
				si.getCookie());
		ResponseEntity resEntity = null;
		request = request.send(params);
		request.setCache(this.app.sessionManager);
		resEntity = null;
		try {
			resEntity = (ResponseEntity)request.parseResponse(ResponseEntity.class);
		} catch (JSONException e) {
			throw new HttpException(-11);
		}
		resEntity.setCookie(request.getSetCookie());
		
		// 检查是否需要重新登录
		if (resEntity.isFail() && "MBCE0003".equals(resEntity.getErrno())) {
			Logger.error(tag, "未登录！");
			//如果其他线程正在登陆中，则等待
			if(this.loginState == 3){
				try {
					Logger.error(tag, "其他线程正在登录，等待！");
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(this.loginState == 4){
					Logger.error(tag, "其他线程登录成功，再次post");
					return this.postToPath(action, params);
				}
				else{
					Logger.error(tag, "其他线程登录失败，由我去自动登录！");
					UserSession s = this.app.accountManager;
					this.login(s.getUserId(), s.getPassword(), request.getSetCookie());
					if(this.loginState == 4){
						Logger.error(tag, "我登录成功，我再次post");
						return this.postToPath(action, params);
					}
					else{
						throw new HttpException(-3);
					}
				}
			}
			//如果最后一次登录成功距离现在小于3s
			else if(this.loginState == 4 && System.currentTimeMillis() - this.lastLoginTime < 3000){
				Logger.error(tag, "其他线程登录成功，再次post");
				return this.postToPath(action, params);

			} else {
				Logger.error(tag, "其他线程登录失败，由我去自动登录！");
				UserSession s = this.app.accountManager;
				this.login(s.getUserId(), s.getPassword(), request.getSetCookie());
				if(this.loginState == 4 && System.currentTimeMillis() - this.lastLoginTime < 3000){
					Logger.error(tag, "我登录成功，我再次post");
					return this.postToPath(action, params);
				}
				else{
					throw new HttpException(-3);
				}
			}
		}
		
		return resEntity;
	}	

	/**
	 * 执行登录
	 * @return
	 * @throws HttpException
	 */
	public ResponseEntity login(String email, String password, String setCookie) throws HttpException {
		ResponseEntity resEntity = null;
		// The lock is taken before state 3 is set, so logins run one at a time, and the finally
		// block always releases it.
		this.loginLock.lock();
		this.loginState = 3;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("email", email);
			params.put("password", password);

			TelephonyManager tm = (TelephonyManager) this.app.getSystemService(Context.TELEPHONY_SERVICE);
			
			params.put("manufacturer", Build.MANUFACTURER);
			params.put("model", Build.MODEL);
			String device_id = UiUtils.getDeviceId(this.app, tm);
			// The device id is sent only when one could be read.
			if(device_id != null) {
				params.put("deviceId", device_id);
			}
			int currentVerCode = this.app.deviceManager.getPackageInfo2().versionCode;		
			params.put("versioncode", String.valueOf(currentVerCode));
			
			String address = buildUrl(XAction.LOGIN);

			//登录所用的Cookie
			int siteId = this.app.deviceManager.getCurrentSite().getSiteId();
			String requestCookie = setCookie;
			// With no cookie from an earlier reply, the site's home page is fetched first and its
			// Set-Cookie is used for the login POST.
			if(requestCookie == null){
				//若无cookie，首先请求首页获取cookie
				HttpRequest indexRequest = HttpRequest.get(app.deviceManager.getCurrentSite().getBaseUrl()).execute();
				requestCookie = indexRequest.getSetCookie();
				// Only whether a cookie arrived is logged; its value is masked.
				Logger.debug(tag, "获取到新的Cookie : " + (requestCookie == null ? null : "***"));
			}

			HttpRequest request = HttpRequest.postWithCookie(address, requestCookie);
			request = request.send(params);

			request.setCache(this.app.sessionManager);
			
			resEntity = (ResponseEntity) request.parseResponse(ResponseEntity.class);
			if (resEntity.isSuccess()) {
				// Only on success are the login cookie, the session id, the user id and the site's
				// permissions from the reply data stored.
				this.app.deviceManager.setWebCookie(requestCookie);
				Map<String, String> data = (Map<String, String>) resEntity.getData();
				this.app.accountManager.setSid(data.get("sessionid"));
				this.app.accountManager.setUserId(data.get("manid"));
				//更新权限
				this.app.trackingManager.put(siteId, Permission.fromMap((Map) data));

				// State 4 is set before the follow-up work, so a failed virtual-gift fetch, which
				// is caught and printed, does not undo the login.
				this.loginState = 4;
				this.app.startTask(new FaceSeniorSyncTask());

				try {
					EmotionUtil.fetchVirtualGifts(this.app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {

				// -2 marks a rejected login; errors MBCE1009 and MBCE1004 are also sent to target
				// "*" with -99996 and -99997.
				this.loginState = -2;
				if("MBCE1009".equals(resEntity.getErrno())){
					this.app.sendRequest("*", -99996, null);
				}
				else if("MBCE1004".equals(resEntity.getErrno())){
					this.app.sendRequest("*", -99997, null);
				}
			}
			// Skipped when an HttpException is thrown, so lastLoginTime then keeps its old value.
			this.lastLoginTime = System.currentTimeMillis();
		}
		catch (HttpException exception){
			// -1 marks a transport failure as opposed to a rejection by the server; the exception
			// is rethrown to the caller.
			this.loginState = -1;
			throw exception;
		}
		finally
		{
			this.loginLock.unlock();
		}

		return resEntity;
	}

	/**
	 * 构造缓存的key
	 * @param prefix
	 * @param key
	 * @return
     */
	public String buildCacheKey(String prefix, String key) {
		// Example: prefix "msg", user "u1", key "k" and site 3 give "msg_u1_k_3", which keeps
		// cached data apart per user and site.
		return StringUtil.concat(prefix, "_", app.accountManager.getUserId(), "_", key, "_", app.deviceManager.getCurrentSite().getSiteId() + "");
	}

	/**
	 * 构造请求
	 * @param actionUrl
	 * @return
     */
	public HttpRequest createRequest(String actionUrl) {
		SiteInfo si = this.app.deviceManager.getCurrentSite();
		
		// The cookie is taken at creation time, and the request is returned unsent with the
		// session cache attached.
		HttpRequest request = HttpRequest.postWithCookie(
				si.getBaseUrl() + File.separator + actionUrl,
				si.getCookie());
		
		request.setCache(this.app.sessionManager);
		return request;
	}

	/**
	 * 构建网络地址
	 * @param action
	 * @return
     */
	public String buildUrl(String action) {
		SiteInfo si = this.app.deviceManager.getCurrentSite();
		return si.getBaseUrl() + File.separator + action;
	}

	/**
	 * 根据key生成对应的Session key
	 * @param prefix
	 * @return
     */
	public String buildSessionKey(String prefix) {
		// Builds the same string as buildTokenKey for the same prefix, for example "sess" with
		// user "u1" on site 3 gives "sess_u1_3".
		return StringUtil.concat(prefix, "_", app.accountManager.getUserId(), "_", app.deviceManager.getCurrentSite().getSiteId() + "");
	}

	/**
	 * 由key生成Token Key
	 * @param prefix
	 * @return
     */
	public String buildTokenKey(String prefix) {
		return StringUtil.concat(prefix, "_", app.accountManager.getUserId(), "_", app.deviceManager.getCurrentSite().getSiteId() + "");
	}
}
