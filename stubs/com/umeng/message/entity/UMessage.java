// Stand-in for Umeng's com.umeng.message.entity.UMessage: a pushed message, its custom text and
// its extra key/value pairs.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	public String custom;
	public Map<String, String> extra;
}
