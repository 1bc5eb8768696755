// Stand-in for Umeng's com.umeng.update.UmengUpdateAgent (update service; no registry serves it).
// There is no update service here: the check is logged and finds nothing, so no prompt is shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update check for " + context.getPackageName());
	}
}
