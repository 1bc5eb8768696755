/*
 * Builds a non-cancelable Yes/No confirmation for deleting one friend group. Yes starts a
 * background thread that sends the group's ID to the server's delete endpoint and parses the
 * reply. It then messages the hosting ContactActivity: an empty message 1 on mHandler on success,
 * or message 2 carrying the server's error text on handler otherwise.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.example.bean.FriendGroup;
import com.example.bean.NewCheckMessage;
import com.example.dream.ContactActivity;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class DeleteFriendGroupDialog extends AlertDialog.Builder {
	
	public DeleteFriendGroupDialog(final Context context, final FriendGroup fg) {
		super(context);
		// The context must be a ContactActivity, or this cast throws ClassCastException when the
		// builder is constructed.
		final ContactActivity activity = (ContactActivity)context;
		this.setMessage("确认删除该组？").setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {
				// The request runs off the UI thread, so results reach the activity only through
				// its handlers. The dismiss below runs at once, before the reply arrives.
				new Thread() {
					public void run() {
				String url = "http://server.example/json/deleteUserGroup.action?group_id=" + fg.getGroupID();        	    
				String result = HttpFunction.getMessage(url, activity.client);
				NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
				// When parsing yields null, neither handler is messaged, so the activity gets no
				// signal.
				if(cm != null){

					// An error type of 0 means success; any other value is reported with the
					// server's message.
					if(cm.getErrorType() == 0){

						//删除成功
						activity.mHandler.sendEmptyMessage(1);
					}else{
						Message message = new Message();
						message.what = 2;
						message.obj = cm.getErrorMessage();
						activity.handler.sendMessage(message);
					}
				}
					}
				}.start();
				dialog.dismiss();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
	}
}
