/*
 * Screen for setting a new password after phone verification. The back arrow and submit button
 * share one ResetListener, and the outcome arrives as handler messages registered through Declare.
 * Code 1 shows the loading dialog, and codes 2, 3, 10 and 30 each close it if it is open. Code 2
 * toasts success, code 3 toasts the String in obj, code 10 toasts a network notice, and code 30
 * shows nothing.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.dialog.MyDialog;
import com.example.listener.ResetListener;
import com.example.util.Declare;

/**
 * 手机验证后设置新密码
 */
public class ResetActivity extends MyActivity {
	Declare declare;
	public ProgressDialog myDialog;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//通信显示等待图标
			if (msg.what == 1) {
				myDialog.show();
				// The content view is set after show() because the ProgressDialog lays itself out
				// on first show, and this call replaces that layout with the loading animation.
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//修改成功
			else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//修改失败，显示错误信息
			else if (msg.what == 3) {
				// obj must hold the error text as a String for this cast to succeed.
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//网络不通
			else if (msg.what == 10) {
				Toast.makeText(ResetActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//非200消息
			else if (msg.what == 30) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_page);
		myDialog = new MyDialog(this);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		// Passing the handler to Declare is how the listener's work posts results back to this
		// screen.
		declare.setHandler(handler);

		ResetListener rlistener = new ResetListener();
		findViewById(R.id.reset_arrowback).setOnClickListener(rlistener);
		findViewById(R.id.reset_submit).setOnClickListener(rlistener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key runs the arrow's click handler so both exits behave the same; super
			// still gets the key.
			findViewById(R.id.reset_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
