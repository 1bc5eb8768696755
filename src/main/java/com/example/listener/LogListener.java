/*
 * Handles clicks on the login screen. The submit button sends the typed name and password to the
 * login service on a background thread and reports each stage to the activity's handler as a
 * message code. The other two buttons switch to the reset or registration screens. Each click
 * reads the activity from the clicked view's context and reads the Declare application object,
 * whose HTTP client and user record the login uses. On success the user record and the userInfo
 * preferences are filled before the main screen starts and the login screen finishes.
 */
package com.example.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.bean.LoginMessage;
import com.example.dream.LogActivity;
import com.example.dream.MainActivity;
import com.example.dream.R;
import com.example.dream.RegPhoneActivity;
import com.example.dream.ResetPhoneActivity;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class LogListener implements View.OnClickListener{
	/**
	 * Set again on every click; the background thread reads these fields when it runs, not when it
	 * starts, so a later click replaces what it sees.
	 */
	LogActivity activity;
	Declare declare;
	HttpClient client;
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		if (context instanceof LogActivity) activity = (LogActivity)context;
		declare = (Declare)(activity.getApplicationContext());
		client = declare.getClient();
		switch(v.getId()){
		case R.id.login_submit:
			declare.setLixian(false);
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			EditText usernamefield = (EditText)activity.findViewById(R.id.login_username);
			// Any view in the window supplies a usable token for hiding the keyboard; the username
			// field is used here.
			imm.hideSoftInputFromWindow(usernamefield.getWindowToken(), 0);
			Message msg = activity.handler.obtainMessage();
			// Handler codes used here: 1 before the request, 10 when the reply cannot be parsed, 2
			// on success, and 3 with the server's error text otherwise.
			msg.what = 1;
			msg.sendToTarget();
			new Thread(){
				public void run(){
					EditText usernamefield = (EditText)activity.findViewById(R.id.login_username);
					String user_name = usernamefield.getText().toString();
					EditText passwordfield = (EditText)activity.findViewById(R.id.login_password);
					String user_password = passwordfield.getText().toString();
					try {
						// Encoding keeps characters such as & or = in the input from splitting the
						// query string; if it throws, the raw text is sent instead.
						user_name = URLEncoder.encode(user_name,"UTF-8");
						user_password = URLEncoder.encode(user_password,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String url = "http://service.example/json/login.action?user_name="+user_name
							+"&user_password="+user_password+"&type=individual";
					String result = HttpFunction.getMessage(url, client);
					LoginMessage cm = JSONFunction.parseLoginMessage(result, client);
					if(cm==null){
						activity.handler.sendEmptyMessage(10);
						return;
					}
					// An error type of 0 is the only case treated as a successful login; every
					// other value goes to code 3.
					if(cm.getErrorType()==0){
						declare.getUserMessage().setUser_id(cm.getUser_id());
						declare.getUserMessage().setUser_gender(cm.getGender());
						declare.getUserMessage().setUser_name(cm.getUsername());
						declare.getUserMessage().setUser_phone(cm.getTelephone());
						declare.getUserMessage().setUser_avatar(cm.getAvatar());
						declare.getUserMessage().setSignature(cm.getSignature());
						declare.getUserMessage().setUserType(0);
						declare.setLixian(false);

						SharedPreferences sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// Phone, mail and signature are written back with their stored values
						// (empty when absent), so in effect only name, password, ISCHECK and
						// user_id change. The saved name and password are the URL-encoded forms.
						String phone = sp.getString("user_phone", "");
						String mail = sp.getString("user_mail", "");
						String signature = sp.getString("user_signature", "");
						editor.putString("user_phone", phone);
						editor.putString("user_mail", mail);
						editor.putString("user_name", user_name);
						editor.putString("user_password", user_password);
						editor.putString("user_signature", signature);
						editor.putBoolean("ISCHECK", true);
						editor.putInt("user_id", cm.getUser_id());
						// commit writes synchronously, so the preferences are on disk before the
						// main screen starts.
						editor.commit();
						Message msg = activity.handler.obtainMessage();
						msg.what = 2;
						msg.sendToTarget();
						Intent intent = new Intent(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						activity.finish();
					}else{
						Message msg = activity.handler.obtainMessage();
						msg.what = 3;
						msg.obj = cm.getErrorMessage();
						msg.sendToTarget();
					}
				}
			}.start();
			break;
		case R.id.login_forget_password:
			Intent intent = new Intent(activity,ResetPhoneActivity.class);
			// The return target is set before the reset screen starts so that screen can read it.
			declare.setResetReturnTo(0);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.login_regnow:
			Intent intent2 = new Intent(activity,RegPhoneActivity.class);
			activity.startActivity(intent2);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		}
	}
}
