// Stand-in for Umeng's com.umeng.socialize.controller.RequestType: the kind of share service asked for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
