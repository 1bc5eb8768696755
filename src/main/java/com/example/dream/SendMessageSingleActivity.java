/*
 * Runs the compose screen for a message to one person: it reuses the send_message layout, sends
 * back-arrow and send clicks to a SendMessageSingleListener, hands its handler (which only reports
 * network failure, code 10) to the Declare application object, and keeps a live n字/130字 counter.
 */
package com.example.dream;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.listener.SendMessageSingleListener;
import com.example.util.Declare;

import org.apache.http.client.HttpClient;

/**
 * 个人发消息
 */
public class SendMessageSingleActivity extends MyActivity {
	HttpClient client;
	Declare declare;
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//网络不通
			if (msg.what == 10){
				Toast.makeText(SendMessageSingleActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		client = declare.getClient();
		//监听事件
		SendMessageSingleListener userlistener = new SendMessageSingleListener();
		findViewById(R.id.bm_send_message_arrowback).setOnClickListener(userlistener);
		findViewById(R.id.bm_send_message_check).setOnClickListener(userlistener);

		EditText sm_content = findViewById(R.id.bm_send_message_content);
		final TextView hasnum = findViewById(R.id.bm_send_message_count);
		hasnum.setText("0字/130字");
		//实时显示消息字数
		sm_content.addTextChangedListener(new TextWatcher() {
			// Holds the text from the latest onTextChanged so that afterTextChanged can check
			// whether it passed 130 characters.
			private CharSequence temp;  
			private int selectionStart;  
			private int selectionEnd; 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;  
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the length before any trimming. If trimming happens, setText
				// below fires the watcher again and the counter is redrawn with the shortened
				// length.
				int number = s.length();
				hasnum.setText(number+"字/130字");
				selectionStart = sm_content.getSelectionStart();  
				selectionEnd = sm_content.getSelectionEnd();  
				if (temp.length() > 130) {
					// Removes from one position before the cursor to the selection end, so one
					// character typed past the limit is taken back out: 131 characters with the
					// cursor at 131 become 130.
					s.delete(selectionStart - 1, selectionEnd);  
					int tempSelection = selectionEnd;  
					sm_content.setText(s);
					sm_content.setSelection(tempSelection);
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			findViewById(R.id.bm_send_message_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
