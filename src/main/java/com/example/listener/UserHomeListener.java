/*
 * Routes clicks on UserHomeActivity's views by view id. The back arrow returns to the detail,
 * contact or user-card screen chosen by the activity's returnTo value. Two tab views swap the
 * activity's event list between joined and published events. The add-friend view either follows
 * the shown user over the network or asks to confirm removal. Each click refreshes the activity,
 * the application-wide Declare object and its shared HttpClient before dispatching. Network
 * results come back through the activity's handler: message 2 on success, or message 3 carrying
 * the server's error text.
 */
package com.example.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.example.bean.NewCheckMessage;
import com.example.dialog.ConfirmDeleteFriendDialog;
import com.example.dream.ContactActivity;
import com.example.dream.DetailActivity;
import com.example.dream.R;
import com.example.dream.UserCardActivity;
import com.example.dream.UserHomeActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import org.apache.http.client.HttpClient;

public class UserHomeListener implements View.OnClickListener{
	UserHomeActivity activity;
	Declare declare;
	HttpClient client;
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		Context context = v.getContext();
		// Cleared on each click and set only when the view's context is an Activity.
		activity = null;
		if(context instanceof Activity){
			activity = (UserHomeActivity)v.getContext();
		}
		declare = (Declare)activity.getApplicationContext();
		client = declare.getClient();
		switch(v.getId()){
		
		case R.id.homepage_person_arrowback:
			// returnTo 0 also resets the detail screen's own return target to 0 and passes the
			// stored event id so DetailActivity can show that event.
			if(activity.returnTo == 0){
				declare.setDetailreturnTo(0);
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("event_id", declare.getEvent_id());
				activity.startActivity(intent);
				// Each back path slides the new screen in from the left and finishes this one, so
				// the home screen is not left on the back stack.
				activity.overridePendingTransition(android.R.anim.slide_in_left,
		   				android.R.anim.slide_out_right);
				activity.finish();
				break;
			}
			else if(activity.returnTo == 1){
				Intent intent = new Intent(activity, ContactActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.slide_in_left,
		   				android.R.anim.slide_out_right);
				activity.finish();
				break;
			}
			else if(activity.returnTo == 2){
				Intent intent = new Intent(activity, UserCardActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.slide_in_left,
		   				android.R.anim.slide_out_right);
				activity.finish();
				break;
			}
			// any other returnTo value falls through to the next case
		case R.id.homepage_person_join_event:
			// The list is cleared and refilled in place, then the adapter is notified so the
			// visible list redraws with the joined events.
			activity.eventlist.clear();
			activity.eventlist.addAll(activity.um.getJoineventlist());
			activity.adapter.notifyDataSetChanged();
			// The other tab turns grey and the clicked tab white, marking the clicked one as
			// selected.
			activity.findViewById(R.id.homepage_person_pub_event)
				.setBackgroundColor(
						Color.parseColor("#efefef"));
			v.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case R.id.homepage_person_pub_event:
			activity.eventlist.clear();
			activity.eventlist.addAll(activity.um.getPubeventlist());
			activity.adapter.notifyDataSetChanged();
			activity.findViewById(R.id.homepage_person_join_event)
				.setBackgroundColor(
						Color.parseColor("#efefef"));
			v.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case R.id.add_friend:
			// isFriend decides between sending a follow request and opening the
			// delete-confirmation dialog.
			if(!activity.um.isFriend()){
				// The url is built on the UI thread and captured by the worker thread; its type
				// parameter is always common.
				String url = "http://app.example/json/followUser.action?user_id="+
							activity.um.getUser_id() + "&type=common";
				new Thread() {
					public void run() {
						String result = HttpFunction.getMessage(url,
								client);
						NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
						// A null parse result posts nothing to the handler.
						if(cm!=null){
							if(cm.getErrorType()==0){
								activity.handler.sendEmptyMessage(2);
							}
							else{
								Message message = new Message();
								message.what = 3;
								message.obj  = cm.getErrorMessage();
								activity.handler.sendMessage(message);
							}
						}
					}
				}.start();
			}
			else{
				ConfirmDeleteFriendDialog dialog = new ConfirmDeleteFriendDialog(
						activity,activity.um.getUser_id());
				dialog.create().show();
			}
			break;
		}
	}

}
