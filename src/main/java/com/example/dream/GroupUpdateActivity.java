/*
 * Hosts the group application form: a GroupUpdateListener handles the back and submit buttons, and
 * InputListener watches the name, description, contact, phone and student-number fields. The phone
 * field is filled in advance from the signed-in user held in Declare. The handler registered with
 * Declare lets that flow drive the UI with codes: 0 closes the loading dialog, 1 opens it, 2 shows
 * GroupUpdateSuccessDialog, 3 shows an error, 10 a network failure, and 30 closes the dialog
 * quietly.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.GroupUpdateSuccessDialog;
import com.example.dialog.MyDialog;
import com.example.listener.GroupUpdateListener;
import com.example.listener.InputListener;
import com.example.util.Declare;

public class GroupUpdateActivity extends MyActivity {

	public ProgressDialog myDialog;
	/**
	 * Public state with no reads or writes in this class; it is left for other code that holds the
	 * activity.
	 */
	public String picture_path;
	public boolean publishOK;
	TextView submit_button;
	Declare declare;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				myDialog.dismiss();
			} else if (msg.what == 1) {
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			} else if (msg.what == 2) {
				// A success dialog is built fresh each time message 2 arrives.
				GroupUpdateSuccessDialog gdsd = new GroupUpdateSuccessDialog(
						GroupUpdateActivity.this);
				gdsd.create().show();
			} else if (msg.what == 3) {
				// The dialog is closed before the error toast, so the message is not hidden behind
				// the loading animation.
				String errorMessage = (String) msg.obj;
				if (myDialog.isShowing())
					myDialog.dismiss();
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 10) {
				Toast.makeText(GroupUpdateActivity.this, "当前网络不畅，请稍后再试",
						Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing())
					myDialog.dismiss();
			} else if (msg.what == 30) {
				if (myDialog.isShowing())
					myDialog.dismiss();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_application);
		GroupUpdateListener publistener = new GroupUpdateListener();

		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(GroupUpdateActivity.this);
		// The handler is registered before the listeners are wired, so it is in Declare before any
		// click can post to it.
		declare.setHandler(handler);

		// Created here because the handler's code 1 and 0 branches call methods on it.
		myDialog = new MyDialog(GroupUpdateActivity.this);
		findViewById(R.id.group_update_arrowback).setOnClickListener(
				publistener);
		submit_button = (TextView) findViewById(R.id.group_update_submit);
		submit_button.setOnClickListener(publistener);

		findViewById(R.id.group_update_name).setOnFocusChangeListener(
				new InputListener());
		findViewById(R.id.group_update_describe).setOnFocusChangeListener(
				new InputListener());
		findViewById(R.id.group_update_peoplename).setOnFocusChangeListener(
				new InputListener());
		EditText et = (EditText) findViewById(R.id.group_update_phone);
		et.setOnFocusChangeListener(new InputListener());
		findViewById(R.id.group_update_studentnum).setOnFocusChangeListener(
				new InputListener());

		// Declare must already hold a user message, or getUserMessage().getUser_phone() fails.
		et.setText(declare.getUserMessage().getUser_phone());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.group_update_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

}
