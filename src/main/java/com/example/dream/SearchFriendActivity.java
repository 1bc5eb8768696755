/*
 * Runs the friend-search screen: the search button and back arrow go to a SearchFriendListener,
 * the handler is handed to the Declare application object, and results appear in a ListView backed
 * by friendList. Handler codes drive the UI: 0 closes the loading dialog and redraws the list, 1
 * shows the dialog, 2 shows an error text, and 10 and 30 close the dialog. Tapping a result
 * fetches that user's or group's details over the shared HttpClient on a new thread, then opens
 * the matching home page and finishes this screen.
 */
package com.example.dream;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.SearchFriendAdapter;
import com.example.bean.GroupMessage;
import com.example.bean.UserMessage;
import com.example.dialog.BaomingFaqiDialog;
import com.example.dialog.MyDialog;
import com.example.listener.InputListener;
import com.example.listener.SearchFriendListener;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

/**
 * 查找好友界面
 *  
 */
public class SearchFriendActivity extends MyActivity {
	Declare declare;
	ListView lv;
	public EditText contentView;
	public SearchFriendAdapter searchAdapter;
	public HttpClient client;
	/**
	 * This is the same list object given to searchAdapter, so whatever is put in it shows up as
	 * rows once a code-0 message calls notifyDataSetChanged.
	 */
	public List<UserMessage> friendList = new ArrayList<UserMessage>();  // 临时好友列表
	public BaomingFaqiDialog baomingDialog;
	public AlertDialog theDialog;
	public ProgressDialog myDialog;

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//创建得到好友列表
			if (msg.what == 0) {
				if(myDialog.isShowing()) {
					myDialog.dismiss();
				}
				searchAdapter.notifyDataSetChanged();
			}
			//通信显示等待图标
			else if (msg.what ==1) {
				// Reuses the single dialog built in onCreate, so show and dismiss under every code
				// act on one object.
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			//服务器回应非200消息
			else if (msg.what == 2) {
				String errorMessage = (String) msg.obj;
				if(myDialog.isShowing()) {
					myDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			}
			//网络不通
			else if (msg.what == 10){
				Toast.makeText(SearchFriendActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friends);
		SearchFriendListener sflistener = new SearchFriendListener();
		// Built before the handler is handed out, so a code-1 message can call show on it.
		myDialog = new MyDialog(this);

		findViewById(R.id.search_friends_arrowback).setOnClickListener(sflistener);
		contentView = findViewById(R.id.search_friends_content);
		contentView.setOnFocusChangeListener(new InputListener());
		findViewById(R.id.search_friends_search).setOnClickListener(sflistener);

		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		// The application-wide client is reused for the detail requests made when a row is tapped.
		client = declare.getClient();
		//设置listview
		searchAdapter = new SearchFriendAdapter(
				SearchFriendActivity.this, friendList);
		lv = findViewById(R.id.search_friends_list);
		lv.setAdapter(searchAdapter); //加载数据
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getUserType() 0 opens a person's home page; any other value is treated as a
				// group. Either request runs on its own thread, which then opens the page.
				final UserMessage found = friendList.get(position);
				// The request and the page switch run in the same thread, so the page opens only
				// after the reply has been fetched and parsed.
				new Thread() {
					public void run() {
				if(found.getUserType()==0){
					String url = "http://app.example/json/getUserInf.action?user_id="
							+ found.getUser_id();
					// The JSON reply is parsed into a UserMessage and passed whole to
					// UserHomeActivity under the key userMessage.
					String result = HttpFunction.getMessage(url, client);
					UserMessage um = JSONFunction.parseSingleUserMessage(result);
					Intent intent = new Intent(SearchFriendActivity.this,
							UserHomeActivity.class);
					intent.putExtra("userMessage", um);
					intent.putExtra("returnTo", 1);  //记录来源页面【标记】
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}else{
					String recurl = "http://app.example/json/getGroup.action?type=one&user_id="
							+ found.getUser_id();
					// Groups are fetched from getGroup with type=one and the entry's user_id, and
					// the parsed GroupMessage goes to GroupHomeActivity under groupMessage.
					String result = HttpFunction.getMessage(recurl, client);
					GroupMessage gm = JSONFunction.parseSingleGroupMessage(result);
					Intent intent = new Intent(SearchFriendActivity.this,
							GroupHomeActivity.class);
					intent.putExtra("groupMessage", gm);
					intent.putExtra("returnTo", 1);  //记录来源页面【标记】
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
					}
				}.start();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The hardware back key behaves like a tap on the on-screen back arrow, and then the
			// default key handling still runs.
			findViewById(R.id.search_friends_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
