/*
 * Handles the back and submit buttons of the sign-up screen. Back returns result code 1 and
 * finishes. Submit checks the name, then the phone, and builds a BmUserInfo. It posts code 1 to
 * the activity's handler and sends the form on a worker thread. A reply with error_type 0 posts
 * code 0 and finishes with result 1. Any other error_type posts code 2 with the server's error
 * message.
 */
package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bean.BmUserInfo;
import com.example.bean.CheckMessage;
import com.example.dialog.MyDialog;
import com.example.dream.BaomingActivity;
import com.example.dream.DetailActivity;
import com.example.dream.R;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import org.apache.http.client.HttpClient;

public class BaomingListener implements View.OnClickListener
{
	BaomingActivity activity;
	HttpClient client;
	Declare declare;
	BmUserInfo userInfo;

	@Override
	public void onClick(View v)
	{
		Context context = v.getContext();
		// The activity is resolved from the clicked view's context on every click, so that context
		// must be a BaomingActivity.
		activity = null;
		if (context instanceof Activity)
		{
			activity = (BaomingActivity) context;
		}
		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();

		switch (v.getId())
		{
		// 返回
		case R.id.baoming_arrowback:
			Intent intent = new Intent(activity, DetailActivity.class);
			activity.setResult(1, intent);
			activity.finish();
			break;
		// 提交
		case R.id.baoming_submit:
			activity.myDialog = new MyDialog(activity);
			String event_id = activity.getIntent().getExtras()
					.getString("event_id");
			EditText user_name = (EditText) activity
					.findViewById(R.id.baoming_username);
			EditText user_phone = (EditText) activity
					.findViewById(R.id.baoming_phone);
			// Only the first check that fails shows a toast. The name must pass the length check
			// with bounds 0 and 21 before the phone is looked at.
			if (!FormatCheck.nameLengthBetween(user_name.getText().toString(), 0,
					21)) {
				Toast.makeText(activity, "请填写真实姓名 (10个汉字以内)",
						Toast.LENGTH_SHORT).show();
			} else if(!FormatCheck.isMobileNO(user_phone.getText().toString())) {
				Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			} else {
				userInfo = new BmUserInfo();
				userInfo.setUser_name(user_name.getText().toString());
				userInfo.setUser_phone(user_phone.getText().toString());
				userInfo.setEvent_id(event_id);
				userInfo.setEvent_id(event_id);
				// The logged-in user's id is sent as a string.
				String user_id = "" + declare.getUserMessage().getUser_id();
				userInfo.setUser_id(user_id);

				// Code 1 is posted before the request thread starts.
				Message msg = activity.handler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();
				Thread baomingFinishRequest = new Thread() {
					public void run() {
						String url = "http://app-server.example/json/applyFor.action";
						String result = HttpFunction.sendUserInfoFormToServer(url,
								client, userInfo);
						CheckMessage cm2 = JSONFunction
								.parseCheckMessage(result);
						// If the reply cannot be parsed into a CheckMessage, no message is posted
						// at all.
						if (cm2 != null) {
							if (cm2.getError_type() == 0) {
								Message msg = activity.handler.obtainMessage();
								msg.what = 0;
								msg.sendToTarget();

								Intent intent = new Intent(activity,
										DetailActivity.class);
								activity.setResult(1, intent);
								activity.finish();
							}

							else {
								Message msg = activity.handler.obtainMessage();
								// On failure the server's error text goes in obj with code 2.
								msg.obj = cm2.getError_message();
								msg.what = 2;
								msg.sendToTarget();
							}
						}
					}
				};
				baomingFinishRequest.start();
			}
			break;
		}
	}
}
