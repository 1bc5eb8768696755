/*
 * Handles YaoqingDetailActivity's back arrow and its submit button. The back arrow goes to
 * BmStatusActivity or MessageActivity depending on Declare's invite-detail return value; any other
 * value leaves the screen open. Submit sends the selected option to the replyChoice endpoint on a
 * background thread. It reports through the activity's handler: 1 when the request starts, 2 on
 * success, and 3 with the server's error text otherwise.
 */
package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.example.bean.EventMessage;
import com.example.bean.NewCheckMessage;
import com.example.dream.BmStatusActivity;
import com.example.dream.MessageActivity;
import com.example.dream.R;
import com.example.dream.YaoqingDetailActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import org.apache.http.client.HttpClient;

public class YaoqingDetailListener implements View.OnClickListener{
	YaoqingDetailActivity activity;
	Declare declare;
	HttpClient client;
	EventMessage eMessage;
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		if(context instanceof Activity){
			activity = (YaoqingDetailActivity)context;
		}
		declare = (Declare)activity.getApplicationContext();
		client = declare.getClient();
		switch(v.getId()){
		case R.id.launched_event_detail_arrowback:
			if(declare.getInviteDetailReturnTo()==1){
				Intent intent = new Intent(activity, BmStatusActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.slide_in_left,
		   				android.R.anim.slide_out_right);
				activity.finish();
			}
			else if(declare.getInviteDetailReturnTo()==2){
				Intent intent = new Intent(activity, MessageActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.slide_in_left,
		   				android.R.anim.slide_out_right);
				activity.finish();
			}
			break;
		case R.id.event_yaoqing_receiver_submit:
			new Thread(){
				@Override
				public void run(){
					activity.handler.sendEmptyMessage(1);
					// answer_id is a zero-based list index while the server receives a one-based
					// id; for example, answer_id 0 sends option_id 1 with the first option's
					// description.
					int option_id = activity.answer_id + 1;
					String url = "http://app.example/json/replyChoice.action?event_id=" + 
							activity.statusEvent.getEvent_id() + "&option_id=" +
							option_id + "&optionDescription=" + 
							Uri.encode(activity.statusEvent.getOptionList().get(activity.answer_id).getDescription());
					String result = HttpFunction.getMessage(url, client);
					NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
					if(cm!=null&&cm.getErrorType()==0){
						activity.handler.sendEmptyMessage(2);
					}
					else{
						// Any failure, including a reply that does not parse, sends message 3; its
						// obj is null when nothing was parsed.
						Message message = new Message();
						message.what = 3;
						message.obj = cm != null ? cm.getErrorMessage() : null;
						activity.handler.sendMessage(message);
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}

}
