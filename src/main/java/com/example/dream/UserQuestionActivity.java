/*
 * Feedback form: the user enters a name, content and a phone number, and these are checked locally
 * before anything is sent. A valid submit first shows the loading dialog through handler message
 * 0. A background thread then sends the URL-encoded name and content, plus the phone, as query
 * parameters through the shared HttpClient and parses the reply into a NewCheckMessage. The thread
 * touches no views. It posts 2 for success, or 3 with the server's error text, and the handler on
 * the main thread shows a toast and dismisses the dialog. The handler is also registered in
 * Declare, so other code can post code 10 for a network failure.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bean.NewCheckMessage;
import com.example.dialog.MyDialog;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class UserQuestionActivity extends MyActivity implements View.OnClickListener {

	HttpClient client; // 网络连接
	Declare declare;// 全局变量

	/**
	 * Form values are copied into fields on submit so the worker thread can read them; name and
	 * content are then replaced by their URL-encoded forms.
	 */
	String name;
	String content;
	String phone;
	
	public ProgressDialog myDialog;
	
	/**
	 * 0 shows myDialog with the animated loading layout; 2, 3 and 10 each toast and dismiss the
	 * dialog if it is showing.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==0){
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}else if(msg.what==2){
				Toast.makeText(UserQuestionActivity.this, "谢谢您的意见，我们将尽快处理", Toast.LENGTH_SHORT).show();
				if(myDialog.isShowing()){
					myDialog.dismiss();
				}
			}else if(msg.what ==3){
				String errorString = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
				if(myDialog.isShowing()){
					myDialog.dismiss();
				}
			}else if(msg.what ==10){
				if(myDialog.isShowing()){
					myDialog.dismiss();
				}
				Toast.makeText(UserQuestionActivity.this, "当前网络不畅，请稍后再试",Toast.LENGTH_SHORT).show();
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_contact_us);
		
		 
		// Created here before any click can post message 0, since the handler uses myDialog
		// without a null check.
		myDialog=new MyDialog(this); //初始化加载对话框
		
		findViewById(R.id.setting_contact_arrowback).setOnClickListener(this);
		findViewById(R.id.setting_contact_submit).setOnClickListener(this);
		
		
		declare = (Declare) getApplicationContext();
		client = declare.getClient();
		declare.setActiveMenu(this);
		// Registers the handler in Declare so other code can post to it; this class never sends
		// code 10 itself.
		declare.setHandler(handler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 设置按下返回键的监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.setting_contact_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_contact_arrowback:
			// Back returns to AboutUsActivity with a slide animation and finishes this screen.
			Intent intent = new Intent(UserQuestionActivity.this,
					AboutUsActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

			finish();
			break;
		case R.id.setting_contact_submit:
			EditText content_text = (EditText) findViewById(R.id.setting_contact_text);
			content = content_text.getText().toString();
			
			EditText user_name = (EditText)findViewById(R.id.setting_contact_name);
			name = user_name.getText().toString();
			
			EditText user_phone = (EditText)findViewById(R.id.setting_contact_phone);
			phone = user_phone.getText().toString();
			
			// Checks run in order and stop at the first failure with a toast: empty name,
			// all-space name, the same two checks for content, then the phone format.
			if(name.equals("")){
				Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(FormatCheck.notAllSpace(name)==false){
				Toast.makeText(getApplicationContext(), "姓名不能为全空格", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if(content.equals("")){
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(FormatCheck.notAllSpace(content)==false){
				Toast.makeText(getApplicationContext(), "内容不能为全空格", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if(FormatCheck.isMobileNO(phone)==false){
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return ;
			}

			try {
				// Encoding happens after validation so the checks see the raw text; for example, a
				// space in the name becomes "+". UTF-8 is always available in Java, so the catch
				// is not expected to run.
				content = URLEncoder.encode(content, "UTF-8");
				name = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			
				e.printStackTrace();
			}
			
			// The dialog is shown through the handler before the thread starts, so showing it
			// stays on the main thread.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.sendToTarget();
			
			new Thread() {

				@Override
				public void run() {
					String url = "http://danshi.example/json/pubFeedback.action?" + "content=" + content
							+ "&username="+name+"&telephone="+phone;
					String result = HttpFunction.getMessage(url, client);
					NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
					
					if(cm!=null){
						// An errorType of 0 means the feedback was accepted; any other value sends
						// the server's message as msg.obj with code 3.
						if(cm.getErrorType()==0){
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}else{
							Message msg = handler.obtainMessage();
							msg.obj = cm.getErrorMessage();
							msg.what = 3 ;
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
