/*
 * Asks for a new friend-group name, checks it locally, and creates the group on the server. Submit
 * rejects a name that is all spaces, a name outside the length range FormatCheck allows, or a name
 * equal to one in the fragment's friendGroupList. Each rejection shows a toast and leaves the
 * dialog open. A valid name is URL-encoded and sent on a background thread, and success or the
 * server's error is passed to the activity's handlers as message 1 or 2.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.example.adapter.FriendAdapter;
import com.example.bean.FriendGroup;
import com.example.bean.NewCheckMessage;
import com.example.dream.ContactActivity;
import com.example.dream.ContactFragment;
import com.example.dream.R;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class FriendAddGroupDialog extends Dialog implements View.OnClickListener {
	ImageView allPickImageView;
	FriendAdapter friendAdapter;
	ListView lv;
	ContactFragment cFragment;
	ContactActivity activity;
	EditText etEditText;
	
	/**
	 * cf supplies the existing group names for the duplicate check, and context must be a
	 * ContactActivity.
	 */
	public FriendAddGroupDialog(Context context, ContactFragment cf) {
		super(context, R.style.Translucent_NoTitle);
		cFragment = cf;
		this.setContentView(R.layout.friend_new_group_dialog);
		activity = (ContactActivity)context;
		this.setCancelable(true);
		etEditText = (EditText)this.findViewById(R.id.new_name_text);
		this.findViewById(R.id.friend_new_group_cancel).setOnClickListener(this);
		this.findViewById(R.id.friend_new_group_submit).setOnClickListener(this);
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.friend_new_group_cancel:
			this.dismiss();
			break;
		case R.id.friend_new_group_submit:
			
			String content = etEditText.getText().toString();
			// Each failed check breaks out of the switch before any request, so the dialog stays
			// open for another try.
			if(!FormatCheck.notAllSpace(content)){
				Toast.makeText(activity.getApplicationContext(), "不能为全空格", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!FormatCheck.stringLengthBetween(content, 0, 16)){
				Toast.makeText(activity.getApplicationContext(), "分组组名要在1至15字内", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// lock becomes 1 on the first exact, case-sensitive name match; groups with a null
			// name are skipped.
			int lock = 0;
			for(FriendGroup gm: cFragment.friendGroupList){
				if(gm.getGroupName() != null && gm.getGroupName().equals(content)){
					lock = 1;
					break;
				}
			}
			
			if(lock == 1){
				Toast.makeText(activity.getApplicationContext(), "您已经有了该分组", Toast.LENGTH_SHORT).show();
				break;
			}

			
			// Encoding keeps spaces, '&' and non-ASCII characters in the name from breaking the
			// query string.
			final String url = "http://server.example/json/addUserGroup.action?group_name=" + encodeParam(content);    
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
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rewrapped
	 * as unchecked rather than declared.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
