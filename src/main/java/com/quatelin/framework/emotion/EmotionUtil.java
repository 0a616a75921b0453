/*
 * Resolves local files for emoticons and virtual gifts, downloading any that are missing. On a
 * cache miss the path getters start a background download task and return null, and that task
 * later messages a page once the file exists. The class also fetches the XML virtual gift list,
 * caches it per user in preferences and parses it. It charges for a gift through an XML credit
 * call. Recently used emoticon ids are kept as comma-separated strings in a preferences file for
 * each conversation. The two package-private thumbnail helpers are shared by the thumbnail tasks,
 * which delete the file when they throw.
 */
package com.quatelin.framework.emotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.EmotionItem;
import com.quatelin.framework.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 表情管理
 * 
 */
public final class EmotionUtil {
	/**
	 * Same tag string as the download tasks, so all emoticon logs share one tag.
	 */
	private static final String TAG = "EmotionUtil";

	private EmotionUtil() {
	}

	/**
	 * 获取表情缩略图存储路径
	 * 
	 * @param eid         表情ID
	 * @param position    表情序列(位置)
	 * @return 本地文件路径, 如果缩略图还没有下载, 会自动发起下载并且返回null
	 */
	public static String getThumbPath(QpidApplication application, String eid, int position) {
		// One path serves as both the cache check and the download target, so a completed download
		// satisfies the next call.
		String thumbPath = application.deviceManager.getImagePath(eid);
		File thumbFile = new File(thumbPath);
		if (!thumbFile.exists()) {
			ThumbDownloadTask task = new ThumbDownloadTask(application, eid, thumbPath, thumbFile, position);
			// Runs asynchronously, so callers must treat null as pending and wait for ChatActivity
			// message code 4.
			QpidApplication.runAsync(task);
			thumbPath = null;
		}
		return thumbPath;
	}
	
	/**
	 * 获取表情缩略图存储路径(礼物版)
	 * 
	 * @param eid      表情ID
	 * @param position 表情序列(位置)
	 * @return 本地文件路径, 如果缩略图还没有下载, 会自动发起下载并且返回null
	 */
	public static String getThumbPathForActivity(QpidApplication application, String eid, int position, String activityName) {
		String thumbPath = application.deviceManager.getImagePath(eid);
		File thumbFile = new File(thumbPath);
		if (!thumbFile.exists()) {
			// This variant downloads from the gift thumbnail URL rather than the emoticon one, and
			// reports to activityName with code 12.
			ThumbDownloadCallbackTask task = new ThumbDownloadCallbackTask(application, eid, thumbPath, thumbFile, position, activityName);
			QpidApplication.runAsync(task);
			thumbPath = null;
		}
		return thumbPath;
	}

	/**
	 * 获取表情缩略图存储路径(礼物版) 
	 * thumbPath 为 null, 表示缩略图还没有下载, 正在下载
	 * 
	 * @param eid      礼物ID
	 * @return 本地文件路径, 如果缩略图还没有下载, 会自动发起下载, 下载结束后回调给调用方法 "activityName"
	 */
	public static String getThumbPathByActivity(QpidApplication application, String eid, String activityName) {
		// Passes position 0, so the callback bundle from this entry point always carries position
		// 0.
		return getThumbPathForActivity(application, eid, 0, activityName);
	}

	/**
	 * 获取虚拟礼物动画的路径
	 * 
	 * @param vgid 礼物ID
	 * @return 本地文件路径, 如果动画还没有下载, 会自动发起下载并且返回null
	 */
	public static String getGiftAnimPath(QpidApplication application, String vgid) {
		String p = null;
		// Gifts use getCachedVideoFile while emoticons use getCachedVideoPath; in both cases the
		// path is the cache key and the download target.
		final String animPath = application.deviceManager.getCachedVideoFile(vgid);
		final File f = new File(animPath);
		if (f.exists()) {
			p = animPath;
		} else {
			// Starts a plain new Thread rather than runAsync. Each call made while the file is
			// still absent starts another download to the same path.
			new Thread(new GiftAnimDownloadTask(application, vgid, animPath, f)).start();
		}
		return p;
	}

