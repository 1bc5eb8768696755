/*
 * Handles UserSettingActivity's clicks: the back arrow returns to UserCardActivity, the avatar
 * opens PhotoUtil's zoom flow, and the save button collects the edited profile and uploads it.
 * Saving reads the avatar bitmap from the shown ImageView and writes it out through FileUtil. It
 * then branches on the stored user's type: type 0 edits a clone of the personal UserMessage, and
 * any other type edits a clone of the GroupMessage. Inputs are checked with FormatCheck first, and
 * a failed check shows a toast and stops. A background thread posts the form; the handler receives
 * 2 before the upload, 3 on success, and 4 with the server's error text.
 */
package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bean.GroupMessage;
import com.example.bean.NewCheckMessage;
import com.example.bean.UserMessage;
import com.example.dream.R;
import com.example.dream.UserCardActivity;
import com.example.dream.UserSettingActivity;
import com.example.util.Declare;
import com.example.util.FileUtil;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.example.util.PhotoUtil;

import java.io.IOException;

import org.apache.http.client.HttpClient;

public class UserSettingListener implements View.OnClickListener{
	/**
	 * Fields rather than locals so the anonymous upload threads can read the values set during the
	 * click.
	 */
	UserSettingActivity activity;
	Declare declare;
	HttpClient client;
	UserMessage usermessage;
	GroupMessage groupMessage;
	Bitmap user_avatar;
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		if(context instanceof Activity){
			activity = (UserSettingActivity)context;
		}
		
		declare = (Declare)activity.getApplicationContext();
		client = declare.getClient();
		switch(v.getId()){
		case R.id.me_settings_arrowback:
			Intent intent = new Intent(activity, UserCardActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
	   				android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.card_user_avatar:
			PhotoUtil.startAvatarZoom(activity);
			break;
		case R.id.card_save:
			ImageView card_avatar = (ImageView)(activity.findViewById(R.id.card_user_avatar));
			// The cast requires the avatar ImageView to currently hold a BitmapDrawable.
			BitmapDrawable bd = (BitmapDrawable) card_avatar.getDrawable();
			user_avatar = bd.getBitmap();
		    try {
				// The bitmap is written under the fixed name "test"; a write failure is only
				// logged, and saving continues.
				FileUtil.saveMyBitmap(user_avatar, "test");
			} catch (IOException e) {
				e.printStackTrace();
			}
		    if(declare.getUserMessage().getUserType()==0){
		    	// Edits go to a clone so Declare keeps the old profile until the server reports
		    	// error type 0.
		    	usermessage = (UserMessage)(declare.getUserMessage().clone());
		    	usermessage.setUser_avatar(user_avatar);
		    	// Signature and name are set on the clone before validation; if a check fails, the
		    	// clone is simply left unused.
		    	String signature = activity.user_signature_text.getText().toString();
		    	usermessage.setSignature(signature);
		    	String name =activity.user_name_text.getText().toString();
		    	usermessage.setUser_name(name);
		    	if(!FormatCheck.nameLengthBetween(name,0,21)){
		    		Toast.makeText(activity.getApplicationContext(), "姓名在10个汉字以内", Toast.LENGTH_SHORT).show();
		    		return;
			    }
		    	if(!FormatCheck.notAllSpace(name)){
		    		Toast.makeText(activity.getApplicationContext(), "姓名不能为全空格", Toast.LENGTH_SHORT).show();
		    		return;
			    }
			    if(!FormatCheck.stringLengthBetween(signature, -1, 50)){
			    	Toast.makeText(activity.getApplicationContext(), "签名要在0至50字内", Toast.LENGTH_SHORT).show();
			    	return;
			    }
			    if(!FormatCheck.notAllSpace(signature)){
			    	Toast.makeText(activity.getApplicationContext(), "签名不能为全空格", Toast.LENGTH_SHORT).show();
			    	return;
			    }
		    	
		    	// Message 2 is sent on the UI thread just before the upload, and only after every
		    	// check has passed.
		    	activity.handler.sendEmptyMessage(2);
		    	new Thread(){
		    		@Override
		    		public void run(){
		    			String url = "http://app.example/json/completeInf.action";
		    			String result = HttpFunction.sendUserFormToServer(url, client, usermessage);
		    			NewCheckMessage ncm = JSONFunction.parseNewCheckMessage(result);
		    			// A null parse result posts neither 3 nor 4.
		    			if(ncm!=null&&ncm.getErrorType()==0){
		    				declare.setUser(usermessage);
		    				Message msg = activity.handler.obtainMessage();
		    				msg.what = 3;
		    				msg.sendToTarget();
		    			}
		    			else if(ncm!=null){
		    				Message msg = activity.handler.obtainMessage();
		    				msg.obj = ncm.getErrorMessage();
		    				msg.what = 4;
		    				msg.sendToTarget();
		    			}
		    		}
		    	}.start();
		    }
		    else{
		    	// For a non-zero user type, the name field holds the group description and the
		    	// signature field holds its notice.
		    	groupMessage = (GroupMessage)declare.getGroupMessage().clone();
		    	// user_avatar is the bitmap read from the ImageView at the start of this case.
		    	groupMessage.setGroupAvatar(user_avatar);
		    	String description = activity.user_name_text.getText().toString();
		    	groupMessage.setDescription(description);
		    	if(!FormatCheck.stringLengthBetween(description, -1, 100)){
		    		Toast.makeText(activity.getApplicationContext(), "组织简介要在0至100字内", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	if(!FormatCheck.notAllSpace(description)){
		    		Toast.makeText(activity.getApplicationContext(), "不能全空格", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	String notice =activity.user_signature_text.getText().toString();
		    	if(!FormatCheck.stringLengthBetween(notice, -1, 100)){
		    		Toast.makeText(activity.getApplicationContext(), "公告要在0至100字内", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	if(!FormatCheck.notAllSpace(notice)){
		    		Toast.makeText(activity.getApplicationContext(), "不能全空格", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	groupMessage.setNotice(notice);
		    	activity.handler.sendEmptyMessage(2);
		    	new Thread(){
		    		@Override
		    		public void run(){
		    			String url = "http://app.example/json/updateGroup.action";
		    			String result = HttpFunction.sendGroupFormToServer(url, client, groupMessage);
		    			NewCheckMessage ncm = JSONFunction.parseNewCheckMessage(result);
		    			if(ncm!=null&&ncm.getErrorType()==0){
		    				// On success the new avatar is also set on the stored UserMessage, and
		    				// the stored GroupMessage is replaced by the clone.
		    				declare.getUserMessage().setUser_avatar(user_avatar);
		    				declare.setGroupMessage(groupMessage);
		    				Message msg = activity.handler.obtainMessage();
		    				msg.what = 3;
		    				msg.sendToTarget();
		    			}
		    			else if(ncm!=null){
		    				Message msg = activity.handler.obtainMessage();
		    				msg.obj = ncm.getErrorMessage();
		    				msg.what = 4;
		    				msg.sendToTarget();
		    			}
		    		}
		    	}.start();
		    }
			
		// The save case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}

}
