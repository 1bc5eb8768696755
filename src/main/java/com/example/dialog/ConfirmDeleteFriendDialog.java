/*
 * Builds a Yes/No confirmation for removing a friend from a UserHomeActivity. Yes sends the
 * deleteFriend action for the user in activity.um on a background thread. On success it posts what
 * 4, opens ContactActivity with a slide transition and finishes the home screen. On failure it
 * posts what 3 with the server message.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.example.bean.NewCheckMessage;
import com.example.dream.ContactActivity;
import com.example.dream.UserHomeActivity;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class ConfirmDeleteFriendDialog extends AlertDialog.Builder {

	public ConfirmDeleteFriendDialog(final Context context, final int user_id) {

		super(context);

		this.setMessage("确认删除该好友？")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(final DialogInterface dialog,
									int which) {
								// The context must be a UserHomeActivity, or pressing Yes throws
								// ClassCastException.
								final UserHomeActivity activity = (UserHomeActivity) context;
								new Thread() {
									public void run() {
										String url = "http://api.example/json/deleteFriend.action?user_id="
												+ activity.um.getUser_id();
										String result = HttpFunction.getMessage(
												url, activity.client);
										NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);

										if (cm != null) {
											if (cm.getErrorType() == 0) {
												activity.handler.sendEmptyMessage(4);
												Intent intent = new Intent(
														activity,
														ContactActivity.class);
												activity.startActivity(intent);
												activity.overridePendingTransition(
														android.R.anim.slide_in_left,
														android.R.anim.slide_out_right);
												activity.finish();
											} else {
												// Created with new Message() rather than
												// obtainMessage, so sendMessage on the handler sets
												// its target.
												Message message = new Message();
												message.what = 3;
												message.obj = cm
														.getErrorMessage();
												activity.handler
														.sendMessage(message);
											}
										}
										// The confirmation is cancelled after the request in every
										// case: success, failure, or a null parse result.
										dialog.cancel();
									}
								}.start();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
	}
}
