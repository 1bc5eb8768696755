/*
 * A one-button guide screen: the button stores isFirst false in the userInfo preferences, then
 * opens LogActivity with toast 0 and finishes.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.util.Declare;

/**
 * 首次运行的引导页，看过之后不再显示(WelcomeActivity读isFirst)
 */
public class GuideActivity extends MyActivity implements View.OnClickListener {
	Declare declare;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				Toast.makeText(GuideActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_start) {
			// The file name and key must match what the reader of isFirst uses; MODE_PRIVATE keeps
			// the file to this app.
			SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
			editor.putBoolean("isFirst", false);
			// commit writes synchronously, so the flag is saved before LogActivity starts.
			editor.commit();
			Intent intent = new Intent(GuideActivity.this, LogActivity.class);
			intent.putExtra("toast", 0);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// Finishing removes the guide, so back from login cannot reach it.
			finish();
		}
	}
}
