/*
 * Holds app-wide static settings: fixed server and local storage paths, plus mutable fields that
 * other code assigns at runtime.
 */
package com.example.util;

import com.example.widget.DreamWidgetService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ConfigParameter {
	public static final String server = "http://dream-server.example/";
	// 本地存储路径
	public static final String localdir = "/dream/";
	// 程序启动时显示图片路径
	public static final String bootImageString = "images/boot/boot_image.png";

	/**
	 * Universal Image Loader display options; they stay null until other code assigns them.
	 */
	public static DisplayImageOptions avatarOptions;
	public static DisplayImageOptions eventOptions;
	public static DisplayImageOptions oriOptions;
	public static DisplayImageOptions recEventOptions;
	
	public static String VersionXML = "http://appversion.example/version.xml";
	
	public static Declare declare=null;
	
	public static DreamWidgetService myservice;
}
