/*
 * Drives the phone-verification step of a password reset: it requests an SMS code for a phone
 * number, then submits the code the user received. Each request runs on a new thread through the
 * client from Declare and reports to the activity's handler. The codes are 1 before the request, 2
 * when a code was sent, 3 with the server's message in obj on failure, and 30 when the reply
 * cannot be parsed. A confirmed code also sends 30 and then opens ResetActivity, where
 * ResetListener takes over. The back arrow opens a dialog instead of leaving the screen directly.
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
import com.example.dialog.GiveUpResetDialog;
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

/**
 * 点击事件监听
 */
public class ResetPhoneListener implements View.OnClickListener{
	ResetPhoneActivity activity;
	Declare declare;
	HttpClient client;
	String phone_number;
	String code;

	@Override
	public void onClick(View v) {
		Context context = v.getContext();   
        activity = null;   
        if (context   instanceof   Activity) {   
        	activity = (ResetPhoneActivity) context; 
        } 
        declare = (Declare)activity.getApplicationContext();
        client = declare.getClient();
        switch(v.getId()){
	        case R.id.reset_arrowback:
	        	//左上角返回(可能返回登录也可能返回账号)
	        	GiveUpResetDialog builder = new GiveUpResetDialog(activity,declare.getResetReturnTo());
	    		builder.create().show();
	    		break;
	        case R.id.reset_phone_yanzheng:
	        	//验证
	        	if(activity.clickable==1){
	        		EditText et = (EditText) activity.findViewById(R.id.reset_phone_mobile);
					phone_number = et.getText().toString();

					// An invalid number only shows a toast; no message is posted and no request is
					// made.
					if(FormatCheck.isMobileNO(phone_number)){
						try {
							phone_number = URLEncoder.encode(phone_number, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Message msg = activity.handler.obtainMessage();
						msg.what = 1;
						msg.sendToTarget();
						
						new Thread(){
	    					public void run(){
	    						// The phone number was URL-encoded before being appended;
	    						// type=modifyPassword names the reset flow in the request.
	    						String url = "http://api.example/json/getValidateCode.action?type=modifyPassword&telephone=" + phone_number;

								String result = HttpFunction.getMessage(url,client);
								NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);

								if(cm!=null){
									if(cm.getErrorType()==0){
										//验证码发送成功
										Message msg = activity.handler.obtainMessage();
										msg.what = 2;
										msg.sendToTarget();
									}else{
										//验证码发送失败
										Message msg = activity.handler.obtainMessage();
										msg.what = 3;
										msg.obj = cm.getErrorMessage();
										msg.sendToTarget();
									}
								}else{
									activity.handler.sendEmptyMessage(30);
								}
	    					}
	    				}.start();
					}else{
						//手机号码有误
						Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					}
	        	}
	        	break;
	        case R.id.reset_phone_submit:
	        	//点击提交验证码
				EditText et = (EditText) activity.findViewById(R.id.reset_phone_code);
				code = et.getText().toString();
				// Text equal to the hint string is treated as empty, just like a zero-length
				// entry, and no request is sent.
				if(code.equals("收到的验证码") || code.length()==0)	{
					Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					//提交验证码
					try {
						code = URLEncoder.encode(code, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					Message msg = activity.handler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
					
					new Thread(){
    					public void run(){
    						String url = "http://api.example/json/confirmValidateCode.action?code=" + code;

							String result = HttpFunction.getMessage(url,client);
							NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
							if(cm!=null){
								if(cm.getErrorType()==0){
									//验证成功
									Message msg = activity.handler.obtainMessage();
									// Code 30 is also what an unparseable reply sends, so the
									// handler receives the same code in both cases; only the
									// screen change below marks success.
									msg.what = 30;
									msg.sendToTarget();
									
									// The next request, made by ResetListener, carries only the
									// new password and type, and it uses a client that also comes
									// from Declare.getClient().
									Intent intent = new Intent(activity,ResetActivity.class);
							    	activity.startActivity(intent);
							    	activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							    	activity.finish();
								}else{
									//验证失败
									Message msg = activity.handler.obtainMessage();
									msg.what = 3;
									msg.obj = cm.getErrorMessage();
									msg.sendToTarget();
								}
							}else{
								activity.handler.sendEmptyMessage(30);
							}
    					}
    				}.start();
				}
	        	break;
		}
	}
}
