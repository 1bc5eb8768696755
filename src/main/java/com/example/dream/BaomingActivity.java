/*
 * Sign-up confirmation screen that prefills name and phone from the user data held by Declare and
 * wires the back and submit buttons to a BaomingListener. The handler, registered on Declare,
 * reacts to codes: 0 toasts success and hides the loading dialog, 1 shows it, 2 toasts the text in
 * msg.obj and hides it, 10 toasts a network error, and 30 hides it.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.example.listener.BaomingListener;
import com.example.util.Declare;

public class BaomingActivity extends MyActivity{
	Declare declare;
	/**
	 * Must be assigned before the handler receives code 0, 1 or 2, which use it without a null
	 * check.
	 */
	public ProgressDialog myDialog;
	public Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if (msg.what==0){
				Toast toast=Toast.makeText(getApplicationContext(), "报名成功", Toast.LENGTH_SHORT);
				toast.show();
				myDialog.dismiss();
			}
			else if(msg.what==1){
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if(msg.what==2){
				Toast toast=Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT);
				toast.show();
				myDialog.dismiss();
			}
			// This starts a separate if rather than an else-if, but codes 0 to 2 never equal 10 or
			// 30, so each message still takes only one branch.
			if(msg.what==10){
        		Toast.makeText(BaomingActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
        		if(myDialog.isShowing()){
        			myDialog.dismiss();
        		}
        	}
        	else if(msg.what==30){
        		if(myDialog.isShowing()){
        			myDialog.dismiss();
        		}
        	}
		}
	};
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	declare=(Declare)getApplicationContext();
	declare.setActiveMenu(this);
	declare.setHandler(handler);
	setContentView(R.layout.bm_user_message_confirm);
	EditText user_name=(EditText)findViewById(R.id.baoming_username);
	user_name.setText(declare.getUserMessage().getUser_name());
	EditText user_phone=(EditText)findViewById(R.id.baoming_phone);
	user_phone.setText(declare.getUserMessage().getUser_phone());
	BaomingListener bmListener=new BaomingListener();
	findViewById(R.id.baoming_arrowback).setOnClickListener(bmListener);
	findViewById(R.id.baoming_submit).setOnClickListener(bmListener);
}
}
