/*
 * Holds app-wide settings backed by the app's SharedPreferences and resource arrays: the selected
 * site, network state, sound switch, demo flag, photo sizes, guide flags and update info. It also
 * builds many URLs and preference keys from the current site. create() must run first. It restores
 * the saved site id through selectSite, which rebuilds the whole site map from resources and keeps
 * only the matching SiteInfo, and then it samples the network. Many methods read currentSite,
 * while some read the site held by app.deviceManager instead. Setters write straight through to
 * preferences with commit(), so values survive restarts.
 */
package com.quatelin.framework.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galbeto.app.core.QpidApplication;
import com.app.base.action.XAction;
import com.quatelin.chat.model.ApkUpdateInfo;
import com.quatelin.chat.model.NameValue;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.NetworkUtils;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: AppConfig.java</p>
 * <p>Description:管理app配置</p>
 * 
 */
public final class AppConfig extends BaseChatModel {
	
	// 图片尺寸
	public static int itemPhotoSize;
	/**
	 * Static and shared by all instances: create() fills both in pixels from dimension resources,
	 * so they stay 0 until create() has run.
	 */
	public static int itemPhotoSizeChatWin;
	
	// 当前网络状态
	private boolean networkConnected;
	/**
	 * Set by refreshNetworkState to NetworkInfo.getType() of the active network, or to -1 when no
	 * network is active.
	 */
	private int networkType;
	
	// 系统网站配置
	private SiteInfo currentSite;
	
	// 音效开关
	private boolean soundEnabled;
	
	/// 是否演示模式
	private boolean demoMode;
	
	/*********************************************************************************************
	 * Factory
	 *********************************************************************************************/
	private AppConfig(QpidApplication app) {
		super(app);
	}
	
	/**
	 * Builds the instance in a fixed order. It restores the site (key siteId, default 0), then the
	 * network state, the photo sizes, the sound flag (default off) and the demo flag from a
	 * boolean resource.
	 */
	public static AppConfig create(QpidApplication app) {
		AppConfig instance = new AppConfig(app);
		
		// 恢复已记忆的网站（或使用默认网站）
		int siteID = app.getPrefs().getInt("siteId", 0);
		// persist is false, so restoring does not rewrite the stored id. If the id has no entry in
		// the site map, currentSite becomes null.
		instance.selectSite(siteID, false);
		
		// 检测网络状态
		instance.refreshNetworkState();
		
		// 读取图片尺寸
		itemPhotoSize = app.getResources().getDimensionPixelSize(R.dimen.item_photo_size);
		itemPhotoSizeChatWin = app.getResources().getDimensionPixelSize(R.dimen.item_photo_size_chatwin);
		
		// 恢复是否激活音效
		instance.soundEnabled = app.getPrefs().getBoolean("soundStatus", false);
		
		// 是否演示模式
		instance.demoMode = app.getResources().getBoolean(R.bool.demo); 
		
		return instance;
	}
	
	/*********************************************************************************************
	 * 操作
	 *********************************************************************************************/
	
