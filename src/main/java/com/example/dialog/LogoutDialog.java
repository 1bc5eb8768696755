/*
 * Confirms logging out of the individual account. Yes sends message 2 to UserCardActivity's
 * handler. A background thread then calls the logout endpoint, sends message 0, clears the session
 * in the Declare object and blanks the saved login in the "userInfo" preferences. Finally it opens
 * LogActivity with a toast extra of 0 and finishes this activity.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.example.bean.CacheStatus;
import com.example.dream.LogActivity;
import com.example.dream.UserCardActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;

import org.apache.http.client.HttpClient;

public class LogoutDialog extends AlertDialog.Builder {
	UserCardActivity activity;
	Declare declare;
	HttpClient client;
	
	public LogoutDialog(final Context context) {
		super(context);
		this.setMessage("确认退出登录？").setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {
				// The context must be a UserCardActivity whose application object is a Declare;
				// the casts run only on Yes.
				declare = (Declare)context.getApplicationContext();
				activity = (UserCardActivity)context;
				client = declare.getClient();
				activity.handler.sendEmptyMessage(2);
				new Thread(){
					public void run(){
						String url = "http://server.example/json/logout.action?type=individual";
						HttpFunction.getMessage(url, client);
						Message msg = activity.handler.obtainMessage();
						msg.what = 0;
						msg.sendToTarget();
						// User ID -1 marks no logged-in user, matching the -1 default that
						// LixianDialog reads from preferences.
						declare.getUserMessage().setUser_id(-1);
						declare.setCacheStatus(new CacheStatus());
	  		    		declare.getUserMessage().setMessageNum(0);
	  		    		// Every saved login field is blanked and ISCHECK is cleared. commit writes
	  		    		// synchronously, on this worker thread rather than the UI thread.
	  		    		SharedPreferences sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	  		    		SharedPreferences.Editor editor = sp.edit();
	  		    		editor.putString("user_phone", "");
	  		    		editor.putString("user_mail", "");
	  		    		editor.putString("user_name", "");
	  		    		editor.putString("user_password", "");
	  		    		editor.putBoolean("ISCHECK", false);
	  		    		editor.putInt("user_id", -1);
	  		    		editor.commit();
						Intent intent = new Intent(activity, LogActivity.class);
						intent.putExtra("toast", 0);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						activity.finish();
					}
				}.start();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
	}
}
