// Stand-in for Umeng's com.umeng.socialize.controller.UMServiceFactory (social sharing; no registry
// serves it): each call makes a share service of its own.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
