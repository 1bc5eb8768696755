/*
 * Runs the change-phone-number screen: the back arrow, verification-code button and submit button
 * go to a ResetPhoneListener, and this activity and its handler are handed to the Declare
 * application object. The handler turns message codes into UI steps: 1 shows a loading dialog, 2
 * starts a 45-second resend countdown, 3 shows an error text, 5 fills in a received code, 7 ticks
 * the countdown, and 10 and 30 close the dialog. The countdown state remain and clickable is
 * shared between the handler and MyThread, which posts a tick each second while clickable is 0.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.MyDialog;
import com.example.listener.InputListener;
import com.example.listener.ResetPhoneListener;
import com.example.util.Declare;

/**
 * 更改手机号界面
 *
 */
public class ResetPhoneActivity extends MyActivity {
	Declare declare;
	public ProgressDialog myDialog;
	public TextView remainTextView;
	public Button yanzhengButton;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//通信显示等待图标
			if (msg.what == 1) {
				// A new dialog is built for each code-1 message, and codes 2 and 3 dismiss
				// whichever dialog this field holds, so they expect a code 1 to have arrived
				// first.
				myDialog = new MyDialog(ResetPhoneActivity.this);
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//验证码已发送，开始倒计时
			else if (msg.what == 2) {
				// Setting clickable to 0 keeps MyThread's loop running and lets code 7 count down,
				// and the button stays gray for that time.
				clickable = 0;
				Thread thread = new Thread(myThread);
				thread.start();
				yanzhengButton.setBackgroundResource(R.drawable.btn_gray);
				Toast.makeText(getApplicationContext(),
						"验证码已发送", Toast.LENGTH_SHORT)
						.show();
				myDialog.dismiss();
			}
			//发送验证码失败
			if (msg.what == 3) {
				String errorMessage = (String) msg.obj;
				Toast.makeText(getApplicationContext(),
						errorMessage, Toast.LENGTH_SHORT)
						.show();
				myDialog.dismiss();
			}
			//收到消息，填写短信验证码
			else if (msg.what == 5) {
				String code = (String) msg.obj;
				EditText et = (EditText) findViewById(R.id.reg_phone_code);
				et.setText(code);
			}
			//倒计时
			else if (msg.what == 7) {
				// Each tick lowers remain by one, so from 45 the text reads 44, 43 and so on. The
				// tick that finds remain at 0 sets clickable to 1, which ends MyThread's loop,
				// turns the button blue again and restores 45.
				if (remain > 0&&clickable!=1) {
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
			if (msg.what == 10){
				Toast.makeText(ResetPhoneActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				if(myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//非200消息
			else if (msg.what == 30) {
				if(myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		}
	};
	public MyThread myThread = new MyThread();
	int remain = 45;
	public int clickable = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_page_phone);
		ResetPhoneListener rplistener = new ResetPhoneListener();
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);

		remainTextView = findViewById(R.id.reset_page_phone_time_remaining);
		yanzhengButton = findViewById(R.id.reset_phone_yanzheng);
		yanzhengButton.setBackgroundResource(R.drawable.btn_blue);
		//监听事件
		findViewById(R.id.reset_arrowback).setOnClickListener(rplistener); // 返回
		yanzhengButton.setOnClickListener(rplistener);	// 验证码
		findViewById(R.id.reset_phone_submit).setOnClickListener(rplistener); // 提交
		findViewById(R.id.reset_phone_mobile).setOnFocusChangeListener(new InputListener());	//手机号获得焦点时的动画效果
		findViewById(R.id.reset_phone_code).setOnFocusChangeListener(new InputListener());	//验证码获得焦点时的动画效果

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			findViewById(R.id.reset_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	class MyThread implements Runnable {

		public void run() {
			while (clickable == 0) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 7;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
