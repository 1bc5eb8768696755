/*
 * Handles clicks on the registration form. Back returns to the phone step, the avatar opens the
 * crop flow, the two gender views set activity.gender and swap which logo is visible, and submit
 * validates the form and registers. Submit checks the name, the password and its repeat in that
 * order, stops at the first failure with a toast, posts code 1 to the activity's handler and sends
 * the form on a background thread. A successful reply fills a new UserMessage in the Declare
 * application object, saves login data to the private userInfo preferences and opens MainActivity;
 * failures come back as handler codes.
 */
package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bean.LoginMessage;
import com.example.bean.UserMessage;
import com.example.dialog.MyDialog;
import com.example.dream.MainActivity;
import com.example.dream.R;
import com.example.dream.RegActivity;
import com.example.dream.RegPhoneActivity;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.example.util.PhotoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class RegListener implements View.OnClickListener {
	Declare declare;
	RegActivity activity;
	HttpClient client;

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		// The clicked view must sit in a RegActivity; otherwise activity stays null and the next
		// statement throws a NullPointerException.
		if (context instanceof Activity) {
			activity = (RegActivity) context;
		}

		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();
		Intent intent;
		switch (v.getId()) {

		case R.id.reg_arrowback:
			intent = new Intent(activity, RegPhoneActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.reg_avatar:
			PhotoUtil.startAvatarZoom(activity);
			break;
		case R.id.reg_page_male:
			// Gender is 1 for male and 0 for female; the request thread reads it from the activity
			// when it builds the form.
			activity.gender = 1;
			activity.male_logo.setVisibility(View.VISIBLE);
			activity.female_logo.setVisibility(View.INVISIBLE);
			break;
		case R.id.reg_page_female:
			activity.gender = 0;
			activity.female_logo.setVisibility(View.VISIBLE);
			activity.male_logo.setVisibility(View.INVISIBLE);
			break;

		case R.id.reg_submit:

			EditText usernamefield = (EditText) activity
					.findViewById(R.id.reg_username);
			final String user_name = usernamefield.getText().toString();
			// The keyboard is hidden only after the name passes, so it stays open when the name is
			// rejected.
			if (!FormatCheck.nameLengthBetween(user_name, 0, 21)) {
				Toast.makeText(activity, "请输入真实姓名 (10个汉字以内)",
						Toast.LENGTH_SHORT).show();
				break;
			}

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(usernamefield.getWindowToken(), 0);

			EditText passwordfield = (EditText) activity
					.findViewById(R.id.reg_password);
			final String user_password = passwordfield.getText().toString();
			// Length and all-space checks run on the first password before the repeat is compared,
			// so a matching pair can still be rejected.
			if (!FormatCheck.stringLengthBetween(user_password, 5, 17)) {
				Toast.makeText(activity, "请输入6-16位数字、字母或符号",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!FormatCheck.notAllSpace(user_password)) {
				Toast.makeText(activity.getApplicationContext(), "密码不能为全空格",
						Toast.LENGTH_SHORT).show();
				break;
			}
			EditText passwordfield2 = (EditText) activity
					.findViewById(R.id.reg_password2);
			String user_password2 = passwordfield2.getText().toString();
			if (!user_password.equals(user_password2)) {
				Toast.makeText(activity, "两次输入的密码不匹配", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// The dialog object is created on the UI thread before code 1 is posted and the thread
			// starts.
			activity.myDialog = new MyDialog(activity);
			Message msg = activity.handler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();

			new Thread() {
				@Override
				public void run() {
					String url = "http://app-server.example/json/register.action";

					UserMessage uMessage = new UserMessage();
					uMessage.setUser_name(user_name);
					uMessage.setPassword(user_password);
					uMessage.setUser_gender(activity.gender);
					String result = HttpFunction.sendRegFormToServer(url,
							client, uMessage);
					// The parser receives the client as well as the raw reply.
					LoginMessage cm = JSONFunction.parseLoginMessage(result,
							client);

					if (cm != null) {
						if (cm.getErrorType() == 0) {
							// A new UserMessage replaces the stored user, and its five fields are
							// copied from the reply.
							declare.setUser(new UserMessage());
							declare.getUserMessage().setUser_id(cm.getUser_id());
							declare.getUserMessage().setUser_gender(cm.getGender());
							declare.getUserMessage().setUser_name(cm.getUsername());
							declare.getUserMessage().setUser_phone(
									cm.getTelephone());
							declare.getUserMessage().setUser_avatar(cm.getAvatar());

							SharedPreferences sp = activity
									.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							// The stored phone and mail are read and written back unchanged,
							// defaulting to an empty string when absent, so this commit keeps them
							// alongside the new values.
							String phone = sp.getString("user_phone", "");
							String mail = sp.getString("user_mail", "");
							editor.putString("user_phone", phone);
							editor.putString("user_mail", mail);
							// Name and password are stored URL-encoded as UTF-8; every Java
							// platform must support UTF-8, so the catch is not expected to run,
							// and if it did, neither key or only the name would be written.
							try {
								editor.putString("user_name", URLEncoder.encode(user_name, "UTF-8"));
								editor.putString("user_password", URLEncoder.encode(user_password, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							editor.putBoolean("ISCHECK", true);
							editor.putInt("user_id", cm.getUser_id());
							// commit writes synchronously on this background thread, before
							// MainActivity is opened.
							editor.commit();

							// The handler receives code 2 on success, 3 with the server's message
							// on a rejected registration, and 30 when the reply cannot be parsed.
							Message msg = activity.handler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();

							Intent intent = new Intent(activity,
									MainActivity.class);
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
