/*
 * Shows the publisher's own view of one invitation event. The event comes from the "bm_status"
 * intent extra as a StatusEvent. The screen shows the current user's avatar and name, the event
 * time and text, and reply counts, and lists the event's options. Tapping an option fetches the
 * users who picked it on a worker thread, refills userlist on the UI thread and opens the
 * single-option dialog. The activity and its handler are stored in the shared Declare object. The
 * handler turns status codes into loading-dialog and toast changes. The back key is routed to the
 * arrow-back button's listener.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.YaoqingPublishDetailAdapter;
import com.example.bean.StatusEvent;
import com.example.bean.UserMessage;
import com.example.beanUpload.Option;
import com.example.dialog.MyDialog;
import com.example.dialog.SelectionToSingleOptionDialog;
import com.example.listener.YaoqingPublishDetailListener;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class YaoqingPublishDetailActivity extends MyActivity
{
	//定义服务器列表状态所需成员变量
	HttpClient client;
	/**
	 * Loading dialog. It holds a MyDialog; code 1 shows it and the other handler codes dismiss it.
	 */
	public ProgressDialog myDialog;
	public StatusEvent statusEvent;
	private ListView mylistview;
	public Declare declare;
	public int answer_id;
	public List<Option> listItem = new ArrayList<Option>();
	/**
	 * Changed only by clear and addAll, never reassigned, so any holder of this reference sees the
	 * latest option's users.
	 */
	public List<UserMessage> userlist;
	public SelectionToSingleOptionDialog selectionToSingleOptionDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_yaoqing_launcher);
		myDialog = new MyDialog(this);
		userlist = new ArrayList<UserMessage>();
		selectionToSingleOptionDialog = new SelectionToSingleOptionDialog(this);
		mylistview = (ListView)findViewById(R.id.event_yaoqing_launcher_reply_statistic);
		
		// The application object must be a Declare, or this cast fails.
		declare = (Declare)getApplicationContext();
		
		// The extras must be present and hold a StatusEvent under "bm_status", or setup fails
		// here.
		statusEvent = (StatusEvent) getIntent().getExtras().get("bm_status");
		client = declare.getClient();
		// Records this activity and its handler in Declare. The handler field is already built,
		// because field initializers run before onCreate.
		declare.setActiveMenu(this);// 通知管理器
		declare.setHandler(handler);	
		
		ImageView imageView = (ImageView)findViewById(R.id.event_yaoqing_launcher_avatar);
		imageView.setImageBitmap(declare.getUserMessage().getUser_avatar());
		
		TextView nameView = (TextView)findViewById(R.id.event_yaoqing_launcher_name);
		nameView.setText(declare.getUserMessage().getUser_name());
		
		TextView timeView = (TextView)findViewById(R.id.event_yaoqing_launcher_deadline);
		timeView.setText(statusEvent.getEvent_time());
		
		TextView titleView = (TextView)findViewById(R.id.event_yaoqing_launcher_desc);
		titleView.setText(statusEvent.getEvent_content());
		
		TextView noReplyView = (TextView)findViewById(R.id.event_yaoqing_launcher_no_reply_num);
		// Unanswered count is total minus replied: 10 invited and 4 replied shows 6. Joining with
		// "" makes a String, so setText does not read the int as a resource id.
		noReplyView.setText(""+(statusEvent.getAns_total()-statusEvent.getPeo_num()));
		
		TextView replyView = (TextView)findViewById(R.id.event_yaoqing_launcher_reply_num);
		replyView.setText(""+statusEvent.getPeo_num());
		
		TextView totalView = (TextView)findViewById(R.id.event_yaoqing_launcher_total_num);
		totalView.setText(""+statusEvent.getAns_total());
			
		// The adapter and the click handler both use this option list, so a row position is also
		// an index into getOptionList().
		listItem = statusEvent.getOptionList();
		YaoqingPublishDetailAdapter listItemAdapter = new YaoqingPublishDetailAdapter(this,listItem);

		mylistview.setAdapter(listItemAdapter);
		
		
		YaoqingPublishDetailListener ydl = new YaoqingPublishDetailListener();
		findViewById(R.id.launched_event_detail_arrowback).setOnClickListener(ydl);
		findViewById(R.id.weihuifu).setOnClickListener(ydl);
		findViewById(R.id.zonghuifu).setOnClickListener(ydl);
		
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id)
			{
				// The server option id is the row position plus one, so the first row asks for
				// option_id=1.
				final String url = "http://app-server.example/json/getOptionUserList.action?event_id="+statusEvent.getEvent_id()+"&option_id="+(position+1);
				// The request runs off the main thread because Android does not allow network
				// calls on it.
				new Thread() {
					public void run() {
						String result = HttpFunction.getMessage(url,client);
						final List<UserMessage> list = JSONFunction.parseFriendMessageList(result);
						// UI changes and the shared userlist are touched only on the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								userlist.clear();
								userlist.addAll(list);
								// Passes the tapped option's choice count to the dialog before it
								// is shown.
								selectionToSingleOptionDialog.setNum(statusEvent.getOptionList().get(position).getChoiceNum());
								selectionToSingleOptionDialog.show();
								selectionToSingleOptionDialog.alertAdapter();
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * Created with no Looper, so it runs on the thread that builds the activity. Codes: 0 shows
	 * success and closes the dialog; 1 opens the loading dialog; 2 and 3 close it if open, then
	 * show success or the String in msg.obj; 10 shows a network notice; 30 only closes it.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
				{
				Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
				myDialog.dismiss();
			} else if (msg.what == 1)
			{
				myDialog.show();
		       	myDialog.setContentView(R.layout.loading_process_dialog_anim);
			} 
			else if (msg.what == 2)
			{
				if (myDialog.isShowing())
				{
					myDialog.dismiss();
				}
				Toast.makeText(YaoqingPublishDetailActivity.this, "回复成功",Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3)
			{
				if (myDialog.isShowing())
				{
					myDialog.dismiss();
				}
				// For code 3 the sender must put a String in obj, or the cast fails.
				String errorMessage = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMessage,Toast.LENGTH_SHORT).show();
			} else if (msg.what == 10) {
				Toast.makeText(YaoqingPublishDetailActivity.this,"当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			} else if (msg.what == 30) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Runs the arrow-back listener. super is still called, so the default back handling
			// also goes ahead.
			findViewById(R.id.launched_event_detail_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
