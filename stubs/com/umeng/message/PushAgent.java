// Stand-in for Umeng's com.umeng.message.PushAgent (push service; no registry serves it).
// One agent per application. It keeps the message handler the app gives it; deliver(UMessage)
// is the service's part: it hands a pushed message to that handler.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushAgent {
	private static PushAgent instance;

	private final Context context;
	private UmengMessageHandler messageHandler;
	private boolean debugMode;
	private volatile boolean enabled;
	private final Map<String, String> aliases = new ConcurrentHashMap<String, String>();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void enable() {
		enabled = true;
	}

	/** Reports the app's start to the push service: here only logged in debug mode. */
	public void onAppStart() {
		if (debugMode) {
			Log.d("PushAgent", "app started, push enabled: " + enabled);
		}
	}

	/** Adds an alias of the given type; it takes only once the agent is enabled. */
	public boolean addAlias(String alias, String type) throws Exception {
		if (debugMode) {
			Log.d("PushAgent", "alias " + type + ":" + alias + (enabled ? " added" : " refused, push not enabled"));
		}
		if (enabled) {
			aliases.put(type, alias);
		}
		return enabled;
	}

	/** The service's side: the alias of the given type this device is reached by, if one took. */
	public String getAlias(String type) {
		return aliases.get(type);
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/** A message pushed to this device: it goes to the app's handler, if it set one. */
	public void deliver(UMessage msg) {
		if (messageHandler != null) {
			messageHandler.dealWithCustomMessage(context, msg);
		}
	}
}
