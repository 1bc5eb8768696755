/*
 * Offers offline login after a network failure. Yes marks Declare as offline and copies the user
 * ID saved in the "userInfo" preferences into the shared user message. It then opens
 * BmStatusActivity and finishes the calling activity, while No just cancels.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.dream.BmStatusActivity;
import com.example.util.Declare;

import org.apache.http.client.HttpClient;

public class LixianDialog extends AlertDialog.Builder {
	Declare declare;
	Activity activity;
	HttpClient client;
	private SharedPreferences sp ;
	
	public LixianDialog(final Context context) {
		super(context);
		this.setMessage("您现在的网络出现了异常，是否离线登录？").setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(final DialogInterface dialog, final int id) {
				// The context's application must be a Declare and the context an Activity; both
				// casts run only when Yes is pressed.
				declare = (Declare)context.getApplicationContext();
				activity = (Activity)context;
				client = declare.getClient();
				declare.setLixian(true);
				sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// -1 is the default when no ID was saved. LogoutDialog also writes -1 on logout,
				// so a logged-out user comes through here as -1.
				int user_id = sp.getInt("user_id", -1);
				declare.getUserMessage().setUser_id(user_id);
				Intent intent = new Intent(activity, BmStatusActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
	}
}
