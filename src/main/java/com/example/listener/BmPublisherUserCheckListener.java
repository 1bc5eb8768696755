package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bean.BmCheckMessage;
import com.example.dialog.MyDialog;
import com.example.dream.BmPublisherUserCheckActivity;
import com.example.dream.BmPublisherUserListActivity;
import com.example.dream.R;
import com.example.dream.ScanActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

/**
 * Handles the check-in screen of a publisher's signup list. Scan opens ScanActivity for a result.
 * Back opens the user list and finishes. Validate posts code 1, then on a worker thread
 * URL-encodes the typed code and sends it with Declare's current event id. A reply with
 * checksresult 1 posts code 2; any other result posts code 3. In both cases the parsed
 * BmCheckMessage goes in obj.
 */
public class BmPublisherUserCheckListener implements View.OnClickListener {
	BmPublisherUserCheckActivity activity;
	HttpClient client;
	Declare declare;

	@Override
	public void onClick(View v) {

		Context context = v.getContext();
		activity = null;
		if (context instanceof Activity) {
			activity = (BmPublisherUserCheckActivity) context;
		}
		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();

		switch (v.getId()) {
		case R.id.bm_user_check_scan_button:
			 Intent intent1=new Intent(activity,ScanActivity.class);
	         // Request code 0 tags the scan result when it returns.
	         activity.startActivityForResult(intent1, 0);  
	         activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.bm_user_check_arrowback:
			Intent intent = new Intent(activity,
					BmPublisherUserListActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.bm_user_check_validation_button:
			// A new dialog is made before code 1 is posted, so the handler acts on this instance.
			activity.myDialog = new MyDialog(activity);
			activity.handler.sendEmptyMessage(1);
			Thread validationThread = new Thread() {
				@Override
				public void run() {
					// The event id comes from shared Declare state, not from this screen's intent.
					int event_id = declare.getBm_event_id();
					EditText checkcode = (EditText) activity
							.findViewById(R.id.bm_user_check_code);
					String code = checkcode.getText().toString();
					if (code != null) {
						try {
							// Encoding keeps spaces and characters such as & from breaking the
							// query; "a b" becomes "a+b". UTF-8 is always supported, so the catch
							// leaves the code as typed.
							code = URLEncoder.encode(code, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						String url = "http://app-server.example/json/confirmApply.action?event_id="
								+ event_id + "&code=" + code;
						String result = HttpFunction.getMessage(url, client);
						BmCheckMessage checkMessage = JSONFunction
								.parseCheckBm(result, client);
						
						// A null parse result posts nothing, so the handler gets no follow-up for
						// this request.
						if (checkMessage != null) {
							if (checkMessage.getChecksresult() == 1) {
								Message message = new Message();
								message.what = 2;
								message.obj = checkMessage;
								activity.handler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = 3;
								message.obj = checkMessage;
								activity.handler.sendMessage(message);
							}
						}
					} else {
						Toast.makeText(activity.getApplicationContext(),
								"验证码为空", Toast.LENGTH_SHORT).show();
					}
				}
			};
			validationThread.start();
			break;
		}
	}

}
