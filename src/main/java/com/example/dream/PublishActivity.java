/*
 * Form screen for a new event. onCreate clears Declare's publishhasPicture and bm_enable, hands
 * the six controls to PublishListener and preselects a category in the spinner. A cropped picture
 * is uploaded as soon as it is chosen, and the handler stores the returned name in picture_path.
 * publishOK is false while an upload is pending and returns to true on what 10, 100 or 101; type
 * holds the chosen category number from 2 to 9.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.dialog.BaomingFaqiDialog;
import com.example.dialog.MyDialog;
import com.example.listener.PublishListener;
import com.example.util.Declare;
import com.example.util.FileUtil;
import com.example.util.HttpFunction;
import com.example.util.PhotoUtil;
import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.util.Calendar;

import org.apache.http.client.HttpClient;

/**
 * 发布活动页面
 */
public class PublishActivity extends MyActivity {
	/** 活动类别，下标+2即类别号(与MainAdapter的类别图标一致) */
	public static final String[] TYPE_NAMES = { "社区", "招聘", "体育", "讲座", "演出", "游戏", "其他", "个人" };
	/** 活动图片上传地址 */
	public static final String UPLOAD_URL = "http://app.example/json/uploadPicture.action";

	Declare declare;
	HttpClient client;
	/**
	 * A MyDialog created in onCreate, shown on what 1 and dismissed on 0, 2, 10 and 30.
	 */
	public ProgressDialog myDialog;
	public CalendarPickerView dialogView;
	public BaomingFaqiDialog baomingDialog;
	public Calendar lastYear;
	public Calendar nextYear;
	public AlertDialog theDialog;
	// 上传后服务器给的图片名
	public String picture_path;
	// 没有等待上传的图片时才能发布
	public boolean publishOK = true;
	/**
	 * The default 8 is index 6, "其他", in TYPE_NAMES; onCreate replaces it with the square's mode
	 * when that lies in 2-9.
	 */
	public int type = 8;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//发布成功
			if (msg.what == 0) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
			}
			//通信显示等待图标
			else if (msg.what == 1) {
				// The layout is set after show because the dialog builds its own content on first
				// show.
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//服务器拒绝，显示错误信息
			else if (msg.what == 2) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				// msg.obj must be a String; any other type throws ClassCastException.
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			//网络不通(图片上传出错也会到这里)
			else if (msg.what == 10) {
				// Also releases a pending upload, so a failed transfer does not block publishing.
				publishOK = true;
				Toast.makeText(PublishActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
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
			//图片上传成功
			else if (msg.what == 100) {
				// A failed upload leaves this unchanged, so the name from an earlier success
				// stays.
				picture_path = (String) msg.obj;
				// Declare keeps this flag across screens, which is why onCreate resets it to 0.
				declare.setPublishhasPicture(1);
				publishOK = true;
				Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
			}
			//图片上传失败
			else if (msg.what == 101) {
				// picture_path is not touched, so the form keeps any earlier uploaded name.
				publishOK = true;
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_page);
		myDialog = new MyDialog(this);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		client = declare.getClient();
		// 新的表单：没有图片，没有报名
		declare.setPublishhasPicture(0);
		// Cleared as well, since ModifyActivity sets this flag from the event it edits.
		declare.setBm_enable(false);

		PublishListener plistener = new PublishListener();
		findViewById(R.id.publish_arrowback).setOnClickListener(plistener);
		findViewById(R.id.publish_submit).setOnClickListener(plistener);
		findViewById(R.id.publish_time).setOnClickListener(plistener);
		findViewById(R.id.publish_time2).setOnClickListener(plistener);
		findViewById(R.id.publish_picture).setOnClickListener(plistener);
		findViewById(R.id.publish_baoming).setOnClickListener(plistener);

		// 默认为广场当前所选的类别
		if (declare.getMainmode() >= 2 && declare.getMainmode() <= 9) {
			// Example: mode 4 makes type 4, which selects index 2, "体育"; a mode of 0 or 10 keeps
			// the default 8.
			type = declare.getMainmode();
		}
		Spinner typeSpinner = (Spinner) findViewById(R.id.publish_type);
		typeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TYPE_NAMES));
		// type stays within 2-9, so the index is always 0-7.
		typeSpinner.setSelection(type - 2);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0-7 map back to category numbers 2-9.
				type = position + 2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 剪裁好的图片先上传，服务器返回图片名(what=100)后才能发布
		if (resultCode == RESULT_OK && requestCode == PhotoUtil.CROP_REQUEST) {
			File file = new File(FileUtil.cacheFile, PhotoUtil.EVENT_FILE);
			// A null bitmap leaves the old picture and publishOK as they were.
			Bitmap bitmap = FileUtil.getMyBitmap(file);
			if (bitmap != null) {
				((ImageView) findViewById(R.id.publish_picture)).setImageBitmap(bitmap);
				// Set before the upload starts so publishing waits for the handler's reply.
				publishOK = false;
				HttpFunction.uploadPictureToServer(UPLOAD_URL, client, file, handler);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the arrow's listener before super runs.
			findViewById(R.id.publish_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
