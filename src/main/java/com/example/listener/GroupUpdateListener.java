/*
 * A click handler for the group registration form: the back arrow returns to the user card, and
 * submit sends the registration. The five field values are read on the UI thread into fields. A
 * worker thread then builds the registerGroup query with each value passed through Uri.encode,
 * sends it, and reports 2 on success or 3 with the server's error text to activity.handler.
 */
package com.example.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.bean.NewCheckMessage;
import com.example.dream.GroupUpdateActivity;
import com.example.dream.R;
import com.example.dream.UserCardActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import org.apache.http.client.HttpClient;

public class GroupUpdateListener implements View.OnClickListener {
	GroupUpdateActivity activity;
	HttpClient client;
	Declare declare;
	/**
	 * Filled on the UI thread just before the worker thread starts, and read by that thread when
	 * building the URL.
	 */
	private String nameStr;
	private String describeStr;
	private String peoplenameStr;
	private String phoneStr;
	private String studentnumStr;

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		if (context instanceof GroupUpdateActivity)
			activity = (GroupUpdateActivity) context;
		else
			activity = null;
		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();

		switch (v.getId()) {
		case R.id.group_update_arrowback:
			Intent intent = new Intent(activity, UserCardActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.group_update_submit:
			EditText name = (EditText) activity
					.findViewById(R.id.group_update_name);
			nameStr = name.getText().toString();
			EditText describe = (EditText) activity
					.findViewById(R.id.group_update_describe);
			describeStr = describe.getText().toString();
			EditText peoplename = (EditText) activity
					.findViewById(R.id.group_update_peoplename);
			peoplenameStr = peoplename.getText().toString();
			EditText phone = (EditText) activity
					.findViewById(R.id.group_update_phone);
			phoneStr = phone.getText().toString();
			EditText studentnum = (EditText) activity
					.findViewById(R.id.group_update_studentnum);
			studentnumStr = studentnum.getText().toString();
			new Thread() {
				@Override
				public void run() {
					// Uri.encode percent-encodes each value, so "A&B" becomes "A%26B" and cannot
					// split the query. The parameter names are sent exactly as written here.
					String url = "http://app-server.example/json/registerGroup.action?group_name="
							+ Uri.encode(nameStr)
							+ "&initator_name="
							+ Uri.encode(peoplenameStr)
							+ "&initator_telephone="
							+ Uri.encode(phoneStr)
							+ "&initator_SID="
							+ Uri.encode(studentnumStr)
							+ "&Description="
							+ Uri.encode(describeStr);
					String result = HttpFunction.getMessage(url, client);
					NewCheckMessage cm = JSONFunction
							.parseNewCheckMessage(result);
					// If the reply cannot be parsed, no message is sent.
					if (cm != null) {
						if (cm != null && cm.getErrorType() == 0) {
							activity.handler.sendEmptyMessage(2);
						} else {
							final Message msg = activity.handler
									.obtainMessage();
							msg.what = 3;
							msg.obj = cm.getErrorMessage();

							msg.sendToTarget();
						}
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}
}
