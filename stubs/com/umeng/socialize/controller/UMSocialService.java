// Stand-in for Umeng's com.umeng.socialize.controller.UMSocialService (social sharing; no
// registry serves it). It keeps what the app sets to share and the activity that last opened the
// share panel, so they can be read back; no share leaves the device.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareImage;
	private Activity sharedFrom;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	/** Opens the share panel over the activity with the content and image set. */
	public void openShare(Activity activity, boolean forceLogin) {
		// Nothing is shown, unlike the SDK's share panel; forceLogin is ignored.
		sharedFrom = activity;
	}

	public String getShareContent() {
		return shareContent;
	}

	public UMImage getShareImage() {
		return shareImage;
	}

	public Activity getSharedFrom() {
		return sharedFrom;
	}
}
