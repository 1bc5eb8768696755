/*
 * Hosts the group login form: a GroupLoginListener handles the register, submit and back buttons,
 * and InputListener watches focus on the username and password fields. onCreate registers this
 * activity and its handler with Declare, so code holding Declare can post progress and results
 * here. Message 1 opens the loading dialog, 2 closes it, 3 shows an error text from obj, 10
 * reports a network failure and 30 closes the dialog quietly.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.example.listener.GroupLoginListener;
import com.example.listener.InputListener;
import com.example.util.Declare;

import org.apache.http.client.HttpClient;

public class GroupLoginActivity extends MyActivity {
	
	
	public ProgressDialog myDialog;
	public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
              // Unlike the other branches, this one dismisses without checking isShowing.
              myDialog.dismiss();
            }
            else if(msg.what == 3)
            {
            	String errorMessage = (String) msg.obj;
        		Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        		if(myDialog.isShowing())
    	            myDialog.dismiss();
            }
            else if (msg.what == 1) {
                myDialog.show();
                // The loading dialog's content is replaced with the animated layout after it is
                // shown.
                myDialog.setContentView(R.layout.loading_process_dialog_anim);
            }
            // Starts a new if chain, so code 10 or 30 is tested even after the first chain has
            // run; the codes differ, so only one branch acts.
            if (msg.what == 10) {
                Toast.makeText(GroupLoginActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_login);
		declare = (Declare) getApplicationContext();
        client = declare.getClient();
        declare.setActiveMenu(GroupLoginActivity.this);
        // The handler is registered so the login listener, which is not an inner class here, can
        // reach this screen through Declare.
        declare.setHandler(handler);
		GroupLoginListener grouploglistener = new GroupLoginListener();
		findViewById(R.id.group_login_regnow).setOnClickListener(grouploglistener);
		findViewById(R.id.group_login_submit).setOnClickListener(grouploglistener);
		findViewById(R.id.group_login_arrowback).setOnClickListener(grouploglistener);
		
		EditText username = (EditText) findViewById(R.id.group_login_username);
		EditText password = (EditText) findViewById(R.id.group_login_password);

		username.setOnFocusChangeListener(new InputListener());
		password.setOnFocusChangeListener(new InputListener());
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key presses are routed through the arrow button so the listener decides where
			// to go.
			findViewById(R.id.group_login_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

}
