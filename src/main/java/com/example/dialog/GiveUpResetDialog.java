/*
 * Builds a non-cancelable confirmation for abandoning a password change: Yes reopens the screen
 * the change began from and finishes the current activity, No only cancels the dialog.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.dream.AccountActivity;
import com.example.dream.LogActivity;

public class GiveUpResetDialog extends AlertDialog.Builder {

	/**
	 * resetReturnTo: 0 = the reset began at the login screen, 1 = at the account screen.
	 */
	public GiveUpResetDialog(final Context context, final int resetReturnTo) {
		super(context);
		this.setMessage("确认放弃修改密码？").setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Activity activity = (Activity)context;
				Intent intent;
				// Only 1 goes to AccountActivity; 0 or any other value falls through to
				// LogActivity. AccountActivity stores 1 through declare.setResetReturnTo before it
				// starts the change.
				if(resetReturnTo==1){
					intent = new Intent(activity, AccountActivity.class);
				}else{
					intent = new Intent(activity, LogActivity.class);
					// Only the login route carries the toast extra, matching GiveUpRegDialog.
					intent.putExtra("toast", 0);
				}
				activity.startActivity(intent);
				// The fade pair applies to the switch just started, so it has to come right after
				// startActivity.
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
