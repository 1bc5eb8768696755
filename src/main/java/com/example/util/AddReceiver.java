/*
 * Receives broadcasts; for the package-added action the branch is empty, and every other action is
 * ignored.
 */
package com.example.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安装应用后执行的广播接收器
 */
public class AddReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            // 目前不做任何处理
		}
	}
}
