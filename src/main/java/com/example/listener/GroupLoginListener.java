/*
 * A click handler for the group login screen: back to the user card, switch to group registration,
 * or submit a group login. Submit hides the keyboard, creates a MyDialog on the activity and
 * queues message 1. A worker thread then reads the credentials, sends a login GET and parses the
 * reply with parseGroupLoginMessage. On success the current personal user is saved as the original
 * user in Declare, the shared UserMessage is overwritten with the group account, and MainActivity
 * opens. Failure sends 3 with the server's text, and an unparsed reply sends 30.
 */
package com.example.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.bean.CacheStatus;
import com.example.bean.LoginMessage;
import com.example.bean.UserMessage;
import com.example.dialog.MyDialog;
import com.example.dream.GroupLoginActivity;
import com.example.dream.GroupUpdateActivity;
import com.example.dream.MainActivity;
import com.example.dream.R;
import com.example.dream.UserCardActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class GroupLoginListener implements View.OnClickListener {
	GroupLoginActivity activity;
	HttpClient client;
	Declare declare;

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		if (context instanceof GroupLoginActivity)
			activity = (GroupLoginActivity) context;
		else
			activity = null;
		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();
		switch (v.getId()) {
		case R.id.group_login_arrowback:
			Intent intent = new Intent(activity, UserCardActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.group_login_regnow:
			Intent intent2 = new Intent(activity, GroupUpdateActivity.class);
			activity.startActivity(intent2);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.group_login_submit:
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			final EditText usernamefield = (EditText) activity
					.findViewById(R.id.group_login_username);
			imm.hideSoftInputFromWindow(usernamefield.getWindowToken(), 0);
			// The dialog is assigned before message 1 is queued, so it already exists when the
			// handler processes that message.
			activity.myDialog = new MyDialog(activity);

			final Message msg = activity.handler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();

			new Thread() {
				@Override
				public void run() {
					EditText usernamefield = (EditText) activity
							.findViewById(R.id.group_login_username);
					String user_name = usernamefield.getText().toString();
					EditText passwordfield = (EditText) activity
							.findViewById(R.id.group_login_password);
					String user_password = passwordfield.getText().toString();

					try {
						// Both values are percent-encoded as UTF-8 so that characters such as "&"
						// or "=" in a password do not break the query.
						user_name = URLEncoder.encode(user_name, "UTF-8");
						user_password = URLEncoder.encode(user_password,
								"UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					String url = "http://app-server.example/json/login.action?user_name="
							+ user_name
							+ "&user_password="
							+ user_password
							+ "&type=group";

					String result = HttpFunction.getMessage(url, client);
					// The client is handed to the parser as well as to the request.
					LoginMessage cm = JSONFunction.parseGroupLoginMessage(
							result, client);
					if (cm != null) {
						if (cm.getErrorType() == 0) {
							// The cache status is replaced before the account is swapped.
							declare.setCacheStatus(new CacheStatus());
							// The current user is cloned before the setters below run. Cloning
							// afterwards would save the group's values as the original user.
							UserMessage tempUser = (UserMessage) declare
									.getUserMessage().clone();
							declare.setOriginalUser(tempUser);

							// These setters change the UserMessage held by Declare in place, so
							// every screen reading it sees the group account.
							declare.getUserMessage().setUser_id(cm.getUser_id());
							declare.getUserMessage().setUser_gender(cm.getGender());
							declare.getUserMessage().setUser_name(cm.getUsername());
							declare.getUserMessage().setUser_phone(
									cm.getTelephone());
							declare.getUserMessage().setUser_avatar(cm.getAvatar());
							declare.getUserMessage().setUserType(1);
							declare.setGroupMessage(cm.getGroupMessage());

							final Message msg = activity.handler
									.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
							
							// MainActivity is started and this screen finished directly from the
							// worker thread, right after message 2 is queued.
							Intent intent = new Intent(activity,
									MainActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
							activity.finish();

						} else {
							final Message msg = activity.handler
									.obtainMessage();
							msg.what = 3;
							msg.obj = cm.getErrorMessage();
							msg.sendToTarget();
						}

					} else {
						// Code 30 is sent only when the reply cannot be parsed, which is kept
						// separate from a server-reported error.
						activity.handler.sendEmptyMessage(30);
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}

}
