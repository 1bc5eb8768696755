/*
 * Builds a non-cancelable confirmation for leaving registration: Yes opens LogActivity and
 * finishes the calling activity, No only cancels the dialog.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.dream.LogActivity;

public class GiveUpRegDialog extends AlertDialog.Builder {

	public GiveUpRegDialog(final Context context) {
		super(context);
		this.setMessage("确认放弃注册？").setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The context must be an Activity; any other Context makes this cast throw
				// ClassCastException.
				Activity activity = (Activity)context;
				Intent intent = new Intent(activity, LogActivity.class);
				// The same toast value 0 that GuideActivity and GiveUpResetDialog pass when
				// opening LogActivity.
				intent.putExtra("toast", 0);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing drops the registration screen, so back from login does not return to
				// it.
				activity.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
	}
}
