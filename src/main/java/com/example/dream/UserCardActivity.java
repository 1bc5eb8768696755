/*
 * Runs the user's own card and settings tab. onCreate picks the personal layout when the stored
 * user's type is 0 and the group layout otherwise, wires that layout's buttons and bottom
 * navigation to a UserCardListener or GroupCardListener, and fills in the avatar, the name and a
 * signature or group description. The handler is handed to the Declare application object and maps
 * codes to the loading dialog: 0 closes it, 2 shows it, 3 shows an error text, and 10 and 30 close
 * it. mHandler switches the message tab icon between its active and inactive images.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.GroupMessage;
import com.example.bean.UserMessage;
import com.example.dialog.MyDialog;
import com.example.dialog.QuitDialog;
import com.example.listener.GroupCardListener;
import com.example.listener.UserCardListener;
import com.example.util.Declare;
import com.example.util.PhotoUtil;
import com.example.util.UpdateManager;

import org.apache.http.client.HttpClient;

/**
 * 个人名片页面
 *
 */
public class UserCardActivity extends MyActivity {
	public HttpClient client;
	Declare declare;
	public UserMessage usermessage;
	public UpdateManager um;
	public ProgressDialog myDialog;
	@SuppressLint("NewApi")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//关闭等待图标
			if (msg.what == 0) {
				myDialog.dismiss();
			}
			//通信显示等待图标
			else if (msg.what == 2) {
				// Reuses the one dialog built in onCreate. Its layout is set after show, and the
				// same dialog is closed by codes 0, 3, 10 and 30.
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//服务器回应非200消息
			if (msg.what == 3) {
				if(myDialog.isShowing()) {
					myDialog.dismiss();
				}
				String errorMessage = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			}
			//网络不通
			else if (msg.what == 10){
				Toast.makeText(UserCardActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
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

	/**
	 * Kept separate from handler: only codes 2 and 3 are read here, and they change the bottom
	 * message icon rather than the dialog, so the same numbers mean different things on the two
	 * handlers.
	 */
	public Handler mHandler = new Handler() { // 消息

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// 若有消息
			if (msg.what == 2) {
				((ImageView) findViewById(R.id.bottom_message_img))
						.setImageResource(R.drawable.navigation_message);
			} else if(msg.what ==3){
				((ImageView) findViewById(R.id.bottom_message_img))
						.setImageResource(R.drawable.navigation_message_inactive);
			}
			super.handleMessage(msg);
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		declare = (Declare) getApplicationContext();
		client = declare.getClient();
		// The dialog exists before the handler is handed out, so any code that calls show or
		// dismiss finds it.
		myDialog = new MyDialog(UserCardActivity.this);
		declare.setActiveMenu(this); //保留MyActivity
		declare.setHandler(handler);

		usermessage = declare.getUserMessage();
		// Type 0 is a person, and every other value gets the group card. Each loader calls
		// setContentView, so this must run before the findViewById calls below.
		if(usermessage.getUserType()==0){
			loadUserCard();
		}else{
			loadGroupCard();
		}
		// A message count of 0 shows the inactive message icon, and any other count shows the
		// active one. This relies on both card layouts, loaded just above, containing
		// bottom_message_img.
		if(declare.getUserMessage().getMessageNum()==0){
			((ImageView) findViewById(R.id.bottom_message_img))
					.setImageResource(R.drawable.navigation_message_inactive);
		}else{
			((ImageView) findViewById(R.id.bottom_message_img))
					.setImageResource(R.drawable.navigation_message);
		}
	}
	/**
	 * 加载个人信息
	 */
	public void loadUserCard(){
		setContentView(R.layout.setting_person);
		UserCardListener uclistener = new UserCardListener();
		findViewById(R.id.card_settings).setOnClickListener(uclistener);
		findViewById(R.id.card_group).setOnClickListener(uclistener);
		findViewById(R.id.bottom_contact).setOnClickListener(uclistener);
		findViewById(R.id.bottom_bm).setOnClickListener(uclistener);
		findViewById(R.id.bottom_message).setOnClickListener(uclistener);
		findViewById(R.id.bottom_square).setOnClickListener(uclistener);
		findViewById(R.id.card_quit).setOnClickListener(uclistener);
		findViewById(R.id.setting_about).setOnClickListener(uclistener);
		findViewById(R.id.setting_homepage).setOnClickListener(uclistener);
		findViewById(R.id.setting_person_account).setOnClickListener(uclistener);
		((ImageView) findViewById(R.id.bottom_setting_img))
				.setImageResource(R.drawable.navigation_user_active);

		// The avatar is rounded and set only when one exists. Otherwise the ImageView is left as
		// the layout set it.
		if(usermessage.getUser_avatar()!=null){
			Bitmap bp = PhotoUtil.toRoundBitmap(usermessage.getUser_avatar());
			((ImageView) findViewById(R.id.card_user_avatar)).setImageBitmap(bp);
		}
		TextView user_name = findViewById(R.id.card_username);
		user_name.setText(usermessage.getUser_name());
		TextView card_signature = findViewById(R.id.card_signature);
		// A null, empty or literal "null" signature falls back to the placeholder text, so a
		// stored value of "null" is never shown on the card.
		if(usermessage.getSignature() != null && !usermessage.getSignature().equals("") && !usermessage.getSignature().equals("null")){
			card_signature.setText(usermessage.getSignature());
		}else{
			card_signature.setText("您还没有签名");
		}
	}
	/**
	 * 加载社团信息
	 */
	public void loadGroupCard(){
		setContentView(R.layout.setting_group);
		GroupCardListener uclistener = new GroupCardListener();
		findViewById(R.id.card_settings).setOnClickListener(uclistener);
		findViewById(R.id.bottom_contact).setOnClickListener(uclistener);
		findViewById(R.id.bottom_bm).setOnClickListener(uclistener);
		findViewById(R.id.bottom_message).setOnClickListener(uclistener);
		findViewById(R.id.bottom_square).setOnClickListener(uclistener);
		findViewById(R.id.card_quit).setOnClickListener(uclistener);
		findViewById(R.id.setting_about).setOnClickListener(uclistener);
		findViewById(R.id.setting_homepage).setOnClickListener(uclistener);
		findViewById(R.id.setting_changepwd).setOnClickListener(uclistener);
		((ImageView) findViewById(R.id.bottom_setting_img))
				.setImageResource(R.drawable.navigation_user_active);
		Bitmap bp = PhotoUtil.toRoundBitmap(usermessage.getUser_avatar());// 主要是在这一句把设置圆角
		((ImageView) findViewById(R.id.card_user_avatar)).setImageBitmap(bp);
		TextView user_name = findViewById(R.id.card_username);
		user_name.setText(usermessage.getUser_name());

		// The description comes from the group record kept in Declare, not from usermessage, and
		// uses the same null, empty and "null" fallback as the signature.
		GroupMessage gm = declare.getGroupMessage();
		TextView card_signature = findViewById(R.id.card_signature);
		if(gm.getDescription() != null && !gm.getDescription().equals("") && !gm.getDescription().equals("null")){
			card_signature.setText(gm.getDescription());
		}else{
			card_signature.setText("暂无社团简介");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back shows a quit confirmation instead of leaving directly, and consumes the key.
			QuitDialog builder = new QuitDialog(this);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
