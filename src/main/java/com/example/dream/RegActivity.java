/*
 * Second registration screen, where the user sets an avatar, name, password and gender. One
 * RegListener handles the back arrow, avatar, both gender choices and submit. onCreate passes this
 * activity and its handler to the application-wide Declare, and results come back as handler
 * messages. Code 1 shows the loading dialog. Codes 2 and 3 toast success or the error text. Code
 * 10 toasts a network notice, and code 30 only closes the dialog. A finished crop is picked up in
 * onActivityResult and shown as a round avatar.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.dialog.MyDialog;
import com.example.listener.RegListener;
import com.example.util.Declare;
import com.example.util.FileUtil;
import com.example.util.PhotoUtil;

import java.io.File;

/**
 * 注册第二步：头像、姓名、密码、性别
 */
public class RegActivity extends MyActivity {
	Declare declare;
	/**
	 * Created in onCreate, and every handler branch uses it, so messages are expected only after
	 * onCreate has run.
	 */
	public ProgressDialog myDialog;
	public ImageView male_logo;
	public ImageView female_logo;
	// 1男 0女
	public int gender = 1;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//通信显示等待图标
			if (msg.what == 1) {
				// A ProgressDialog builds its own layout when it is first shown, so setting the
				// content view after show() is what replaces that layout with the loading
				// animation.
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//注册成功
			else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
				// The isShowing check lets codes 2, 3, 10 and 30 arrive whether or not code 1
				// opened the dialog first.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//注册失败，显示错误信息
			else if (msg.what == 3) {
				// The sender must put the error text in obj as a String; any other type fails this
				// cast.
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//网络不通
			else if (msg.what == 10) {
				Toast.makeText(RegActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//非200消息
			else if (msg.what == 30) {
				// Code 30 closes the dialog without any toast, so the user sees no message for it.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_page);
		myDialog = new MyDialog(this);
		// The application object is cast to Declare, so the app must run with Declare as its
		// Application class or this line throws.
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);

		// One RegListener instance is shared by all five clickable views below.
		RegListener reglistener = new RegListener();
		findViewById(R.id.reg_arrowback).setOnClickListener(reglistener);
		findViewById(R.id.reg_avatar).setOnClickListener(reglistener);
		findViewById(R.id.reg_page_male).setOnClickListener(reglistener);
		findViewById(R.id.reg_page_female).setOnClickListener(reglistener);
		findViewById(R.id.reg_submit).setOnClickListener(reglistener);
		male_logo = (ImageView) findViewById(R.id.reg_page_male_logo);
		female_logo = (ImageView) findViewById(R.id.reg_page_female_logo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 剪裁后的头像在 /sdcard/dream/newavatar.png，注册时一起上传
		if (resultCode == RESULT_OK && requestCode == PhotoUtil.CROP_REQUEST) {
			// The cropped file is read from FileUtil.cacheFile under PhotoUtil.AVATAR_FILE. A null
			// bitmap leaves the avatar view as it was.
			Bitmap bitmap = FileUtil.getMyBitmap(new File(FileUtil.cacheFile, PhotoUtil.AVATAR_FILE));
			if (bitmap != null) {
				((ImageView) findViewById(R.id.reg_avatar)).setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
			}
		}
		// super runs for every result, including ones this screen ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key runs the arrow's click handler, so both ways out take one path; super
			// still receives the key afterwards.
			findViewById(R.id.reg_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
