package com.quatelin.framework.cache;

/**
 * One site (channel) of the site table that AppConfig.getSiteMap reads from the resource arrays.
 */
public final class SiteInfo {

	public int siteId;
	// 接口地址 (webHostArray)
	public String baseUrl;
	public String siteName;
	// 网站域名，也是频道的说明 (webDescArray)
	public String domain;
	// 会话Cookie
	public String webCookie;
	// 帮助页地址 (wwwHostArray)
	public String helpUrl;
	public String contactUrl;
	public int siteTheme;
	// 注册步骤：1 第一步注册表单（注册地址），2 第二步注册（join地址）；refreshRegisterState 后生效
	private int selectedRegisterStep = 1;
	public int registerStep = 1;

	public SiteInfo(int siteId, String baseUrl, String siteName, String domain, String webCookie,
			String helpUrl, String contactUrl, int siteTheme) {
		this.siteId = siteId;
		this.baseUrl = baseUrl;
		this.siteName = siteName;
		this.domain = domain;
		this.webCookie = webCookie;
		this.helpUrl = helpUrl;
		this.contactUrl = contactUrl;
		this.siteTheme = siteTheme;
	}

	public int getSiteId() {
		return siteId;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getCookie() {
		return webCookie;
	}

	public String getName() {
		return siteName;
	}

	public String getDescription() {
		return domain;
	}

	public String getDomain() {
		return domain;
	}

	public void useFirstStepRegister() {
		selectedRegisterStep = 1;
	}

	public void useSecondStepRegister() {
		selectedRegisterStep = 2;
	}

	public void refreshRegisterState() {
		registerStep = selectedRegisterStep;
	}
}
