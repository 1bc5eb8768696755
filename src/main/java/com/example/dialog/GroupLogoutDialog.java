/*
 * Confirms leaving the group account and switches the app back to the user's original account. Yes
 * sends message 2 to UserCardActivity's handler. A background thread then calls the group logout
 * endpoint and sends message 0. It also resets the shared cache status, restores the original user
 * in the Declare application object, and restarts UserCardActivity with a fade.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.example.bean.CacheStatus;
import com.example.dream.UserCardActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;

import org.apache.http.client.HttpClient;

public class GroupLogoutDialog extends AlertDialog.Builder {
	UserCardActivity activity;
	Declare declare;
	HttpClient client;
	
	public GroupLogoutDialog(final Context context) {
		super(context);
		this.setMessage("确认退出团体账号？").setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {
				// The context must be a UserCardActivity whose application object is a Declare;
				// both casts happen only when Yes is pressed.
				declare = (Declare)context.getApplicationContext();
				activity = (UserCardActivity)context;
				client = declare.getClient();
				activity.handler.sendEmptyMessage(2);
				new Thread(){
					public void run(){
						String url = "http://server.example/json/logout.action?type=group";
						// The reply is discarded, and the steps below run once this call returns.
						HttpFunction.getMessage(url, client);
						Message msg = activity.handler.obtainMessage();
						msg.what = 0;
						msg.sendToTarget();
						declare.setCacheStatus(new CacheStatus());
						declare.setUser(declare.getOriginalUser());
						// Starting a fresh UserCardActivity and finishing this one rebuilds the
						// card for the restored user.
						Intent intent = new Intent(activity, UserCardActivity.class);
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
