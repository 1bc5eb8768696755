/*
 * Handles the two clicks on the password-reset screen: the back arrow returns to phone
 * verification, and submit sends a new password. Submit checks both entries locally first, then
 * posts code 1 to the activity's handler and sends the password to the server on a new thread. The
 * thread reports through handler codes 2 (changed), 3 (server error, message in obj) and 30 (reply
 * not parsed). On success it also saves the password and moves to the account or login screen.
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

import com.example.bean.NewCheckMessage;
import com.example.dialog.MyDialog;
import com.example.dream.AccountActivity;
import com.example.dream.LogActivity;
import com.example.dream.R;
import com.example.dream.ResetActivity;
import com.example.dream.ResetPhoneActivity;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class ResetListener implements View.OnClickListener{
	/**
	 * These fields are refilled from the clicked view on every click, and the worker thread reads
	 * activity, client and user_password after onClick has returned.
	 */
	ResetActivity activity;
	Declare declare;
	HttpClient client;
	String user_password;
	String user_password2;

	@Override
	public void onClick(View v) {
		Context context = v.getContext();   
        activity = null;   
        if (context   instanceof   Activity) {   
        	activity = (ResetActivity) context; 
        } 
        // Declare is the application object, and requests go through the HttpClient it supplies
        // rather than one created here.
        declare = (Declare)activity.getApplicationContext();
        client = declare.getClient();
		switch(v.getId()){
			case R.id.reset_arrowback:
				//返回:跳转回手机验证页面
				Intent intent = new Intent(activity,ResetPhoneActivity.class);
		    	activity.startActivity(intent);  
		    	activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		    	activity.finish();
		    	break;
			case R.id.reset_submit:
				//提交
				EditText passwordfield = (EditText) activity.findViewById(R.id.reset_password);
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordfield.getWindowToken(), 0);
				user_password = passwordfield.getText().toString();
				EditText passwordfield2 = (EditText) activity.findViewById(R.id.reset_password2);
				user_password2 = passwordfield2.getText().toString();

				// The checks run in this order, and the first failure shows a toast and returns
				// with nothing sent: mismatch, then the length check with bounds 5 and 17 passed
				// to FormatCheck, then the all-spaces check.
				if(!user_password.equals(user_password2)){
					//两次输入的密码不一致
					Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					return ;
				}else if(!FormatCheck.stringLengthBetween(user_password, 5, 17)){
					//输入的不是6-16位
					Toast.makeText(activity, "请输入6-16位数字、字母或符号", Toast.LENGTH_SHORT).show();
					return ;
				}else if(!FormatCheck.notAllSpace(user_password)){
					//密码不能为全空
					Toast.makeText(activity.getApplicationContext(), "密码不能为全空格", Toast.LENGTH_SHORT).show();
					return ;
				}else{
					try {
						// The password is encoded so that characters such as a space or & fit in
						// the query string; for example "a b&c" becomes "a+b%26c". UTF-8 is always
						// supported on the Java platform, so the catch is not expected to run.
						user_password = URLEncoder.encode(user_password, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					// myDialog is assigned before message 1 is posted, so the dialog object exists
					// by the time the handler processes that code.
					activity.myDialog = new MyDialog(activity);
					Message msg = activity.handler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();

					// The request runs off the main thread, and its results come back through
					// handler messages, apart from the screen change below.
					new Thread(){
						@Override
						public void run() {
							String url = "http://api.example/json/modifyPassword.action?newPassword="+user_password+"&type=findPassword";

							String result = HttpFunction.getMessage(url,client);
							NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
							if(cm!=null){
								if(cm.getErrorType()==0){
									//修改成功
									Message msg = activity.handler.obtainMessage();
									msg.what = 2;
									msg.sendToTarget();

									//将新密码保存到本地
									SharedPreferences sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor=sp.edit();			//获取编辑器
									// The value stored is the URL-encoded string built above, so
									// "a b" is saved as "a+b".
									editor.putString("user_password", user_password);
									editor.commit();

									// A value of 1 returns to the account screen; any other value
									// opens the login screen with the extra "toast" set to 0.
									if(declare.getResetReturnTo()==1){
										Intent intent = new Intent(activity,AccountActivity.class);
										activity.startActivity(intent);	
										activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										activity.finish();
									}else{
										Intent intent = new Intent(activity,LogActivity.class);
										intent.putExtra("toast", 0);
										activity.startActivity(intent);	
										activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										activity.finish();
									}
								}else{
									//密码修改失败，返回错误信息
									Message msg = activity.handler.obtainMessage();
									msg.obj = cm.getErrorMessage();
									msg.what = 3;
									msg.sendToTarget();
								}
							}else{
								// A null result from the parser, meaning the reply could not be
								// turned into a NewCheckMessage, is reported as code 30.
								activity.handler.sendEmptyMessage(30);
							}
						}
					}.start();
				}
				break;
		}
	}

}
