/*
 * Edit-profile screen for the logged-in user held in Declare. User type 0 gets the personal layout
 * with name and signature. Any other type gets the group layout, filled from Declare's
 * GroupMessage description and notice. Back, save and avatar clicks all go to one
 * UserSettingListener, and the handler registered in Declare maps message codes to loading-dialog
 * and toast actions. A cropped avatar comes back through onActivityResult, which reads it from a
 * cache file, rounds it and shows it. A second handler, mHandler, switches a message icon between
 * active and inactive images.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bean.GroupMessage;
import com.example.bean.UserMessage;
import com.example.dialog.MyDialog;
import com.example.listener.UserSettingListener;
import com.example.util.Declare;
import com.example.util.PhotoUtil;

import java.io.FileNotFoundException;

import org.apache.http.client.HttpClient;

public class UserSettingActivity extends MyActivity {

	HttpClient client; // 网络连接
	Declare declare;
	/**
	 * The logged-in user from Declare; its type picks the layout and which fields are filled.
	 */
	UserMessage usermessage;
	public EditText user_name_text;
	public EditText  user_signature_text;

	public ProgressDialog myDialog;
	
	@SuppressLint("NewApi")
	public Handler handler = new Handler() { // 等待操作结果反馈
		public void handleMessage(Message msg) {
			if(msg.what==0){
				myDialog.dismiss(); //加载结束
			}
			else if(msg.what ==2){
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}else if(msg.what ==3){
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				myDialog.dismiss();
			}
			else if(msg.what ==4){
				String errorString = (String)msg.obj;
				Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
				myDialog.dismiss();
			}else if(msg.what==10){
				Toast.makeText(UserSettingActivity.this, "当前网络不畅，请稍后再试",Toast.LENGTH_SHORT).show();
				if(myDialog.isShowing()){
					myDialog.dismiss();
				}
			}
			else if (msg.what == 30) {
				if(myDialog.isShowing()){
					myDialog.dismiss();
				}
			}

		};
	};

	/**
	 * 2 sets the message icon to its active image and 3 to its inactive one; the ImageView is
	 * looked up on every message, so bottom_message_img must be in the current layout.
	 */
	public Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				ImageView img = (ImageView)findViewById(R.id.bottom_message_img);
				img.setImageResource(R.drawable.navigation_message);
			}else if(msg.what ==3){
				ImageView img = (ImageView)findViewById(R.id.bottom_message_img);
				img.setImageResource(R.drawable.navigation_message_inactive);
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		declare = (Declare) getApplicationContext();
		client = declare.getClient();
		declare.setActiveMenu(this);
		declare.setHandler(handler);


		
		usermessage = declare.getUserMessage();
		// Type 0 is a personal account; any other value loads the group layout, which must still
		// contain every view id looked up below.
		if(usermessage.getUserType()==0)
			setContentView(R.layout.setting_person_info);
		else 
			setContentView(R.layout.setting_group_info);
			
		// Must exist before any handler message arrives, since cases 0, 3 and 4 dismiss it without
		// a check.
		myDialog =new MyDialog(this); //初始化进度条
		UserSettingListener uclistener = new UserSettingListener();

		findViewById(R.id.me_settings_arrowback).setOnClickListener(uclistener);
		findViewById(R.id.card_save).setOnClickListener(uclistener);
		findViewById(R.id.card_user_avatar).setOnClickListener(uclistener);

		// Shows the stored avatar bitmap cut to a circle by PhotoUtil.
		Bitmap bp = PhotoUtil.toRoundBitmap(usermessage.getUser_avatar());
		ImageView user_avatar = (ImageView) findViewById(R.id.card_user_avatar);
		user_avatar.setImageBitmap(bp);
		
		user_name_text = (EditText) findViewById(R.id.setting_person_name);
		// The name field cannot take focus, so it is display-only; the signature field stays
		// editable.
		user_name_text.setFocusable(false); //不可编辑
		
		user_signature_text = (EditText) findViewById(R.id.setting_person_sign);
		
		//设置文本框内容
		if(usermessage.getUserType()==0){
		user_name_text.setText(usermessage.getUser_name());
		// A null, empty or "null" signature leaves the field blank; the return just ends onCreate
		// early, because nothing follows the if/else.
		if(usermessage.getSignature() == null || usermessage.getSignature().equals("")||usermessage.getSignature().equals("null"))
			return;
		else{
			user_signature_text.setText(usermessage.getSignature());
		}
		}
		else {
			// Group accounts reuse the same two fields for the group description and notice.
			GroupMessage gm = declare.getGroupMessage();
			user_name_text.setText(gm.getDescription());
			user_signature_text.setText(gm.getNotice());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 设置按下返回键的监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.me_settings_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    // Only successful crop results are handled here; every result still goes on to super.
		    if(resultCode == android.app.Activity.RESULT_OK){
		 
		        // The crop result was written to a fixed file on external storage rather than
		        // returned in data.
		        if (requestCode == PhotoUtil.CROP_REQUEST) {
		        	
		        	
		            Uri imageUri = null;
		                imageUri = Uri
		                        .fromFile(new java.io.File(com.example.util.FileUtil.cacheFile, PhotoUtil.AVATAR_FILE));

		            if (imageUri != null) {
		                // decodeUriAsBitmap returns null if the file cannot be opened; otherwise
		                // the rounded image replaces the avatar shown.
		                Bitmap bitmap = decodeUriAsBitmap(imageUri);
		                Bitmap bm = PhotoUtil.toRoundBitmap(bitmap);
		                ImageView imageView = (ImageView) findViewById(R.id.card_user_avatar);

		                imageView.setImageBitmap(bm);

		            }
		        }
		    }
		    super.onActivityResult(requestCode, resultCode, data);
		}

		private Bitmap decodeUriAsBitmap(Uri uri) {
		    Bitmap bitmap = null;
		    try {
		    	 BitmapFactory.Options options = new BitmapFactory.Options();
		    	 // With inJustDecodeBounds false the full image is decoded at its original size,
		    	 // not just its dimensions; a missing file is logged and yields null.
		    	 options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(this.getContentResolver()
				        .openInputStream(uri),null,options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		    return bitmap;
		}
}
