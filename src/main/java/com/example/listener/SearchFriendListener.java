/*
 * Handles the friend-search screen. The back arrow returns to the contact list with a slide
 * animation. Search sends the entered name to the server on a new thread, replaces the activity's
 * friendList with the parsed results, and then sends handler message 0. Message 1 is sent first,
 * before the name is read or the request starts.
 */
package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.bean.EventMessage;
import com.example.dream.ContactActivity;
import com.example.dream.R;
import com.example.dream.SearchFriendActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class SearchFriendListener implements View.OnClickListener{
	SearchFriendActivity activity;
	EventMessage eMessage;
	Declare declare;
	HttpClient client;
	String nameString;
	@Override
	public void onClick(View v) {
		Context context =v.getContext();
		activity=null;
		if(context instanceof Activity)
			activity=(SearchFriendActivity)context;
		declare =(Declare) activity.getApplicationContext();
		client=declare.getClient();
		switch(v.getId()){
		case R.id.search_friends_arrowback:{
			Intent intent = new Intent(activity,ContactActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			activity.finish();
			break;
		}
		case R.id.search_friends_search:{
			activity.handler.sendEmptyMessage(1);
			// The name is read from contentView and URL-encoded, so spaces and symbols can travel
			// in the query string.
			nameString=activity.contentView.getText().toString();
			try {
				nameString=URLEncoder.encode(nameString, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			new Thread(){
				@Override
				public void run() {
					String recurl="http://api.example/json/searchUser.action?username=" + nameString;
					String result=HttpFunction.getMessage(recurl, declare.getClient());
					// The list is cleared and refilled on the worker thread, and message 0 is sent
					// only after addAll, so the handler is told of the change once the list is
					// complete.
					activity.friendList.clear();
					activity.friendList.addAll(JSONFunction.parseFriendList(result));
					activity.handler.sendEmptyMessage(0);
				}
			}.start();
			break;
		}
		}
	}
}
