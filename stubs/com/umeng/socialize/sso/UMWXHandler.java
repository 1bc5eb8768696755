// Stand-in for Umeng's com.umeng.socialize.sso.UMWXHandler: the WeChat (or WeChat Moments) share
// settings: app id, link, titles and words.
package com.umeng.socialize.sso;

public class UMWXHandler {
	private final String appId;
	private String contentURL;
	private boolean toCircle;
	private String title;
	private String showWords;

	public UMWXHandler(String appId, String contentURL, boolean toCircle) {
		this.appId = appId;
		this.contentURL = contentURL;
		this.toCircle = toCircle;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}

	public void setShowWords(String showWords) {
		this.showWords = showWords;
	}
}
