/*
 * Handles the phone-verification step of registration. Back asks for confirmation through a
 * give-up dialog, one button requests a verification code for the entered number, and submit sends
 * the received code for checking. Each request posts code 1 to the activity's handler, runs a GET
 * on a background thread and reports its outcome through the handler. A confirmed code opens
 * RegActivity and finishes this screen.
 */
package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bean.NewCheckMessage;
import com.example.dialog.GiveUpRegDialog;
import com.example.dream.R;
import com.example.dream.RegActivity;
import com.example.dream.RegPhoneActivity;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class RegPhoneListener implements View.OnClickListener {
	RegPhoneActivity activity;
	Declare declare;
	HttpClient client;
	/**
	 * Both fields hold URL-encoded values that are written on the UI thread and read by the
	 * request threads.
	 */
	String phone_number;
	String code;

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		if (context instanceof Activity) {
			activity = (RegPhoneActivity) context;
		}

		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();

		switch (v.getId()) {
		case R.id.reg_arrowback:
			GiveUpRegDialog builder = new GiveUpRegDialog(activity);

			builder.create().show();
			break;

		case R.id.reg_phone_yanzheng:
			// The code request is sent only while clickable is 1; any other value ignores the
			// click without a message.
			if (activity.clickable == 1) {
				EditText et = (EditText) activity
						.findViewById(R.id.reg_phone_mobile);
				phone_number = et.getText().toString();
				// The number is validated before it is encoded, so the check sees the raw text.
				if (!FormatCheck.isMobileNO(phone_number)) {
					Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
					break;
				}

				try {
					// Encoding makes the value fit to append to the query string; UTF-8 is always
					// supported, so the catch is not expected to run.
					phone_number = URLEncoder.encode(phone_number, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				Message msg = activity.handler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();

				new Thread() {
					@Override
					public void run() {
						// ask the server to send a verification code to the phone
						String url = "http://app-server.example/json/getRegisterCode.action?telephone="
								+ phone_number;

						String result = HttpFunction.getMessage(url,
								client);
						NewCheckMessage cm = JSONFunction
								.parseNewCheckMessage(result);

						// The handler receives code 2 when the server accepts the request, 3 with
						// its error message when it refuses, and 30 when the reply cannot be
						// parsed.
						if (cm != null) {
							if (cm.getErrorType() == 0) {
								Message msg = activity.handler.obtainMessage();
								msg.what = 2;
								msg.sendToTarget();

							} else {
								Message msg = activity.handler.obtainMessage();
								msg.what = 3;
								msg.obj = cm.getErrorMessage();
								msg.sendToTarget();
							}
						} else {
							activity.handler.sendEmptyMessage(30);
						}

					}
				}.start();
			}
			break;

		case R.id.reg_phone_submit:
			EditText et = (EditText) activity.findViewById(R.id.reg_phone_code);
			code = et.getText().toString();
			// Empty input, or text equal to the placeholder literal, is rejected before any
			// request is made.
			if ("收到的验证码".equals(code) || code.length() == 0) {
				Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Here code 1 is posted before the code is encoded, the reverse of the phone request's
			// order.
			Message msg = activity.handler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();

			try {
				code = URLEncoder.encode(code, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			new Thread() {
				@Override
				public void run() {
					// Only the code is sent; no phone number is attached to this request.
					String url = "http://app-server.example/json/confirmRegisterCode.action?code="
							+ code;
					String result = HttpFunction.getMessage(url,
							client);

					NewCheckMessage cm = JSONFunction
							.parseNewCheckMessage(result);

					if (cm != null) {
						if (cm.getErrorType() == 0) {
							// Success posts code 30, the same code used when the reply cannot be
							// parsed, then opens RegActivity from the background thread and
							// finishes this screen.
							Message msg = activity.handler.obtainMessage();
							msg.what = 30;
							msg.sendToTarget();

							Intent intent = new Intent(activity,
									RegActivity.class);
							activity.startActivity(intent);

							activity.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
							activity.finish();
						} else {
							Message msg = activity.handler.obtainMessage();
							msg.what = 3;
							msg.obj = cm.getErrorMessage();
							msg.sendToTarget();
						}
					} else {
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
