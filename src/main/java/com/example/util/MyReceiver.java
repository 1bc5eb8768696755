/*
 * Receives JPush broadcasts and routes them by action, but only once jpushOpen has been set to 1.
 * Notification broadcasts carry a JSON extra whose "type" selects the work. Type 2 stores the
 * unread message count in ConfigParameter.declare and signals the active activity's mHandler. Type
 * 4 forces this user to log out when the alias matches and errorType is "1001". Opening a
 * notification starts UserCardActivity, and other actions are only logged.
 */
package com.example.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.dream.BaomingActivity;
import com.example.dream.BmPublisherUserCheckActivity;
import com.example.dream.BmPublisherUserListActivity;
import com.example.dream.BmStatusActivity;
import com.example.dream.DetailActivity;
import com.example.dream.LogActivity;
import com.example.dream.MainActivity;
import com.example.dream.MessageActivity;
import com.example.dream.PublishActivity;
import com.example.dream.RegActivity;
import com.example.dream.UserCardActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver { 
	/**
	 * Gate for onReceive: every broadcast is ignored until this is 1, which MyJpushClient sets
	 * after a successful alias registration.
	 */
	public static int jpushOpen=0;	//0代表没有jpush,1代表jpush被解锁
    private static final String TAG = "MyReceiver"; 
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(MyReceiver.jpushOpen==1){
	        Bundle bundle = intent.getExtras();
	        // printBundle walks every extra, so bundle must be non-null here.
	        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
	        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
	        {
	            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID); 
	            Log.d(TAG, "接收Registration Id : " + regId); 
	        }
	        else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction()))
	        {
	             String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID); 
	             Log.d(TAG, "接收UnRegistration Id : " + regId); 
             }
             else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
             { 
                 Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                 processCustomMessage(context, bundle);
             } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
             { 
            	 Log.d(TAG, "接收到推送下来的通知");
                 int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID); 
                 Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId); 
                 // The extra is a JSON object whose "type" field, read as an int, picks the case
                 // below; types other than 2 and 4 are ignored.
                 final String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
                 try {
					final JSONObject jsonObject = new JSONObject(extras);
					// Parsing the toString form accepts the type whether the JSON holds it as the
					// number 2 or the string "2".
					int messageType = Integer.parseInt(jsonObject.get("type").toString());
					switch(messageType){
					case 2:	//聊天信息
						// typebs reads the same messagesNum key as msgNum below, so both hold the
						// count.
						int typebs = Integer.parseInt(jsonObject.get("messagesNum").toString());
						Log.d(TAG, "type : " + typebs);
						int msgNum = Integer.parseInt(jsonObject.get("messagesNum").toString());
						Log.d(TAG, "messagesNum : " + msgNum);
						// Message code sent to the activity: 2 when the count is positive and 3
						// otherwise, so 5 unread gives what = 2, while 0 or a negative count gives
						// 3.
						int typebb=3;
						if(msgNum==0){
							typebb=3;
						}else if(msgNum>0){
							typebb=2;
						}
						// The count is always stored, but only MainActivity, BmStatusActivity,
						// MessageActivity and UserCardActivity are told through their mHandler;
						// any other active activity gets no message.
						Declare declare=ConfigParameter.declare;
						declare.getUserMessage().setMessageNum(msgNum);
						Activity activity=declare.getActiveMenu();
						if(activity instanceof MainActivity){
							MainActivity mainActivity=(MainActivity)activity;
							Message msg = mainActivity.mHandler.obtainMessage();
							msg.what = typebb;
							msg.sendToTarget();
						}else if(activity instanceof BmStatusActivity){
							BmStatusActivity bmStatusActivity=(BmStatusActivity)activity;
							Message msg = bmStatusActivity.mHandler.obtainMessage();
							msg.what = typebb;
							msg.sendToTarget();
						}else if(activity instanceof MessageActivity){
							MessageActivity messageActivity=(MessageActivity)activity;
							Message msg = messageActivity.mHandler.obtainMessage();
							msg.what = typebb;
							msg.sendToTarget();
						}else if(activity instanceof UserCardActivity){
							UserCardActivity userCardActivity=(UserCardActivity)activity;
							Message msg = userCardActivity.mHandler.obtainMessage();
							msg.what = typebb;
							msg.sendToTarget();
						}
						break;
					// Forced logout runs only when the pushed alias equals this user's alias and
					// errorType is "1001"; other error types on a matching alias do nothing, and a
					// different alias only prints.
					case 4:	//只让1001被标记踢出
						declare=ConfigParameter.declare;
						String alias=jsonObject.get("alias").toString();
						if(alias.equals(declare.getInitMessage().getUserAlias())){
							String errorType=jsonObject.get("errorType").toString();
							if(errorType.equals("1001")){
								activity=declare.getActiveMenu();
								// Dialogs are closed before the screen changes, and then user_id
								// -1 marks the user as logged out.
								dismissDialog(activity);
								declare.getUserMessage().setUser_id(-1);
								Toast.makeText(activity, "您的账号在别处登录，您已被迫下线", Toast.LENGTH_SHORT).show();
								Intent intent1=new Intent(activity, LogActivity.class);
								// Passes toast 0 to LogActivity, then finishes the current
								// activity so it is removed from the back stack.
								intent1.putExtra("toast", 0);
								activity.startActivity(intent1);
								activity.finish();
							}
						}else{
							System.out.println("被标记排除了");
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
             } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
             { 
            	 System.out.println("用户点击打开了通知");
            	 // Every opened notification lands on UserCardActivity whatever its type;
            	 // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
            	 // activity.
            	 Intent i = new Intent(context, UserCardActivity.class); 
            	 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            	 context.startActivity(i);
             } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
             { 
                 Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
             } else
             { 
            	 Log.d(TAG, "Unhandled intent - " + intent.getAction()); 
             }
    	}else{
    		System.out.println("jpush被我锁住~");
    	}
    }
    /**
     * Builds one line per extra for logging; the notification id is stored as an int, so it is
     * read with getInt and every other key with getString.
     */
    private static String printBundle(Bundle bundle) {
    	StringBuilder sb = new StringBuilder();
	    for (String key : bundle.keySet()) {
		    if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
		    	sb.append("\nkey:" + key + ", value:" + bundle.getInt(key)); 
		    } else{
		    	sb.append("\nkey:" + key + ", value:" + bundle.getString(key)); 
		    } 
		}
	    return sb.toString();
    }
    private void processCustomMessage(Context context, Bundle bundle) {
    }


    /**
     * Sends what = 30 to the handler field (not mHandler) of whichever of eleven activity types is
     * active; any other activity is left alone.
     */
    private static void dismissDialog(Activity activity) {
		if(activity instanceof BaomingActivity){
			BaomingActivity baomingActivity=(BaomingActivity)activity;
			Message msg = baomingActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();
    	}else if(activity instanceof BmPublisherUserCheckActivity){
    		BmPublisherUserCheckActivity bmPublisherUserCheckActivity=(BmPublisherUserCheckActivity)activity;
    		Message msg = bmPublisherUserCheckActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}else if(activity instanceof BmPublisherUserListActivity){
    		BmPublisherUserListActivity bmPublisherUserListActivity=(BmPublisherUserListActivity)activity;
    		Message msg = bmPublisherUserListActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}else if(activity instanceof BmStatusActivity){
    		BmStatusActivity bmStatusActivity=(BmStatusActivity)activity;
    		Message msg = bmStatusActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}else if(activity instanceof DetailActivity){
    		DetailActivity detailActivity=(DetailActivity)activity;
    		Message msg = detailActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}else if(activity instanceof LogActivity){
    		LogActivity logActivity=(LogActivity)activity;
    		Message msg = logActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget(); 		
    	}else if(activity instanceof MainActivity){
    		MainActivity mainActivity=(MainActivity)activity;
    		Message msg = mainActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();     		
    	}else if(activity instanceof MessageActivity){
    		MessageActivity messageActivity=(MessageActivity)activity;
    		Message msg = messageActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}else if(activity instanceof RegActivity){
    		RegActivity regActivity=(RegActivity)activity;
    		Message msg = regActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}else if(activity instanceof PublishActivity){
    		PublishActivity publishActivity=(PublishActivity)activity;
    		Message msg = publishActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}else if(activity instanceof UserCardActivity){
    		UserCardActivity userCardActivity=(UserCardActivity)activity;
    		Message msg = userCardActivity.handler.obtainMessage();
			msg.what = 30;
			msg.sendToTarget();    		
    	}
	}
}
