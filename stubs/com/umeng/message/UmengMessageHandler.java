// Stand-in for Umeng's com.umeng.message.UmengMessageHandler: the app's handler of pushed
// messages, which PushAgent.deliver calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengMessageHandler {
	public abstract void dealWithCustomMessage(Context context, UMessage msg);
}
