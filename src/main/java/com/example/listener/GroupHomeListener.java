/*
 * A click handler for the group home screen covering back navigation, follow and the group message
 * screen. The back target depends on activity.returnTo: 0 reopens the event detail for Declare's
 * current event id, 1 the contacts screen and 2 the user card. Follow sends a GET on a worker
 * thread and reports 2 on success or 3 with the server's error text to activity.handler.
 */
package com.example.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.example.bean.BmUserInfo;
import com.example.bean.NewCheckMessage;
import com.example.dream.ContactActivity;
import com.example.dream.DetailActivity;
import com.example.dream.GroupHomeActivity;
import com.example.dream.MiyuActivity;
import com.example.dream.R;
import com.example.dream.UserCardActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import org.apache.http.client.HttpClient;

/**
 * Listener of the Group Home Activity
 * 
 */
public class GroupHomeListener implements View.OnClickListener {
	/**
	 * Reloaded on every click from the view's context and the application object.
	 */
	GroupHomeActivity activity;
	HttpClient client;
	Declare declare;
	BmUserInfo userInfo;

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		if (context instanceof Activity) {
			activity = (GroupHomeActivity) context;
		}
		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();
		switch (v.getId()) {
		case R.id.homepage_public_arrowback:
			if (activity.returnTo == 0) {// 返回详情
				// Resetting the detail back target to 0 makes DetailListener's back arrow lead to
				// MainActivity and not loop back here.
				declare.setDetailreturnTo(0);
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("event_id", declare.getEvent_id());
				activity.startActivity(intent);
				activity.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				activity.finish();
				break;
			} else if (activity.returnTo == 1) {// 返回联系人
				Intent intent = new Intent(activity, ContactActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				activity.finish();
				break;
			} else if (activity.returnTo == 2) {// 返回名片
				Intent intent = new Intent(activity, UserCardActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				activity.finish();
				break;
			}
			// other returnTo values fall through to the focus case
		case R.id.focus:
			// Follow uses the group's user id with type=group. The URL is built before the thread
			// starts, on the UI thread.
			String url = "http://app-server.example/json/followUser.action?user_id="
					+ activity.gm.getUserId() + "&type=group";
			new Thread() {
				public void run() {
					String result = HttpFunction.getMessage(url, client);
					NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
					// A reply that cannot be parsed sends no message to the handler.
					if (cm != null) {
						if (cm.getErrorType() == 0) {
							activity.handler.sendEmptyMessage(2);
						} else {
							Message message = new Message();
							message.what = 3;
							message.obj = cm.getErrorMessage();
							activity.handler.sendMessage(message);
						}
					}
				}
			}.start();
			break;
		case R.id.miyu:
			Intent intent = new Intent(activity, MiyuActivity.class);
			// The group id is passed to MiyuActivity, which is started for a result with request
			// code 0 and leaves this screen open.
			intent.putExtra("group_id", activity.gm.getGroupId());
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}
}
