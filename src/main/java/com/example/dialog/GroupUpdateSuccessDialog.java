/*
 * Shows a non-cancelable notice that the group application was received and will be reviewed. Its
 * only button restarts UserCardActivity with a fade and finishes the calling activity.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.dream.UserCardActivity;

public class GroupUpdateSuccessDialog extends AlertDialog.Builder {
	public GroupUpdateSuccessDialog(final Context context) {
		super(context);
		this.setMessage("您好，我们已经收到您的申请，我们将在三个工作日为您审核，《旦事》感谢您的支持！").setCancelable(false)
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {
				// The context must be an Activity, since it is used to start and finish screens.
				Activity activity = (Activity)context;  
				Intent intent = new Intent(activity, UserCardActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
		});
	}
}
