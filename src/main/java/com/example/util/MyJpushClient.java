/*
 * Binds the current user's alias to JPush and reacts to the result. Success sets
 * MyReceiver.jpushOpen to 1, which unlocks MyReceiver. Code 6002 retries the same setAlias call 30
 * seconds later with this instance as callback. Any other code is only printed.
 */
package com.example.util;

import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class MyJpushClient implements TagAliasCallback{
	public static void MyJpushSetting(){
		Declare declare=ConfigParameter.declare;
		JPushInterface.setAlias(declare.getActiveMenu(), declare.getInitMessage().getUserAlias(), new MyJpushClient());
	}
	Declare declare;
	
	public void gotResult(int code, String alias, Set<String> tags) { 
	    switch (code) { 
		    case 0: 
		    	MyReceiver.jpushOpen=1;
		        String logs = "Set tag and alias success, alias = "+ alias+ "; tags = " + tags; 
		        System.out.println(logs);
		        break; 
		    case 6002: 
		    	// The retry reads the active activity and alias from this object when it runs, not
		    	// when the failure arrives.
		    	this.declare=ConfigParameter.declare;
		        logs = "Failed with errorCode = " + code+" alias = "+ alias+ "; tags = " + tags; 
		        System.out.println(logs);
		        final Handler jpush_handler = new Handler();
		        Runnable runnable = new Runnable() {
		            public void run() {   
		            	JPushInterface.setAlias(declare.getActiveMenu(), declare.getInitMessage().getUserAlias(), MyJpushClient.this);
		            } 
		        };
		        jpush_handler.postDelayed(runnable, 30000);
		        break; 
		    default: 
		        logs = "Failed with errorCode = " + code+" alias = "+ alias+ "; tags = " + tags; 
		        System.out.println(logs);
		    } 
	    } 
}
