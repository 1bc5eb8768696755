/*
 * Shows the installed version name and three controls: back to UserCardActivity,
 * FunctionShowActivity or UserQuestionActivity. Each click starts its target and finishes this
 * screen, so screens replace one another instead of stacking. onCreate registers this activity and
 * its handler with the shared Declare application object; the handler reacts only to what 10, with
 * a slow-network toast.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.Declare;

/**
 * 关于我们：功能演示、意见反馈
 */
public class AboutUsActivity extends MyActivity implements View.OnClickListener {
	/**
	 * The application object cast to Declare in onCreate; the cast works only when Declare is the
	 * app's Application class.
	 */
	Declare declare;

	/**
	 * The handler is created during field setup on the main thread, so it posts to the main
	 * looper; the lint warning about it holding the activity is suppressed.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				Toast.makeText(AboutUsActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);

		try {
			// versionName comes from the manifest; flag 0 asks for no extra package details.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_arrowback).setOnClickListener(this);
		findViewById(R.id.about_function_show).setOnClickListener(this);
		findViewById(R.id.about_question).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null only on the default branch, which returns before startActivity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.about_arrowback:
			intent = new Intent(AboutUsActivity.this, UserCardActivity.class);
			break;
		case R.id.about_function_show:
			intent = new Intent(AboutUsActivity.this, FunctionShowActivity.class);
			break;
		case R.id.about_question:
			intent = new Intent(AboutUsActivity.this, UserQuestionActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
		// Going back slides out to the right; the two forward targets fade.
		if (v.getId() == R.id.about_arrowback) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same click path, so it opens UserCardActivity and finishes; super
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.about_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
