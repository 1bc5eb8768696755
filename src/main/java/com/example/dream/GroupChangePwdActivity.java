/*
 * Lets a signed-in user change a password: the two new-password fields must match, and then a
 * background thread sends the old and new passwords as URL-encoded query parameters through the
 * shared HttpClient. The thread parses the reply into a NewCheckMessage and reports back only
 * through handler messages, so every toast and dialog change runs on the main thread. The handler
 * is also registered with Declare in onCreate, so other code holding Declare can post the same
 * codes here. Message 1 opens the loading dialog and every later outcome closes it.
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
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import org.apache.http.client.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GroupChangePwdActivity extends MyActivity implements View.OnClickListener{

	
	public ProgressDialog myDialog;
	
    /**
     * Message codes: 1 shows the loading dialog, 2 is success, 3 carries a server error text in
     * obj, 10 is a network failure, and 30 is an unparsable reply, which closes the dialog without
     * a toast.
     */
    public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				myDialog.show();
				// The dialog is shown first and its content is then replaced with the animated
				// loading layout.
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if(msg.what==2){
				Toast.makeText(GroupChangePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// The isShowing checks let a result arrive after the dialog was already closed
				// without dismissing it twice.
				if(myDialog.isShowing())
		            myDialog.dismiss();
			}
			else if(msg.what==3){
				String errorMessage = (String) msg.obj;
        		Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        		if(myDialog.isShowing())
    	            myDialog.dismiss();
			}
			else if (msg.what == 10) {
	            Toast.makeText(GroupChangePwdActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
	            if(myDialog.isShowing())
	                myDialog.dismiss();
	        }
			else if (msg.what == 30) {
	            if(myDialog.isShowing())
	              myDialog.dismiss();
	        }
		}
	};
	
	HttpClient client;
	Declare declare;
	EditText oldPassText,newPassText,newPassText2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Application object is cast to Declare, which holds the HttpClient shared across
		// screens, so the request runs in that client's session.
		declare = (Declare)getApplicationContext();
		declare.setActiveMenu(GroupChangePwdActivity.this);
		declare.setHandler(handler);
        client = declare.getClient();
		setContentView(R.layout.group_change_password);
		// The dialog must exist before a submit click sends message 1, because the handler calls
		// show on it.
		myDialog = new MyDialog(this);
		oldPassText = (EditText) findViewById(R.id.group_login_old_pwd);
		newPassText = (EditText) findViewById(R.id.group_login_new_pwd);
		newPassText2 = (EditText) findViewById(R.id.group_login_new_pwd2);
		findViewById(R.id.group_changepwd_arrowback).setOnClickListener(this);
		findViewById(R.id.group_changepwd_submit).setOnClickListener(this);		
	}
	
	/**
	 * Back is routed through the arrow button so both paths return to UserCardActivity the same
	 * way; the event is still passed to super afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.group_changepwd_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	// URL-encodes a query parameter value
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_changepwd_arrowback:
			Intent intent = new Intent(GroupChangePwdActivity.this,UserCardActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			finish();
			break;
		case R.id.group_changepwd_submit:
			// Only the two new fields are compared; two empty fields count as equal and go on to
			// the request.
			if(!newPassText.getText().toString().equals(newPassText2.getText().toString())){
				Toast.makeText(GroupChangePwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			// Sent before the thread starts, so the loading dialog is queued ahead of any result
			// message.
			handler.sendEmptyMessage(1);
			new Thread() {
		            @Override
		            public void run() {
		                    String url = "http://backend.example/json/modifyPassword.action?type=common&oldPassword=" + encode(oldPassText.getText().toString())
		                    	+"&newPassword="+encode(newPassText.getText().toString());
		                    String result = HttpFunction.getMessage(url, client);
		                    NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
		                    // A null parse result is reported as code 30, which closes the dialog
		                    // without a toast.
		                    if(cm!=null)
		                    {
		                    	if(cm.getErrorType()==0)
		                    		handler.sendEmptyMessage(2);
		                    	else
		                    	{
		                    		// obtainMessage binds the message to this handler, so
		                    		// sendToTarget delivers the error text to case 3.
		                    		Message msg = handler.obtainMessage();
				                    msg.obj = cm.getErrorMessage();
				                    msg.what = 3;
				                    msg.sendToTarget();
		                    	}
		                    }
		                    else
		                    	handler.sendEmptyMessage(30);
		            }
		    }.start();
			break;
		default:
			break;
		}
	}
}
