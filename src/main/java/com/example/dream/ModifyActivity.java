/*
 * Edits an existing event in the publish form. onCreate fills the form from the StatusEvent passed
 * as bm_status, ModifyListener takes the six controls, and the handler turns each message code
 * into dialog and toast changes. A newly cropped picture is uploaded at once: publishOK stays
 * false until the handler gets what 10, 100 or 101, and a successful upload writes the returned
 * name into se and sets Declare's publishhasPicture to 1. publishhasPicture and bm_enable are
 * reset from the event in onCreate because Declare keeps them across screens.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.StatusEvent;
import com.example.dialog.BaomingFaqiDialog;
import com.example.dialog.MyDialog;
import com.example.listener.ModifyListener;
import com.example.util.ConfigParameter;
import com.example.util.Declare;
import com.example.util.FileUtil;
import com.example.util.HttpFunction;
import com.example.util.PhotoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.util.Calendar;

import org.apache.http.client.HttpClient;

/**
 * 修改已发布的活动，表单与发布页相同
 */
public class ModifyActivity extends MyActivity {
	Declare declare;
	HttpClient client;
	/**
	 * A MyDialog created in onCreate; the handler shows and dismisses it around each request.
	 */
	public ProgressDialog myDialog;
	/**
	 * The event being edited; the type spinner and a successful upload write straight into it.
	 */
	public StatusEvent se;
	public CalendarPickerView dialogView;
	public BaomingFaqiDialog baomingDialog;
	public Calendar lastYear;
	public Calendar nextYear;
	public AlertDialog theDialog;
	// 没有等待上传的图片时才能提交
	public boolean publishOK = true;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//修改成功
			if (msg.what == 0) {
				// The isShowing guard avoids dismissing a dialog that was never shown.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
			}
			//通信显示等待图标
			else if (msg.what == 1) {
				// The layout is set after show because the dialog builds its own content the first
				// time it is shown, which would replace a view set earlier.
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//服务器拒绝，显示错误信息
			else if (msg.what == 2) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				// msg.obj must be a String here; any other type throws ClassCastException.
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			//网络不通(图片上传出错也会到这里)
			else if (msg.what == 10) {
				// Also clears a pending upload, so a failed transfer does not leave saving
				// blocked.
				publishOK = true;
				Toast.makeText(ModifyActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//非200消息
			else if (msg.what == 30) {
				// Only closes the wait dialog; no toast is shown for this code.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
			//新图片上传成功，提交时随表单发出它的名字
			else if (msg.what == 100) {
				// The new name replaces the old pic_url, so the saved event points to the uploaded
				// picture.
				se.setPic_url((String) msg.obj);
				// onCreate set this to 0, so it becomes 1 only after an upload in this session
				// succeeds.
				declare.setPublishhasPicture(1);
				publishOK = true;
				Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
			}
			//图片上传失败
			else if (msg.what == 101) {
				// se keeps its previous pic_url.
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
		// The starting intent must carry extras with a StatusEvent under bm_status; missing extras
		// throw a NullPointerException here, and another type throws ClassCastException.
		se = (StatusEvent) getIntent().getExtras().get("bm_status");

		// One listener instance is shared by the six clickable views below.
		ModifyListener mlistener = new ModifyListener();
		findViewById(R.id.publish_arrowback).setOnClickListener(mlistener);
		findViewById(R.id.publish_submit).setOnClickListener(mlistener);
		findViewById(R.id.publish_time).setOnClickListener(mlistener);
		findViewById(R.id.publish_time2).setOnClickListener(mlistener);
		findViewById(R.id.publish_picture).setOnClickListener(mlistener);
		findViewById(R.id.publish_baoming).setOnClickListener(mlistener);

		// 填入活动原来的内容
		((TextView) findViewById(R.id.publish_page_title)).setText("修改活动");
		((Button) findViewById(R.id.publish_submit)).setText("保存");
		((EditText) findViewById(R.id.publish_topic)).setText(se.getEvent_title());
		((EditText) findViewById(R.id.publish_content)).setText(se.getEvent_content());
		((EditText) findViewById(R.id.publish_location)).setText(se.getEvent_location());
		((EditText) findViewById(R.id.publish_mark)).setText(se.getRemark());
		// 时间形如 "2024-05-06 周一 14:30"：最后一段是时刻，前面是日期
		String time = se.getEvent_time();
		if (time != null) {
			// The split is at the last space. Example: "D W 14:30" gives i = 3, so the date field
			// shows "D W" and the time field shows "14:30"; with no space (i = -1) or a leading
			// one (i = 0), the whole text goes to the date field and the time field is empty.
			int i = time.lastIndexOf(' ');
			((TextView) findViewById(R.id.publish_time)).setText(i > 0 ? time.substring(0, i) : time);
			((TextView) findViewById(R.id.publish_time2)).setText(i > 0 ? time.substring(i + 1) : "");
		}
		// Both a Java null and the text "null" skip loading, leaving the layout's own picture.
		if (se.getPic_url() != null && !se.getPic_url().equals("null")) {
			// pic_url is a relative name appended to a fixed host prefix;
			// ConfigParameter.eventOptions sets the loader's display options.
			ImageLoader.getInstance().displayImage("http://server.example/" + se.getPic_url(),
					(ImageView) findViewById(R.id.publish_picture), ConfigParameter.eventOptions);
		}
		// 只有换了图片才上传新的图片名
		declare.setPublishhasPicture(0);
		// Category 1 is the case with sign-up: bm_enable mirrors it, and the button then offers to
		// cancel sign-up.
		declare.setBm_enable(se.getCategory() == 1);
		if (se.getCategory() == 1) {
			((Button) findViewById(R.id.publish_baoming)).setText("取消报名");
		}

		Spinner typeSpinner = (Spinner) findViewById(R.id.publish_type);
		// Only types 2-9 map onto the eight TYPE_NAMES entries, at index type - 2; for example,
		// type 5 selects index 3. Any other type hides the spinner and leaves se's type unchanged.
		if (se.getEvent_type() >= 2 && se.getEvent_type() <= 9) {
			typeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PublishActivity.TYPE_NAMES));
			typeSpinner.setSelection(se.getEvent_type() - 2);
			// Spinner also fires this for the initial selection once it is laid out, which writes
			// the same type back.
			typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Positions 0-7 map back to types 2-9.
					se.setEvent_type(position + 2);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			typeSpinner.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 剪裁好的新图片先上传，服务器返回图片名(what=100)后才能提交
		if (resultCode == RESULT_OK && requestCode == PhotoUtil.CROP_REQUEST) {
			// Reads the crop output from the cache file named by PhotoUtil.EVENT_FILE.
			File file = new File(FileUtil.cacheFile, PhotoUtil.EVENT_FILE);
			Bitmap bitmap = FileUtil.getMyBitmap(file);
			// A missing or unreadable file gives null, which leaves the old picture shown and
			// publishOK unchanged.
			if (bitmap != null) {
				((ImageView) findViewById(R.id.publish_picture)).setImageBitmap(bitmap);
				// Cleared before the upload starts; in this handler only what 10, 100 or 101 set
				// it back to true.
				publishOK = false;
				// Uses PublishActivity's upload address, so both screens send pictures to the same
				// place.
				HttpFunction.uploadPictureToServer(PublishActivity.UPLOAD_URL, client, file, handler);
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
