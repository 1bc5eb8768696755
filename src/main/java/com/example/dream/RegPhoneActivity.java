/*
 * First registration screen, where the user verifies a phone number with a code. Clicks go to a
 * RegPhoneListener, and results arrive as handler messages registered through Declare. After code
 * 2, a background MyThread posts code 7 once a second while clickable is 0. Each code 7 counts
 * remain down on the UI thread. When the count is used up, the button turns blue again and
 * clickable goes back to 1, which ends the thread's loop. clickable is the flag shared between the
 * handler and that thread.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.MyDialog;
import com.example.listener.InputListener;
import com.example.listener.RegPhoneListener;
import com.example.util.Declare;

/**
 * 注册第一步：手机号验证
 */
public class RegPhoneActivity extends MyActivity {
	Declare declare;
	public ProgressDialog myDialog;
	public TextView remainTextView;
	public Button yanzhengButton;
	/**
	 * 1 means the verify button is in its ready state; 0 means a countdown is running, and
	 * MyThread loops only while it is 0.
	 */
	public int clickable = 1;
	/**
	 * Seconds shown in the countdown; only the handler changes it, and it goes back to 45 when the
	 * countdown ends.
	 */
	int remain = 45;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//通信显示等待图标
			if (msg.what == 1) {
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//验证码已发送，开始倒计时
			else if (msg.what == 2) {
				// This must be set before the thread starts: MyThread checks the flag first and
				// would exit at once if it were still 1.
				clickable = 0;
				// Each countdown wraps the same myThread Runnable in a new Thread.
				new Thread(myThread).start();
				yanzhengButton.setBackgroundResource(R.drawable.btn_gray);
				Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
				myDialog.dismiss();
			}
			//失败，显示错误信息
			else if (msg.what == 3) {
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//倒计时
			else if (msg.what == 7) {
				// Example: with remain 45 and clickable 0, the first tick shows 44. Tick 45 shows
				// 0, and tick 46 takes the else branch, which sets clickable to 1 and restores 45.
				// A tick already sent before MyThread sees the 1 lands in the else branch again
				// and only repeats the reset.
				if (remain > 0 && clickable != 1) {
					remain--;
					remainTextView.setText(remain + "");
				} else {
					clickable = 1;
					yanzhengButton.setBackgroundResource(R.drawable.btn_blue);
					remain = 45;
					remainTextView.setText("45");
				}
			}
			//网络不通
			else if (msg.what == 10) {
				Toast.makeText(RegPhoneActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//验证通过或非200消息
			else if (msg.what == 30) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		}
	};
	/**
	 * A single Runnable is created here and reused by every countdown.
	 */
	MyThread myThread = new MyThread();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_page_phone);
		myDialog = new MyDialog(this);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		// Registering the handler with Declare is how work started by the listener reports back to
		// this screen.
		declare.setHandler(handler);

		RegPhoneListener rplistener = new RegPhoneListener();
		remainTextView = (TextView) findViewById(R.id.reg_page_phone_time_remaining);
		yanzhengButton = (Button) findViewById(R.id.reg_phone_yanzheng);
		yanzhengButton.setBackgroundResource(R.drawable.btn_blue);
		findViewById(R.id.reg_arrowback).setOnClickListener(rplistener);
		yanzhengButton.setOnClickListener(rplistener);
		findViewById(R.id.reg_phone_submit).setOnClickListener(rplistener);
		findViewById(R.id.reg_phone_mobile).setOnFocusChangeListener(new InputListener());
		findViewById(R.id.reg_phone_code).setOnFocusChangeListener(new InputListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through the arrow's click handler, so it leaves the same way the
			// arrow does.
			findViewById(R.id.reg_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 每秒发一次what=7，直到倒计时结束(clickable不再为0)
	 */
	class MyThread implements Runnable {
		public void run() {
			// The first message is sent a second after start, so the display drops to 44 one
			// second after the code is sent.
			while (clickable == 0) {
				try {
					Thread.sleep(1000);
					handler.sendEmptyMessage(7);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
