/*
 * Builds a non-cancelable alert asking the user to log in. Yes opens LogActivity with a "toast"
 * extra of 0, cross-fades to it and finishes the current activity; No only closes the dialog.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.dream.LogActivity;
import com.example.util.Declare;

import org.apache.http.client.HttpClient;

public class ShangxianDialog extends AlertDialog.Builder{
	Activity activity;
	Declare declare;
    HttpClient client;
    public ShangxianDialog(final Context context) {
        super(context);
        this.setMessage("您需要登录才能继续操作，是否尝试登录？")
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	@SuppressLint("NewApi")
        	@Override
        	public void onClick(DialogInterface dialog, int id) {
        		// The context given to the constructor must be an Activity, since it is cast here,
        		// used to start the login screen and then finished.
        		activity=(Activity)context;
        		Intent intent = new Intent(activity,LogActivity.class);
    			intent.putExtra("toast", 0);
	            activity.startActivity(intent);
	            activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	            activity.finish();
        	}
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
       });
    }
}
