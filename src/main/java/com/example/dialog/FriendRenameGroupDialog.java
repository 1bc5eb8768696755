/*
 * Reuses the new-group layout with a new title to rename one existing friend group. Submit
 * URL-encodes the entered text and sends it with the group's ID on a background thread. The
 * activity's mHandler gets message 1 on success, and handler gets message 2 with the server's
 * error text otherwise, while the dialog closes without waiting.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.example.adapter.FriendAdapter;
import com.example.bean.FriendGroup;
import com.example.bean.NewCheckMessage;
import com.example.dream.ContactActivity;
import com.example.dream.R;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class FriendRenameGroupDialog extends Dialog implements View.OnClickListener {
	ImageView allPickImageView;
	FriendAdapter friendAdapter;
	ListView lv;
	ContactActivity activity;
	FriendGroup fg;
	EditText etEditText;
	
	public FriendRenameGroupDialog(Context context, FriendGroup fg) {
		super(context, R.style.Translucent_NoTitle);
		this.setContentView(R.layout.friend_new_group_dialog);
		activity = (ContactActivity)context;
		this.fg = fg;
		this.setCancelable(true);
		etEditText = (EditText)this.findViewById(R.id.new_name_text);
		this.findViewById(R.id.friend_new_group_cancel).setOnClickListener(this);
		this.findViewById(R.id.friend_new_group_submit).setOnClickListener(this);
		// The title view comes from the shared layout and is overwritten here so the same screen
		// reads as a rename.
		TextView titleTextView = (TextView)this.findViewById(R.id.main_list_title);
		titleTextView.setText("重命名该组");
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.friend_new_group_cancel:
			this.dismiss();
			break;
		case R.id.friend_new_group_submit:
			// The entered text is sent as is, with no local format or duplicate checks, so the
			// server's reply decides the outcome.
			String content = etEditText.getText().toString();
			final String url = "http://server.example/json/modifyUserGroup.action?group_id=" + fg.getGroupID() + "&group_name=" + encodeParam(content);      
			new Thread() {
				public void run() {
			String result = HttpFunction.getMessage(url, activity.client);
			NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
			// A null parse result sends no message, so the activity hears nothing back.
			if(cm != null){

				if(cm.getErrorType() == 0){

					//重命名成功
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
	 * as unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
