// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (analytics; no registry serves it).
// There is no analytics service here: the call is logged and the app goes on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
		Log.d("MobclickAgent", "online config for " + context.getPackageName());
	}
}
