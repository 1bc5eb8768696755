/*
 * Runs the group-message compose screen: the back arrow and send check go to a
 * SendMessageListener, the handler (which only reports network failure, code 10) is handed to the
 * Declare application object, and a TextWatcher keeps a live counter in the form n字/130字 while
 * trimming input past 130 characters.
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

import com.example.listener.SendMessageListener;
import com.example.util.Declare;

import org.apache.http.client.HttpClient;

/**
 * 群发消息
 * 
 */
public class SendMessageActivity extends MyActivity {
	HttpClient client;
	Declare declare;
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//网络不通
			if (msg.what == 10){
				Toast.makeText(SendMessageActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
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
		//监听注册
		SendMessageListener userlistener = new SendMessageListener();
		findViewById(R.id.bm_send_message_arrowback).setOnClickListener(userlistener);
		findViewById(R.id.bm_send_message_check).setOnClickListener(userlistener);

		EditText sm_content = findViewById(R.id.bm_send_message_content);
		final TextView hasnum = findViewById(R.id.bm_send_message_count);
		hasnum.setText("0字/130字");
		sm_content.addTextChangedListener(new TextWatcher() {
			// onTextChanged stores the latest text here so that afterTextChanged can test its
			// length.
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
				int number = s.length();
				hasnum.setText(number+"字/130字");  
				// 下面是获取到本来的光标位置，为了后面若字数过多时将光标重新置回当前位置的。
				selectionStart = sm_content.getSelectionStart();  
				selectionEnd = sm_content.getSelectionEnd();  
				// Over the limit, the range from one position before the cursor to the selection
				// end is removed: typing a 131st character at the end with the cursor at 131
				// deletes 130 to 131 and leaves 130. setText then runs the watcher again, which
				// redraws the counter and, at 130, removes nothing more.
				if (temp.length() > 130) {
					s.delete(selectionStart - 1, selectionEnd);  
					int tempSelection = selectionEnd;  
					sm_content.setText(s);  
					// 光标重新置回原位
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