	/**
	 * 获取表情包动画的路径
	 * @param eid 表情ID
	 * @return 本地文件路径, 如果动画还没有下载, 会自动发起下载并且返回null
	 */
	public static String getEmoticonAnimPath(QpidApplication application, String eid) {
		String p = null;
		final String animPath = application.deviceManager.getCachedVideoPath(eid);
		final File f = new File(animPath);
		if (f.exists()) {
			p = animPath;
		} else {
			new Thread(new AnimDownloadTask(application, eid, animPath, f)).start();
		}
		return p;
	}
	/**
	 * 获取本地缓存的虚拟礼物列表
	 */
	public static List getLocalVirtualGifts(QpidApplication application) {
		Logger.debug(TAG, "虚拟表情，获取本地");
		// The key is the user id followed by virtualgift, so each account keeps its own list. A
		// missing key gives an empty list without any parsing.
		String list = application.getPrefs().getString(application.accountManager.getUserId() + "virtualgift", null);
		// false skips the status check and the re-save, since cached XML was already accepted when
		// it was stored.
		return list != null ? parseVirtualGiftList(application, list, false) : new ArrayList();
	}

	/**
	 * 动态获取礼物列表
	 */
	public static List fetchVirtualGifts(QpidApplication application) {
		List items;
		try {
			Logger.debug(TAG, "虚拟表情，取网上");
			// Any network or parse failure yields an empty list, never null.
			String xml = HttpRequest.fetch(application.deviceManager.getVirtualGiftListUrl()).execute().readString();
			items = parseVirtualGiftList(application, xml, true);
		} catch (Exception e) {
			e.printStackTrace();
			items = new ArrayList();
		}
		return items;
	}

	/**
	 * isEncrytion marks XML that came from the network. Only then must status be 1, and only then
	 * is the raw XML written to the preference that getLocalVirtualGifts reads. Null xml logs and
	 * returns an empty list. A parse error returns the gifts collected before it.
	 */
	private static List parseVirtualGiftList(QpidApplication application, String xml, boolean isEncrytion) {
		List gifts = new ArrayList();
		if (xml != null) {
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(xml)));

				if (isEncrytion) { // 来自网络: 校验状态并缓存到本地
					Node sn = doc.getElementsByTagName("status").item(0);
					// A missing status element makes sn null, and the exception is caught below,
					// giving an empty list.
					if (!"1".equals(sn.getTextContent().trim())) {
						return gifts;
					}
					Logger.debug(TAG, "虚拟表情，存储");
					// Saved before the entries are parsed, so a status-1 response is cached even
					// if its list entries are malformed.
					application.getPrefsEditor().putString(application.accountManager.getUserId() + "virtualgift", xml).commit();
				}
				NodeList list = doc.getElementsByTagName("list");
				for (int i = 0, l = list.getLength(); i < l; ++i) {
					Node n = list.item(i);
					// Each list element is one gift. Entries without a vgid come back null and are
					// still added.
					gifts.add(parseGiftItem(n.getChildNodes()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.error(TAG, "还没有初始化虚拟礼物列表");
		}
		return gifts;
	}

	/**
	 * Reads only element children, matching vgid, title and price case-insensitively on trimmed
	 * text; a later duplicate overwrites an earlier one. Example: children vgid " 12 " and title
	 * "Rose" give EmotionItem("12", "Rose", null).
	 */
	private static EmotionItem parseGiftItem(NodeList items) {
		String vgid = null, name = null, price = null;
		for (int i = 0, l = items.getLength(); i < l; ++i) {
			Node n = items.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = n.getNodeName();
				String node = n.getTextContent().trim();
				if ("vgid".equalsIgnoreCase(nodeName)) {
					vgid = node;
				} else if ("title".equalsIgnoreCase(nodeName)) {
					name = node;
				} else if ("price".equalsIgnoreCase(nodeName)) {
					price = node;
				}
			}
		}
		return (vgid != null) ? new EmotionItem(vgid, name, price) : null;
	}

