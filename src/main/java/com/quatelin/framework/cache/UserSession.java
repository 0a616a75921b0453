/*
 * Keeps login details in memory and mirrors them into the app's SharedPreferences. load reads the
 * saved values into a new instance, which is the only way to get one. Each setter updates its
 * field and commits at once. score and rememberLogin are kept in memory only and are never saved.
 * Country, telephone and verification are read from preferences on each call rather than held in
 * fields.
 */
package com.quatelin.framework.cache;

import android.content.SharedPreferences;

import com.galbeto.app.core.QpidApplication;

import java.util.Map;

/**
 * 与登录相关的用户信息保存<br>
 *
 */
public final class UserSession extends BaseChatModel {

	private String userId;
	private String password;
	private String username;
	private String firstName;
	private String lastName;
	private String imgUrl;
	private String sid;
	/**
	 * The default of 1 matches the fallback load uses when nothing is saved.
	 */
	private int onlineStatus = 1;
	/**
	 * Stays at -1 until setScore is called, so isHighScore is false before then.
	 */
	private float score = -1;
	// 默认记住帐号
	private boolean rememberLogin = true;

	private UserSession(QpidApplication app) {
		super(app);
	}
	
	public static UserSession load(QpidApplication app) {
		UserSession session = new UserSession(app);
		final SharedPreferences prefs = app.getPrefs();
		session.userId = prefs.getString("userId", null);
		session.username = prefs.getString("username", null);
		session.password = prefs.getString("password", null);
		// Name and image fields fall back to "", while userId, password and sid fall back to null,
		// so isLoggedIn is false on first run.
		session.firstName = prefs.getString("firstname", "");
		session.lastName = prefs.getString("lastname", "");
		session.imgUrl = prefs.getString("imgUrl", "");
		session.onlineStatus = prefs.getInt("onlineStatus", 1);
		session.sid = prefs.getString("sid", null);
		return session;
	}

	public final void setUserId(String userId) {
		this.userId = userId;

		// Every setter commits on its own, so a multi-field save does several separate writes.
		app.getPrefsEditor().putString("userId", userId).commit();
	}

	public final void setScore(float score) {
		this.score = score;

	}

	/**
	 * 1 when the account is remembered, so a stored login goes straight on; 0 otherwise.
	 */
	public final int getLoginType() {
		return rememberLogin ? 1 : 0;
	}

	public final boolean isLoggedIn() {
		// The username plays no part; both userId and password must be set.
		return userId != null && password != null;
	}

	/**
	 * 清除userId与密码
	 */
	public final void clearLogin() {
		userId = null;
		password = null;
		// Only userId and password are removed. Username, names, sid and image stay saved and are
		// reloaded by load.
		final SharedPreferences.Editor editor = app.getPrefsEditor();
		editor.remove("userId");
		editor.remove("password");
		editor.commit();
	}

	private void saveUsername(String username) {
		this.username = username;
		app.getPrefsEditor()
			.putString("username", username)
			.commit();
	}

	public final void setPassword(String password) {
		this.password = password;
		app.getPrefsEditor().putString("password", password)
				.commit();
	}

	/**
	 * Stores the username, not the userId, so this alone does not make isLoggedIn true.
	 */
	public final void setCredentials(String username, String password) {
		saveUsername(username);
		setPassword(password);
	}

	public final void setCredentialsAndLogin(String userId, String password) {
		setUserId(userId);
		setPassword(password);
	}

	/**
	 * Required keys are always written, even when missing from fields. The optional keys are
	 * written only when present, so values left by a previous account remain otherwise.
	 */
	public final void saveLoginInfo(Map fields) {
		setUserId((String) fields.get("manid"));
		saveUsername((String) fields.get("username"));
		setPassword((String) fields.get("password"));

		firstName = (String) fields.get("firstname");
		app.getPrefsEditor().putString("firstname", firstName).commit();

		lastName = (String) fields.get("lastname");
		app.getPrefsEditor().putString("lastname", lastName).commit();

		setImgUrl((String) fields.get("photoURL"));

		final String sessionId = (String) fields.get("sessionid");
		setSid(sessionId);

		if (fields.get("country") != null) {
			final String country = (String) fields.get("country");
			app.getPrefsEditor().putString("country", country).commit();
		}

		if (fields.get("telephone_verify") != null) {
			// The value must be an Integer; any other type fails the cast.
			final int telephoneVerify = (Integer) fields.get("telephone_verify");
			// The key is built from app.accountManager.userId, not from the userId just set above.
			setTelephoneVerify(telephoneVerify);
		}

		if (fields.get("telephone_cc") != null) {
			final String telephone_cc = (String) fields.get("telephone_cc");
			app.getPrefsEditor().putString("telephone_cc", telephone_cc).commit();
		}

		if (fields.get("telephone") != null) {
			final String telephone = (String) fields.get("telephone");
			app.getPrefsEditor().putString("telephone", telephone).commit();
		}

	}

	public final void setSid(String sid) {
		this.sid = sid;
		app.getPrefsEditor().putString("sid", sid).commit();
	}

	public final String getUserId() {
		return userId;
	}

	public final String getPassword() {
		return password;
	}

	public final void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
		app.getPrefsEditor().putInt("onlineStatus", this.onlineStatus).commit();
	}

	public final void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
		app.getPrefsEditor().putString("imgUrl", imgUrl).commit();
	}

	public final int getOnlineStatus() {
		return onlineStatus;
	}

	public final String getImgUrl() {
		return imgUrl;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final String getLastName() {
		return lastName;
	}

	/**
	 * 获取用户所在国家
	 */
	public final String getCountry() {
		// Read fresh from preferences on each call; a missing value gives "".
		final SharedPreferences prefs = app.getPrefs();
		return prefs.getString("country", "");
	}

	/**
	 * 获取用户的手机认证情况，未保存时为-1
	 */
	public final int getTelephoneVerify() {
		// 以用户区分保存
		final SharedPreferences prefs = app.getPrefs();
		// Saved per user, for example under "telephone_verify_" followed by that user's id; an
		// unsaved value gives -1.
		final String key = "telephone_verify_" + app.accountManager.userId;
		return prefs.getInt(key, -1);
	}

	/**
	 * 设置用户的手机认证情况
	 * 
	 * @param telephoneVerify
	 */
	public final void setTelephoneVerify(int telephoneVerify) {
		// 以用户区分保存
		final String key = "telephone_verify_" + app.accountManager.userId;
		app.getPrefsEditor().putInt(key, telephoneVerify).commit();
	}

	/**
	 * 获取用户的手机认证区号
	 */
	public final String getTelephoneCc() {
		final SharedPreferences prefs = app.getPrefs();
		return prefs.getString("telephone_cc", "");

	}

	/**
	 * 获取用户的手机认证手机号码
	 */
	public final String getTelephone() {
		final SharedPreferences prefs = app.getPrefs();
		return prefs.getString("telephone", "");
	}

	public final String getSid() {
		return sid;
	}

	public final boolean isHighScore() {
		// The bound is inclusive: a score of exactly 0.5 counts as high.
		return score >= 0.5f;
	}

	public final float getScore() {
		return score;
	}

	@Override
	public final String toString() {
		// The password is shown as asterisks when present and as null when absent.
		return String
				.format("userId = %s, password = %s, username = %s, firstname = %s, onlineStatus = %d",
						userId, password == null ? null : "******", username, firstName, onlineStatus);
	}

}
