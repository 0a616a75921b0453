package com.app.base.action;

/**
 * The site API's action paths, each relative to the site's base URL (SiteInfo.baseUrl + "/").
 * The voice URLs are absolute; the download ones are String.format patterns over (mediaId, siteId).
 */
public final class XAction {

	public static final String ADMIRER_LIST = "api/admirer_list";
	public static final String ADMIRER_MAIL_DETAIL = "api/admirer_mail_detail";
	public static final String CHANGE_PASSWORD = "api/change_password";
	public static final String CHAT_OPEN = "api/chat_open";
	public static final String CHAT_REFRESH = "api/chat_refresh";
	public static final String CHAT_SYNC = "api/chat_sync";
	public static final String CHECK_VERSION = "api/check_version";
	public static final String EDIT_PROFILE = "api/edit_profile";
	public static final String FACE_SENIOR_CONFIG = "api/face_senior_config";
	public static final String FIND_PASSWORD = "api/find_password";
	public static final String GENERIC_REQUEST = "api/generic_request";
	public static final String INVITE_MESSAGE = "api/invite_message";
	public static final String LADY_ACTION = "api/lady_action";
	public static final String LADY_DETAIL = "api/lady_detail";
	public static final String LADY_INFO = "api/lady_info";
	public static final String LADY_LIST = "api/lady_list";
	public static final String LOGIN = "api/login";
	public static final String MAIL_BLOCK = "api/mail_block";
	public static final String MAIL_BLOCK_LIST = "api/mail_block_list";
	public static final String MAIL_COUNT = "api/mail_count";
	public static final String MAIL_EDIT = "api/mail_edit";
	public static final String MAIL_IN_DETAIL = "api/mail_in_detail";
	public static final String MAIL_IN_LIST = "api/mail_in_list";
	public static final String MAIL_OUT_DETAIL = "api/mail_out_detail";
	public static final String MAIL_OUT_LIST = "api/mail_out_list";
	public static final String MAIL_SEND = "api/mail_send";
	public static final String MAIL_TYPE_CHANGE = "api/mail_type_change";
	public static final String MATCH_CONDITION = "api/match_condition";
	public static final String MATCH_LIST = "api/match_list";
	public static final String MEMBER_ACTION = "api/member_action";
	public static final String MY_PROFILE = "api/my_profile";
	public static final String NORMAL_VIDEO_LIST = "api/normal_video_list";
	public static final String PROFILE = "api/profile";
	public static final String RECENT_VIDEO_LIST = "api/recent_video_list";
	public static final String REGISTER = "api/register";
	public static final String STORED_VIDEO_LIST = "api/stored_video_list";
	public static final String SYNC_CONFIG = "api/sync_config";
	public static final String UPLOAD_LOCATION = "api/upload_location";
	public static final String UPLOAD_MAIL_ATTACHMENT = "api/upload_mail_attachment";
	public static final String UPLOAD_PHONE_INFO = "api/upload_phone_info";
	public static final String VERIFY_CODE = "api/verify_code";
	public static final String VERIFY_CONTACT_EDIT = "api/verify_contact_edit";
	public static final String VIDEO_ACTION = "api/video_action";
	public static final String VIDEO_DETAIL = "api/video_detail";
	public static final String VIDEO_DETAIL_BY_WOMAN = "api/video_detail_by_woman";
	public static final String WOMAN_ACTION = "api/woman_action";
	public static final String WOMAN_BLOCK_CHECK = "api/woman_block_check";
	public static final String WOMAN_INFO = "api/woman_info";

	// photo upload (MyPhotoFragment)
	public static final String v = "api/photo_upload";

	public static final String VOICE_UPLOAD_URL = "http://localhost:18080/voice/upload?demo=0";
	public static final String DEMO_VOICE_UPLOAD_URL = "http://localhost:18080/voice/upload?demo=1";
	public static final String VOICE_DOWNLOAD_URL = "http://localhost:18080/voice/download?demo=0&media=%s&site=%s";
	public static final String DEMO_VOICE_DOWNLOAD_URL = "http://localhost:18080/voice/download?demo=1&media=%s&site=%s";

	private XAction() {
	}
}
