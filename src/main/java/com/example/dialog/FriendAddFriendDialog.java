/*
 * Lets the user pick which of the activity's friends belong to one group, then submits the whole
 * selection to the server. The constructor sets each friend's temporary choice flag from the
 * group's current member list, and the adapter shows those flags for editing. Submit joins the
 * chosen user IDs into a comma list and sends it with the group ID on a background thread. Success
 * or the server's error goes to ContactActivity's handlers as message 1 or 2.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.example.adapter.FriendAdapter;
import com.example.bean.FriendGroup;
import com.example.bean.NewCheckMessage;
import com.example.bean.UserMessage;
import com.example.dream.ContactActivity;
import com.example.dream.R;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class FriendAddFriendDialog extends Dialog implements View.OnClickListener {
	FriendAdapter friendAdapter;
	ListView lv;
	ContactActivity activity;
	FriendGroup fg;
	
	public FriendAddFriendDialog(Context context, FriendGroup fg) {
		super(context, R.style.Translucent_NoTitle);
		this.setContentView(R.layout.friend_group_choose_friends);
		activity = (ContactActivity)context;
		this.fg = fg;
		// Membership uses List.contains, so it depends on UserMessage.equals. The flags are set on
		// the activity's own friend objects, so they stay set after the dialog closes.
		for(UserMessage umMessage: activity.friendList){
			if(fg.getUserMessageList().contains(umMessage))
				umMessage.setTempChoose(true);
			else
				umMessage.setTempChoose(false);
		}
		this.setCancelable(true);
		lv = (ListView)this.findViewById(R.id.friends_list);
		friendAdapter = new FriendAdapter(context, activity.friendList);
		lv.setAdapter(friendAdapter);
		this.findViewById(R.id.friends_cancel).setOnClickListener(this);
		this.findViewById(R.id.friends_submit).setOnClickListener(this);
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.friends_cancel:
			this.dismiss();
			break;
		case R.id.friends_submit:
			// Example: chosen IDs 3 and 7 build "3,7,", and the trailing comma is cut to give
			// "3,7". With nothing chosen, ids stays empty and the request still goes out with an
			// empty user_ids.
			String ids = "";
			for(UserMessage um: activity.friendList){
				if(um.isTempChoose()){
					ids += um.getUser_id();
					ids += ",";
				}
			}
			if(ids.endsWith(","))
				ids = ids.substring(0, ids.length()-1);
			
			final String url = "http://server.example/json/groupFriend.action?group_id=" + fg.getGroupID() + "&user_ids=" + ids;        	    
			// The dismiss below runs without waiting for this thread, so the reply is handled only
			// through the activity's handlers.
			new Thread() {
				public void run() {
		    String result = HttpFunction.getMessage(url, activity.client);
		    NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
		    if(cm != null){
		    	
		    	if(cm.getErrorType() == 0){
		    		
		    		//添加成功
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
		    this.dismiss();
			break;
		}
	}
}
