/*
 * Handles clicks on the detail screen of an invitation that was already sent. The back button
 * returns to the screen recorded in the Declare application object. Two buttons each fetch a list
 * of users from the server on a background thread. On the UI thread that list then replaces the
 * activity's shared userlist, and the activity's single option dialog is shown with it. Both lists
 * use the event id and an option id past the real options, so the URL depends on how many options
 * statusEvent holds.
 */
package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.bean.EventMessage;
import com.example.bean.UserMessage;
import com.example.dream.BmStatusActivity;
import com.example.dream.MessageActivity;
import com.example.dream.R;
import com.example.dream.YaoqingPublishDetailActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.util.List;

import org.apache.http.client.HttpClient;

public class YaoqingPublishDetailListener implements View.OnClickListener{
	YaoqingPublishDetailActivity activity;
	HttpClient client;
	Declare declare;
	EventMessage eMessage;
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		if(context instanceof Activity)
			activity = (YaoqingPublishDetailActivity) context;
		// The HttpClient comes from the Declare application object, and both fetch threads use it.
		declare =(Declare)activity.getApplicationContext();
		client = declare.getClient();
		switch(v.getId()) {
			case R.id.launched_event_detail_arrowback:	
				// A value of 1 returns to BmStatusActivity and 2 returns to MessageActivity. Any
				// other value leaves this screen open and does nothing.
				if(declare.getInviteDetailReturnTo() == 1) {
					Intent intent = new Intent(activity, BmStatusActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					activity.finish();
				} else if(declare.getInviteDetailReturnTo() == 2) {
					Intent intent = new Intent(activity, MessageActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					activity.finish();
				}
				break;
			case R.id.weihuifu:
				// the option id after the last real option lists the friends who have not replied
				final String url = "http://server.example/json/getOptionUserList.action?event_id=" + activity.statusEvent.getEvent_id() + "&option_id=" + (activity.statusEvent.getOptionList().size()+1);
				// The request runs on its own thread. The shared user list is cleared and refilled
				// on the UI thread before the dialog is shown, and the dialog's adapter is
				// refreshed after show.
				new Thread() {
					public void run() {
						// getMessage blocks until the server replies. The JSON is parsed here,
						// still off the UI thread.
						String result = HttpFunction.getMessage(url, client);
						final List<UserMessage> list = JSONFunction.parseFriendMessageList(result);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								activity.userlist.clear();
								activity.userlist.addAll(list);
								activity.selectionToSingleOptionDialog.setInnerText("未回复列表");
								activity.selectionToSingleOptionDialog.show();
								activity.selectionToSingleOptionDialog.alertAdapter();
							}
						});
					}
				}.start();
				break;
			case R.id.zonghuifu:
				// The option id two past the last real option asks for all friends. With 4 options
				// this sends option_id=6, while the unreplied list uses 5.
				final String allUrl = "http://server.example/json/getOptionUserList.action?event_id=" + activity.statusEvent.getEvent_id() + "&option_id=" + (activity.statusEvent.getOptionList().size()+2);
				new Thread() {
					public void run() {
						String result = HttpFunction.getMessage(allUrl, client);
						final List<UserMessage> list = JSONFunction.parseFriendMessageList(result);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// The same userlist and dialog are reused for both lists, so each
								// fetch replaces what the previous one showed.
								activity.userlist.clear();
								activity.userlist.addAll(list);
								activity.selectionToSingleOptionDialog.setInnerText("所有好友列表");
								activity.selectionToSingleOptionDialog.show();
								activity.selectionToSingleOptionDialog.alertAdapter();
							}
						});
					}
				}.start();
				break;
			}
		}
}
