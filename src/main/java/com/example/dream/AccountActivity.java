/*
 * Shows the current user's name and phone from Declare's UserMessage and offers two routes: back
 * to UserCardActivity, or a password change through ResetPhoneActivity. Before the change it
 * stores 1 as the return target, the value GiveUpResetDialog maps back to AccountActivity. Both
 * routes finish this screen.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.UserMessage;
import com.example.util.Declare;

/**
 * 账号与安全：显示账号，修改密码
 */
public class AccountActivity extends MyActivity implements View.OnClickListener {
	Declare declare;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				Toast.makeText(AccountActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_page);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);

		// A UserMessage must already be set in Declare; if it is null, the next line throws.
		UserMessage user = declare.getUserMessage();
		((TextView) findViewById(R.id.account_username)).setText("账号：" + user.getUser_name());
		((TextView) findViewById(R.id.account_phone)).setText("手机号：" + (user.getUser_phone() == null ? "" : user.getUser_phone()));
		findViewById(R.id.account_arrowback).setOnClickListener(this);
		findViewById(R.id.account_changepwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.account_arrowback:
			intent = new Intent(AccountActivity.this, UserCardActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// This screen is finished, so later returns start a new AccountActivity, as
			// GiveUpResetDialog does.
			finish();
			break;
		case R.id.account_changepwd:
			// 验证手机后修改密码，完成或放弃后回到本页
			declare.setResetReturnTo(1);
			intent = new Intent(AccountActivity.this, ResetPhoneActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// Finished here as well; the reset flow replaces this screen instead of sitting on top
			// of it.
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reuses the arrow's click, opening UserCardActivity before super runs.
			findViewById(R.id.account_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