	// 获取屏幕
	public DisplayMetrics getDisplayMetrics() {
		// Fills a new DisplayMetrics from the default display on each call, so the values match
		// the display at that moment.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	// 记录当前选中的网站
	public void selectSite(int siteId, boolean persist) {
		// getSiteMap rebuilds every SiteInfo from resources on each call, so the selected site
		// also picks up the cookie currently stored for that id.
		currentSite = (SiteInfo) getSiteMap().get(siteId);
		if (persist) {
			app.getPrefsEditor().putInt("siteId", siteId).commit();
		}
	}
	
	/*
	 * 记录默认网站
	 */
	public int getDefaultSite() {
		// Returns -1 when no default site has been stored.
		return app.getPrefs().getInt("defaultSite", -1);
	}
	/**
	 * When editor is true, siteId is stored under defaultSite. When it is false, the key is
	 * removed and siteId is ignored, so getDefaultSite falls back to -1.
	 */
	public void setDefaultSite(int siteId, boolean editor) {
		if (editor)
			app.getPrefsEditor().putInt("defaultSite", siteId)
					.commit();
		else
			app.getPrefsEditor().remove("defaultSite")
					.commit();
	}
	
	// 记录会话Cookie
	public void setWebCookie(String cookie) {
		// Updates the in-memory site and persists the cookie under webCookie_<siteId>, e.g.
		// webCookie_4 for site 4. getSiteMap reads the same key when it rebuilds sites.
		currentSite.webCookie = cookie;
		app.getPrefsEditor().putString("webCookie_" + currentSite.siteId, cookie).commit();
	}
	
	// 清掉所有站点的Cookie
	public void clearWebCookies() {
		// Removes webCookie_<id> for each id in the site id resource array, skipping entries with
		// no integer (-1), and commits once. It then clears the cookie held by currentSite. Any
		// exception is printed and swallowed, so a failure partway leaves the later steps undone.
		try {
			SharedPreferences.Editor editor = app.getPrefsEditor();
			Resources res = app.getResources();
			TypedArray siteIds = res.obtainTypedArray(R.array.siteIdArray);
			int count = siteIds.length();
			for (int i = 0; i < count; i++) {
				int id = siteIds.getInteger(i, -1);
				if (id != -1) {
					editor.remove("webCookie_" + id);
				}
			}
			editor.commit();
			
			// 当前站点的Cookie也一并清掉
			currentSite.webCookie = null;
			
			Logger.debug(tag, "移除了所有站的Cookie，避免切换通道时串号的问题");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		// Writes the soundStatus key, the same key create() reads on startup.
		app.getPrefsEditor().putBoolean("soundStatus", enabled).commit();
	}
	
	// 记录上次更新用户资料文本的时间
	public long getProfileTextUpdateTime() {
		// Defaults to 0 when no time has been stored.
		long lastTextUpdateTime = app.getPrefs().getLong("profileTextUpdateTime",
				0);
		return lastTextUpdateTime;
	}

	public void setProfileTextUpdateTime(long lastTextUpdateTime) {
		app.getPrefsEditor().putLong("profileTextUpdateTime",
				lastTextUpdateTime).commit();
	}
	
	public boolean isLatamEnabled() {
		// The stored int counts as enabled only when it equals 1. A missing key defaults to 1, so
		// the feature stays on until some other value is stored.
		return app.getPrefs().getInt("latamdateEnable", 1) == 1;
	}
	
	public boolean isFlagEnabled(GuideType flag) {
		// Guide flags are stored under the enum constant's name and default to true. Each flag
		// stays enabled until disableFlag writes false for it. clearEnumPreferences removes every
		// constant's key, which turns all of them back on.
		return app.getPrefs().getBoolean(flag.name(), true);
	}
	
	/**
	 * Caches the connected state and type of the active network, counting a connecting network as
	 * connected, and returns the new connected value.
	 */
	public boolean refreshNetworkState() {
		// 是否打开了网络
		NetworkInfo info = NetworkUtils.getActiveNetworkInfo(app);
		if (info != null) {
			networkConnected = info.isConnectedOrConnecting();
			networkType = info.getType();
			
			Logger.debug(tag, "网络可用，状态：%s，类型：%s",
					info.getState().toString(), info.getTypeName());
		} else {
			networkConnected = false;
			networkType = -1;
			
			Logger.debug(tag, "网络不可用！");
		}
		
		return networkConnected;
	}
	
	public void disableFlag(GuideType flag) {
		SharedPreferences.Editor e = app.getPrefsEditor();
		e.putBoolean(flag.name(), false);
		e.commit();
	}
	
	
	public void clearEnumPreferences() {
		GuideType[] flags = GuideType.values();
		SharedPreferences.Editor e = app.getPrefsEditor();
		
		for (GuideType flag : flags) {
			e.remove(flag.name());
		}
		
		e.commit();
	}
	
	/*********************************************************************************************
	 * APK更新
	 *********************************************************************************************/
	public ApkUpdateInfo getApkVersionInfo(){
		// First builds the info from the apkVersion* preference keys. It then overwrites the code
		// and name with the installed package's own values, while both URLs keep the stored
		// values. If the package lookup fails, the stored code and name remain.
		SharedPreferences preferences = app.getPrefs();

		int versionCode = preferences.getInt("apkVersionCode", 0);
		String versionName = preferences.getString("apkVersionName", "");
		String versionUrl = preferences.getString("apkVersionUrl", "");
		String versionDescUrl = preferences.getString(
				"apkVersionDescUrl", "");
		
		ApkUpdateInfo apkUpdateInfo = new ApkUpdateInfo(versionCode, 
															versionName, 
															versionUrl,
															versionDescUrl);
		PackageInfo packageInfo = null;
		try {
			packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),0);
			apkUpdateInfo.setVersionCode(packageInfo.versionCode);
			apkUpdateInfo.setVersionName(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			
		return apkUpdateInfo;
	}
	
	/**
	 * On API 9 (Gingerbread) and above, the package's lastUpdateTime is used. Below that, it uses
	 * the modification time of the installed APK file at sourceDir. Returns 0 if the package is
	 * not found.
	 */
	public long getAppLastUpdateTime(){
		long lastUpdateTime = 0l;
		PackageManager pacManager = app.getPackageManager();
		try {
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD){
				PackageInfo packInfo = pacManager.getPackageInfo(app.getPackageName(), 0);
				lastUpdateTime = packInfo.lastUpdateTime;
			}else{
				ApplicationInfo applicationInfo = pacManager.getApplicationInfo(app.getPackageName(), 0);
				File file = new File(applicationInfo.sourceDir);
				lastUpdateTime = file.lastModified();
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lastUpdateTime;
	}
	
	/**
	 * 获取国家列表筛选记录数组
	 * @return
	 */
	public String[] getCountryFilterList(){
		// Reads the comma-separated list stored under countryList_<siteId> and puts "- All -" in
		// front. For example, "CN,US" gives ["- All -","CN","US"], and a missing or empty value
		// gives only ["- All -"].
		SharedPreferences sp = app.getPrefs();
		String countryList = sp.getString("countryList_".concat(currentSite.siteId+""), null);
		String[] countryArr = null;
		if(countryList!=null && countryList.length() > 0 ){
			countryArr = countryList.split(",");
		}else{
			countryArr = new String[]{};
		}
		
		// The array is one longer than the list so that index 0 is free for the catch-all entry
		// set below.
		String[] numArr = new String[countryArr.length+1];
		for(int i=0; i<countryArr.length; i++){
			numArr[i+1] = countryArr[i];
		}
		numArr[0] = "- All -";
		
		return numArr;
	}
	
	/**
	 * Parses a JSON array stored under the site name plus face_senior_forman, turning each
	 * element's eid into the key and its title into the value. A missing preference gives an empty
	 * list. A malformed array or element stops parsing, and the items read before it are kept.
	 */
	public List getSeniorForManList(){
		SharedPreferences sp = app.getPrefs();
		String faceSeniorForman = sp.getString(app.deviceManager.currentSite.siteName+"face_senior_forman", null);
		List<NameValue> seniorList = new ArrayList<NameValue>();
		if(null != faceSeniorForman){
			try {
				JSONArray forManArray = new JSONArray(faceSeniorForman);
				for(int i=0; i<forManArray.length(); i++){
					JSONObject itemObject = forManArray.getJSONObject(i);
					NameValue item = new NameValue();
					item.setKey(itemObject.getString("eid"));
					item.setValue(itemObject.getString("title"));
					seniorList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return seniorList;
	}
	
	/**
	 * Same parsing as getSeniorForManList, but reading the face_senior_forlady key.
	 */
	public List getSeniorForLadyList(){
		SharedPreferences sp = app.getPrefs();
		String faceSeniorForlady = sp.getString(app.deviceManager.currentSite.siteName+"face_senior_forlady", null);
		List<NameValue> seniorList = new ArrayList<NameValue>();
		if(null != faceSeniorForlady){
			try {
				JSONArray forladyArray = new JSONArray(faceSeniorForlady);
				for(int i=0; i<forladyArray.length(); i++){
					JSONObject itemObject = forladyArray.getJSONObject(i);
					NameValue item = new NameValue();
					item.setKey(itemObject.getString("eid"));
					item.setValue(itemObject.getString("title"));
					seniorList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return seniorList;
	}
	
	/**
	 * 获取本地文件图片列表对应的完整路径
	 * @return
	 */
	public String getImagePath(String fileName){
		// Builds the path with StringUtil.concat from three parts: the emotion directory for
		// <siteName>/img, the given file name, and the ._png_ suffix.
		String siteName = app.deviceManager.currentSite.siteName;
		String emotionDir = FileUtil.getEmotionDir(app, siteName + File.separator + "img");
		return StringUtil.concat(emotionDir, fileName, "._png_");
	}
	
	/**
	 * 高级表情本地缓存路径
	 * @param videoUrl
	 * @return
	 */
	public String getCachedVideoFile(String videoUrl) {
		// Uses the same directory as the image files but the ._3gp_ suffix. getCachedVideoPath
		// below builds its result the same way.
		String siteName = app.deviceManager.currentSite.siteName;
		String emotionDir = FileUtil.getEmotionDir(app, siteName + File.separator + "img");
		return StringUtil.concat(emotionDir, videoUrl, "._3gp_");
	}
	
	public String getCachedVideoPath(String videoCacheFile) {
		String siteName = app.deviceManager.currentSite.siteName;
		String emotionDir = FileUtil.getEmotionDir(app, siteName + File.separator + "img");
		return StringUtil.concat(emotionDir, videoCacheFile, "._3gp_");
	}
	
	/**
	 * 获取站点标识
	 * @return
	 */
	public String getSiteCode(){
		// Maps site ids 0, 1, 4 and 5 to single-letter codes. Any other id returns an empty
		// string.
		String code = "";
		switch (currentSite.siteId) {
		case 0:
			code = "P";
			break;
		case 1:
			code = "T";
			break;
		case 4:
			code = "C";
			break;
		case 5:
			code = "L";
			break;
		default:
			break;
		}
		return code;
	}
	
	/**
	 * 获取地址信息
	 * @return
	 */
	public SocketAddress getSocketAddress(){
		// Host and port are stored per site under socketHost_<siteId> and socketPort_<siteId>.
		// Returns null unless a host is stored and the port is nonzero. InetSocketAddress tries to
		// resolve the host when it is constructed, and throws IllegalArgumentException for a port
		// outside 0–65535.
		SharedPreferences sp = app.getPrefs();
		String host = sp.getString("socketHost_".concat(currentSite.siteId+""), null);
		int port = sp.getInt("socketPort_".concat(currentSite.siteId+""), 0);
		if(null != host && 0 != port){
			SocketAddress socketAddress = new InetSocketAddress(host, port);
			return socketAddress; 
		}
		return null;
	}
	
	/**
	 * Each help URL adds a fixed path to the current site's helpUrl with no separator check, so
	 * helpUrl must not end in a slash to avoid a double slash. getTermsUrl returns the same string
	 * as this method.
	 */
	public String getHelpTermsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/term2/";
		return url;
	}
	public String getHelpPrivacyUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/privacy2/";
		return url;
	}
	public String getTermsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/term2/";
		return url;
	}
	public String getHelpAboutUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/about2/";
		return url;
	}
	
	public String getHelpAccountBasicsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/account_basics/";
		return url;
	}

	public String getHelpLiveChatUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/live_chat/";
		return url;
	}
	
	public String getHelpFeedbackUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/feedback2/";
		return url;
	}
	
	public String getHelpAdmirerMailsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/admirer_mails/";
		return url;
	}
	
	public String getHelpEmfMailsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/emf_mails/";
		return url;
	}
	
	public String getHelpSearchFavoritesUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/search_favorites/";
		return url;
	}
	
	public String getHelpCostsPaymentsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/costs_payments/";
		return url;
	}
	
	public String getHelpSecurityPrivacyUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/security_privacy/";
		return url;
	}
	
	public String getHelpMoreQuestionsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/more_questions/";
		return url;
	}
	
	public String getHelpVirtualGiftsUrl(){
		String url = "";
		url = currentSite.helpUrl + "/help/virtual_gifts/";
		return url;
	}
	
	public String getRegisterUrl(){
		// Unlike the help URLs, the register and pay URLs come from string resources and do not
		// change with the selected site.
		return app.getResources().getString(R.string.register_url);
	}
	
	/**
	 * 获取Pay地址
	 * @return
	 */
	public String getPayUrl(){
		return app.getResources().getString(R.string.pay_url);
	}
	
	/**
	 * 获取Pay地址
	 * @return
	 */
	public String getPayCheckOutUrl(){
		return app.getResources().getString(R.string.pay_check_out_url);
	}
	
	/**
	 * 获取虚拟礼物列表的链接
	 * @return
	 */
	public String getVirtualGiftListUrl(){
		// Adds the session id and user id from accountManager as query parameters after the
		// current site's baseUrl.
		return StringUtil.concat(currentSite.baseUrl,"/livechat/setstatus.php?action=get_virtualgift_list&vg_type=mtw&user_sid=", app.accountManager.getSid(), "&user_id=", app.accountManager.getUserId());
	}
	
	/**
	 * 虚拟礼物赠送接口
	 * @return
	 */
	public String getVirtualGiftCreditUrl(QpidApplication app,String womanid, String virtualGiftId, String chatId, String useType){
		// Null chatId and useType are replaced by empty strings before the query is built.
		chatId = chatId==null?"":chatId;
		useType = useType==null?"":useType;
		
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The app parameter, not the field, supplies the telephony service, the device id and the
		// account values in this method.
		String deviceId = UiUtils.getDeviceId(app, tm);
		
		return StringUtil.concat(currentSite.baseUrl, "/livechat/setstatus.php?action=virtualgift_credit&womanid=", womanid, 
								"&vg_id=", virtualGiftId, 
								"&device_id=", deviceId, 
								"&chat_id=", chatId,
								"&use_type=",useType,
								"&user_sid=", app.accountManager.getSid(),
								"&user_id=",app.accountManager.getUserId());
	}

	// 获取语音下载地址
	public String getVoiceDownloadUrl(String mediaId){
		String uriAPI = "";
		// demoMode, read from a boolean resource in create(), picks the demo or the regular format
		// string. Both receive mediaId and then the site id as arguments.
		if (demoMode) {
			uriAPI = String.format(XAction.DEMO_VOICE_DOWNLOAD_URL, mediaId, currentSite.siteId);
		}
		else {
			uriAPI = String.format(XAction.VOICE_DOWNLOAD_URL, mediaId, currentSite.siteId);
		}
		Logger.debug(tag, "voiceDownloadUrl = " + uriAPI);
		return uriAPI;
	}
	public String getVoiceUploadUrl(){
		String uriAPI = "";
		// Uses the same demo switch as the download URL, but the upload URLs take no format
		// arguments.
		if (demoMode) {
			uriAPI = XAction.DEMO_VOICE_UPLOAD_URL;
		}
		else {
			uriAPI = XAction.VOICE_UPLOAD_URL;
		}
		Logger.debug(tag, "voiceUploadUrl = " + uriAPI);
		return uriAPI;
	}
	
	// 获取某虚拟图片的小图Url
	public String getVirtualImageSmallUrl(String workId) {
		SiteInfo site = app.deviceManager.getCurrentSite();
		// The file name is the MD5 of workId, giving /virtual_img/pic/<workId>/<md5>_small.jpg on
		// the baseUrl of the site held by deviceManager.
		String hashCode = StringUtil.md5(workId);
		String url = site.baseUrl + "/virtual_img/pic/" + workId + "/" + hashCode + "_small.jpg";
		return url;
	}
	
	// 获取某高级表情的小图Url
	public String getSeniorImageUrl(String hashCode) {
		// getSeniorPath supplies the per-site directory stored in preferences. An unset path
		// leaves that segment empty, so the URL runs straight from baseUrl to img/.
		return StringUtil.concat(currentSite.baseUrl, getSeniorPath(), "img", "/", hashCode, ".png");
	}
	
	// 获取某高级表情的短视频Url
	public String getSeniorVideoUrl(String videoId) {
		return StringUtil.concat(currentSite.baseUrl, getSeniorPath(), "3gp", "/", videoId, ".3gp");
	}
	
	private String getSeniorPath() {
		// Keyed by site name plus face_senior_path, and defaults to empty.
		return app.getPrefs().getString(app.deviceManager.currentSite.siteName + "face_senior_path", "");
	}
	
	public String getO2oJoinUrl(){
		// The current time in milliseconds goes into the abcc parameter, so calls made at
		// different milliseconds give different URLs.
		return StringUtil.concat(app.deviceManager.currentSite.domain, "/", "member/qpidnetworkurl/toid/4/?abcc=", System.currentTimeMillis(), "&url=/member/join2/device_type/30/");
	}

	
	/**
	 * 获取虚拟礼物视频路径
	 * @param virtualGiftId
	 * @return
	 */
	public String getVirtualGiftVideoPath( String virtualGiftId ){
		String videoPath = null;
		// Follows the same naming scheme as getVirtualImageSmallUrl: the MD5 of the id plus
		// _video.3gp under the id's folder.
		videoPath = StringUtil.concat(currentSite.baseUrl, "/virtual_img/pic/",virtualGiftId,"/",StringUtil.md5(virtualGiftId),"_video.3gp");
		Logger.debug(tag, "虚拟礼物加密后路径："+videoPath);
		return videoPath;
	}
	
	/*********************************************************************************************
	 * 对象池
	 *********************************************************************************************/
	public SiteInfo getCurrentSite() {
		return currentSite;
	}

	/**
	 * Reads seven parallel resource arrays and builds one SiteInfo per index, keyed by site id.
	 * Every array must have at least as many entries as siteIdArray. An entry with no integer id
	 * gets 0, a duplicate id keeps the last one, and a missing theme falls back to AppTheme. A new
	 * map is returned on each call.
	 */
	public Map getSiteMap() {
		Resources res = app.getResources();
		TypedArray siteIds = res.obtainTypedArray(R.array.siteIdArray);
		TypedArray webHosts = res.obtainTypedArray(R.array.webHostArray);
		TypedArray webNames = res.obtainTypedArray(R.array.webNameArray);
		TypedArray webDescs = res.obtainTypedArray(R.array.webDescArray);
		TypedArray wwwHosts = res.obtainTypedArray(R.array.wwwHostArray);
		TypedArray mHosts = res.obtainTypedArray(R.array.mHostArray);
		TypedArray appThemes = res.obtainTypedArray(R.array.appThemeArray);
		
		int count = siteIds.length();

		Map result = new HashMap();
		for (int i = 0; i < count; i++) {
			int siteId = siteIds.getInteger(i, 0);
			String baseUrl = webHosts.getString(i);
			String siteName = webNames.getString(i);
			String domain = webDescs.getString(i);
			String webCookie = app.getPrefs().getString("webCookie_" + siteId, null);
			String helpUrl = wwwHosts.getString(i);
			String contactUrl = mHosts.getString(i);
			int siteTheme = appThemes.getResourceId(i, R.style.AppTheme);
			
			SiteInfo site = new SiteInfo(siteId, baseUrl,
					siteName, domain, webCookie,
					helpUrl, contactUrl, siteTheme);
			result.put(siteId, site);
		}
		
		return result;
	}
	
	
	
	/**
	 * Returns null if the package cannot be found.
	 */
	public PackageInfo getPackageInfo2(){
		PackageManager manager =  app.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	
}