	/**
	 * 根据礼物ID得到礼物
	 * 
	 * @param vgId 礼物ID
	 * @return 找不到时返回null
	 */
	public static EmotionItem findGiftById(QpidApplication application, String vgId) {
		// Reads only the cached list, so nothing is found until fetchVirtualGifts has stored one.
		// The first id match wins.
		List gifts = getLocalVirtualGifts(application);
		if (gifts != null && vgId != null) {
			for (int i = 0; i < gifts.size(); i++) {
				EmotionItem g = (EmotionItem) gifts.get(i);
				if (vgId.equals(g.getId())) {
					return g;
				}
			}
		}
		return null;
	}

	/*
	 * 代购虚拟礼物
	 */
	public static ResponseEntity payVirtualGift(QpidApplication application, String vgid, String countryID,
			String menCoren, String forSet) {

		ResponseEntity entity;

		try {
			Logger.debug(TAG, "虚拟表情，取网上");
			// The credit URL is built from all four caller arguments, and the response's status
			// element decides the outcome.
			String xml = HttpRequest.fetch(application.deviceManager.getVirtualGiftCreditUrl(application, vgid, countryID, menCoren, forSet))
					.execute().readString();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			Node sn = doc.getElementsByTagName("status").item(0);

			if ("1".equals(sn.getTextContent().trim())) {
				Logger.debug(TAG, "虚拟礼物扣费成功！");
				// Success is code 1 with empty error fields.
				entity = new ResponseEntity(1, "", "");

			} else {
				// If errcode or errmsg is missing, the exception path below returns code 0 with
				// empty strings instead.
				Node codeNode = doc.getElementsByTagName("errcode").item(0);
				String errcode = codeNode.getTextContent().trim();
				Node msgNode = doc.getElementsByTagName("errmsg").item(0);
				String errmsg = msgNode.getTextContent().trim();
				Logger.debug(TAG, "虚拟礼物扣费失败！errcode = " + errcode + ", errmsg = " + errmsg);
				entity = new ResponseEntity(0, errcode, errmsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "虚拟礼物扣费接口调用失败！");
			entity = new ResponseEntity(0, "", "");
		}

		return entity;
	}

	/**
	 * 查询本地缓存的表情Id
	 * 
	 * @param myUserId 本人Id
	 * @param target   聊天对象Id
	 * @param recent   缓存键
	 * @return 表情Id列表
	 */
	public static ArrayList loadEmotionIds(Context context, String myUserId, String target, String recent) {
		// The preferences file name joins expression, myUserId and target, and recent selects the
		// key inside it. Example: a stored "3,,7" gives [3, 7], because empty segments are
		// skipped. A non-numeric segment throws NumberFormatException.
		final ArrayList ids = new ArrayList(20);
		SharedPreferences sharedPreferences = context.getSharedPreferences("expression" + myUserId + target,
				Context.MODE_PRIVATE);
		String expression = sharedPreferences.getString(recent, "");
		if (!TextUtils.isEmpty(expression)) {
			for (String s : expression.split(",")) {
				if (!TextUtils.isEmpty(s)) {
					ids.add(Integer.valueOf(s));
				}
			}
		}
		return ids;
	}

	/**
	 * 查询本地缓存的表情Id(字符串形式)
	 * 
	 * @param myUserId 本人Id
	 * @param target   聊天对象Id
	 * @param recent   缓存键
	 * @return 表情Id列表
	 */
	public static ArrayList loadEmotionStrings(Context context, String myUserId, String target, String recent) {
		// Same storage as loadEmotionIds, but keeps each segment as a String, the form
		// saveEmotionIds writes.
		final ArrayList ids = new ArrayList(20);
		SharedPreferences sharedPreferences = context.getSharedPreferences("expression" + myUserId + target,
				Context.MODE_PRIVATE);
		String expression = sharedPreferences.getString(recent, "");
		if (!TextUtils.isEmpty(expression)) {
			for (String s : expression.split(",")) {
				if (!TextUtils.isEmpty(s)) {
					ids.add(s);
				}
			}
		}
		return ids;
	}

	/**
	 * 添加最新表情Id
	 * 
	 * @param ids       表情Id列表
	 * @param myUserId  本人Id
	 * @param target    聊天对象Id
	 * @param recent    缓存键, 标记表情分类
	 */
	public static void saveEmotionIds(ArrayList ids, Context context, String myUserId, String target, String recent) {
		if (ids != null) {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			// Every element must be a String or the cast throws. Example: ["a", "b"] builds "a,b,"
			// and the trailing comma is cut below to give "a,b". An empty list stores "", which
			// the loaders read back as no ids.
			while (i < ids.size()) {
				sb.append((String) ids.get(i++)).append(",");

			}
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
			}
			Logger.info(recent, "保存  ------> expression = " + sb.toString());
			// save to the prefs file
			SharedPreferences sharedPreferences = context.getSharedPreferences("expression" + myUserId + target,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(recent, sb.toString());
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}

	// 下载高级表情缩略图
	static boolean downloadEmotionThumb(QpidApplication application, String eid, String thumbPath) throws IOException {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			String thumbUrl = application.deviceManager.getSeniorImageUrl(eid);
			Logger.verbose(TAG, thumbUrl);
			conn = (HttpURLConnection) (new URL(thumbUrl).openConnection());
			// Unlike the gift thumbnail and animation downloads, this request always sends the
			// Basic header, not only when the demo flag is set.
			conn.setRequestProperty("Authorization",
					"Basic " + new String(Base64.encode("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP)));
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15 * 1000);
			// 15000 ms to connect and 30000 ms per read.
			conn.setReadTimeout(30 * 1000);
			conn.connect();
			int rspCode = conn.getResponseCode();
			// Returns true only after the whole body is saved. Other status codes are logged and
			// return false without touching the file.
			if (rspCode == 200) {
				in = conn.getInputStream();
				final long length = conn.getContentLength();
				Logger.debug(TAG, "length = " + length + ", thumbUrl = " + thumbUrl);
				FileUtil.saveStream(in, thumbPath, length);
				return true;
			}
			Logger.debug(TAG, "rspCode = " + rspCode + ", thumbUrl = " + thumbUrl);
			return false;
		} catch (IOException ex) {
			Logger.errorWithThrowable(TAG, "下载高级表情缩略图失败", ex);
			// Rethrown after logging so the calling task can delete the partial file.
			throw ex;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	// 下载虚拟礼物缩略图
	static boolean downloadGiftThumb(QpidApplication application, String eid, String thumbPath) throws IOException {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// Small virtual-gift image URL. Otherwise this mirrors downloadEmotionThumb, except
			// that the auth header depends on the demo flag and non-200 codes are not logged.
			String thumbUrl = application.deviceManager.getVirtualImageSmallUrl(eid);
			Logger.verbose(TAG, thumbUrl);
			conn = (HttpURLConnection) (new URL(thumbUrl).openConnection());
			if (application.getResources().getBoolean(R.bool.demo)) {
				conn.setRequestProperty("Authorization",
						"Basic " + new String(Base64.encode("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP)));
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				final long length = conn.getContentLength();
				FileUtil.saveStream(in, thumbPath, length);
				return true;
			}
			return false;
		} catch (IOException ex) {
			Logger.errorWithThrowable(TAG, "下载虚拟礼物缩略图失败", ex);
			throw ex;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
	}
}
