package com.example.dream;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.util.ConfigParameter;
import com.example.util.Declare;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动图片原图，返回时回到该活动的详情
 */
public class OriginalPicActivity2 extends MyActivity implements View.OnClickListener {
	Declare declare;
	/**
	 * Kept so both ways out reopen this event's details.
	 */
	int event_id;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				Toast.makeText(OriginalPicActivity2.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_pic);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);

		// getInt returns 0 if "event_id" is absent; no extras at all throws NullPointerException.
		event_id = getIntent().getExtras().getInt("event_id");
		// A path relative to the server root, joined to the host below.
		String url = getIntent().getExtras().getString("url");
		ImageLoader.getInstance().displayImage("http://server.example/" + url,
				(ImageView) findViewById(R.id.original_pic_image), ConfigParameter.oriOptions);
		findViewById(R.id.original_pic_arrowback).setOnClickListener(this);
		findViewById(R.id.original_pic_image).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 点返回或点图片都回到活动详情
		Intent intent = new Intent(OriginalPicActivity2.this, DetailActivity.class);
		intent.putExtra("event_id", event_id);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key follows the arrow, so it too returns to the event's details.
			findViewById(R.id.original_pic_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
