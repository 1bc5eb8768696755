// Stand-in for Umeng's com.umeng.socialize.bean.SHARE_MEDIA: the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only four of the SDK's many platforms.
	 */
	RENREN, SINA, WEIXIN, WEIXIN_CIRCLE
}
