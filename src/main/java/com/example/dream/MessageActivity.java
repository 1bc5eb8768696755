/*
 * Shows the user's message list, fetched from the server on worker threads and kept in step by two
 * handlers. Loading threads write the parsed list into messages and then post 4 to handler, which
 * copies it into listItem on the UI thread, redraws, ends the pull spinner and closes the loading
 * dialog. A pull down reloads every message, and a pull up appends the messages that follow the
 * last loaded id. A tap marks the message read on the server and in the shared unread count, then
 * opens a screen chosen by the message type and finishes this activity.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.MessageAdapter;
import com.example.bean.BmUserInfo;
import com.example.bean.MessageMessage;
import com.example.bean.StatusEvent;
import com.example.dialog.MyDialog;
import com.example.dialog.QuitDialog;
import com.example.listener.MessageListener;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class MessageActivity extends MyActivity
{
	private PullToRefreshListView mylistview;
	MessageAdapter listItemAdapter;
	/**
	 * Parsed server data, written by worker threads: a full load replaces it and a pull up appends
	 * to it. The code treats null as a failed load, and only handler copies it into the adapter's
	 * list.
	 */
	List<MessageMessage> messages = new ArrayList<MessageMessage>();
	/**
	 * The list handed to the adapter; it is rebuilt only inside handler message 4, so the adapter
	 * sees changes on the UI thread alone.
	 */
	List<MessageMessage> listItem = new ArrayList<MessageMessage>();
	Declare declare;
	HttpClient client;
	/**
	 * Id of the last loaded message, sent as message_id on a pull up; 0 when nothing is loaded.
	 */
	int nowmessageId = 0;
	/**
	 * Static and shared by the event-fetching threads; each case sets it just before starting its
	 * own thread.
	 */
	static String urlString;
	public ProgressDialog myDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		// Stays up until the first message 4 (or 10 or 30) reaches handler and dismisses it.
		myDialog = new MyDialog(MessageActivity.this);
		myDialog.show();
		myDialog.setContentView(R.layout.loading_process_dialog_anim);
		declare = (Declare)getApplicationContext();
		client = declare.getClient();
		declare.setActiveMenu(MessageActivity.this);
		// Registering handler with the application object lets code outside this activity post to
		// it, such as the 10 and 30 codes that this file never sends itself.
		declare.setHandler(handler);
		mylistview = (PullToRefreshListView) findViewById(R.id.message_ListView);
		MessageListener mslistener = new MessageListener();
		findViewById(R.id.bottom_setting).setOnClickListener(mslistener);
		findViewById(R.id.bottom_bm).setOnClickListener(mslistener);
		findViewById(R.id.bottom_square).setOnClickListener(mslistener);
		findViewById(R.id.bottom_contact).setOnClickListener(mslistener);
		((ImageView)findViewById(R.id.bottom_message_img)).setImageResource(R.drawable.navigation_message_active);
		listItemAdapter = new MessageAdapter(MessageActivity.this,listItem);
		mylistview.setAdapter(listItemAdapter);
		mylistview.setPullToRefreshEnabled(true);
		// BOTH enables both gestures: a pull down sends 1 and a pull up sends 0 to mHandler.
		mylistview.setMode(PullToRefreshBase.Mode.BOTH);
		mylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessage(1);
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessage(0);
			}
		});
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// 无消息时显示的占位项没有对应的消息
				if(messages == null || position-1 < 0 || position-1 >= messages.size())
					return;
				// Positions are shifted by one because the pull-to-refresh header takes position
				// 0, so tapping the first message gives position 1 and reads messages.get(0).
				MessageMessage mm = messages.get(position-1);
				final String readUrl = "http://dream.example/json/getOneMessage.action?message_id=" + messages.get(position-1).getMessage_id();
				// Marks the message read on the server; the reply is ignored and the screen does
				// not wait for it.
				new Thread(){
					public void run(){
						HttpFunction.getMessage(readUrl, client);
					}
				}.start();
				// Status 0 is unread here; setting 1 and decrementing the shared count keeps the
				// unread total in step without a reload, and the num > 0 check keeps the count
				// from going below zero.
				if(mm.getStatus() == 0)
				{
					mm.setStatus(1);
					int num = declare.getUserMessage().getMessageNum();
					if(num > 0)
					{
						declare.getUserMessage().setMessageNum(num - 1);
					}
				}
				// Types 5 and 10 fetch the event and pass it as the bm_status extra, 9 also
				// fetches its applicants, 6 passes only the event id, and 7 and 8 open screens
				// with no data; any other type only marks the message read.
				switch(mm.getType())
				{
				case 5:
					urlString = "http://dream.example/json/getOneEvent.action?event_id=" + messages.get(position-1).getEvent_id();
					new Thread(){
						public void run() 
						{						
							String result = HttpFunction.getMessage(urlString, client);
							StatusEvent se = JSONFunction.parseInviteMessage(result);
							if(se == null)	// no event came back: stay on the list
								return;
							declare.setInviteDetailReturnTo(2);
							Intent intent = new Intent(MessageActivity.this, YaoqingDetailActivity.class);
							intent.putExtra("bm_status", se);
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);							
							finish();
						}
					}.start();
					break;
				case 6:
					Intent detailIntent = new Intent(MessageActivity.this, DetailActivity.class);
					detailIntent.putExtra("event_id", messages.get(position-1).getEvent_id());
					declare.setDetailreturnTo(1);
					startActivity(detailIntent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();						
					break;
				case 7:
					Intent friendIntent = new Intent(MessageActivity.this, AddFriendActivity.class);
					declare.setInviteDetailReturnTo(2);
					startActivity(friendIntent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();						
					break;
				case 8:
					Intent contactIntent = new Intent(MessageActivity.this, ContactActivity.class);
					declare.setContactmode(0);
					startActivity(contactIntent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();		
					break;
				case 9:
					urlString = "http://dream.example/json/getOneEvent.action?event_id=" + messages.get(position-1).getEvent_id();
					new Thread(){
						public void run() 
						{						
							String result = HttpFunction.getMessage(urlString, client);
							StatusEvent se = JSONFunction.parseInvitePublisherMessage(result);
							if(se == null)	// no event came back: stay on the list
								return;
							// A second request uses the event id from the parsed event, not the
							// message's own event id.
							String url = "http://dream.example/json/getAllApplyUsers.action?event_id=" + se.getEvent_id();
							result = HttpFunction.getMessage(url, client);
							List<BmUserInfo> bmlist = JSONFunction.parseBmUserInfoList(result, client);
							// The event travels to the next screen through the application object,
							// with the applicant list attached, rather than as an intent extra.
							se.setBmlist(bmlist);
							Intent intent = new Intent(MessageActivity.this, BmPublisherUserListActivity.class);
							declare.setInviteDetailReturnTo(2);
							declare.setStatusEvent(se);
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							finish();
						}
					}.start();
					break;
				case 10:
					urlString = "http://dream.example/json/getOneEvent.action?event_id=" + messages.get(position-1).getEvent_id();
					new Thread(){
						public void run() 
						{						
							String result = HttpFunction.getMessage(urlString, client);
							StatusEvent se = JSONFunction.parseInvitePublisherMessage(result);
							if(se == null)	// no event came back: stay on the list
								return;
							declare.setInviteDetailReturnTo(2);
							Intent intent = new Intent(MessageActivity.this, YaoqingPublishDetailActivity.class);
							intent.putExtra("bm_status", se);
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);							
							finish();
						}
					}.start();
					break;
				}
			}
			
		});
		// HTTP calls block, so the first load runs off the UI thread and reports back through
		// handler.
		new Thread(){
			public void run(){
				String url = "http://dream.example/json/getAllMessages.action";
				getMessageByUrl(url);
			}
		}.start();
	}
	
	/**
	 * Replaces the whole list with the parse result, even a null one, and always posts 4 so the
	 * dialog and spinner are released.
	 */
	public void getMessageByUrl(String url)
	{
		String result = HttpFunction.getMessage(url, client);
		messages = JSONFunction.parseMessageMessageList(result, client);
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * Appends one page of older messages. An empty or null page only shows a toast, and if the
	 * first load left messages null, this page becomes the list. Message 4 is posted in every
	 * case, so the spinner always stops.
	 */
	public void addMessageByUrl(String url)
	{
		String result = HttpFunction.getMessage(url, client);
		List<MessageMessage> msgs = JSONFunction.parseMessageMessageList(result, client);
		if(msgs == null||msgs.size() == 0)
			runOnUiThread(new Runnable(){
				public void run(){
					Toast.makeText(getApplicationContext(), "已无更早的消息", Toast.LENGTH_SHORT).show();
				}
			});
		else if(messages == null)	// the first load failed: this page starts the list
			messages = msgs;
		else
		{
			messages.addAll(msgs);
		}
		handler.sendEmptyMessage(4);		
	}
	
	
	public Handler handler = new Handler(){  
		public void handleMessage(Message msg) 
		{  
			if (msg.what ==0)
			{
				listItemAdapter.notifyDataSetChanged();
				myDialog.dismiss();
			}
			
			else if ( msg.what == 4) {
				// Rebuilds the shown list from messages. An empty result shows a single type-0
				// placeholder, which the click listener skips because position 1 is out of range
				// of an empty messages list; a null result leaves the list empty.
				listItem.clear();
				if(messages != null){
				if(messages.size() == 0)
				{
					MessageMessage se = new MessageMessage();
					se.setType(0);
					listItem.add(se);
					listItemAdapter.notifyDataSetChanged();
				}					
				else
				{
					listItem.addAll(messages);
					listItemAdapter.notifyDataSetChanged();
				}
				}
				// Called on every message 4, whether or not data arrived, so the pull spinner
				// never stays open.
				mylistview.onRefreshComplete();
				if(myDialog.isShowing())
					myDialog.dismiss();
			}
			else if (msg.what == 10){
				  Toast.makeText(MessageActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				  if(myDialog.isShowing())		
					  myDialog.dismiss();
			}
			else if(msg.what == 30)
				if(myDialog.isShowing())
					myDialog.dismiss();
		} 
	}; 
	
	
	 /**
	  * Receives the pull gestures on the UI thread and starts the matching network thread, since
	  * the requests cannot run here.
	  */
	 public Handler mHandler = new Handler() {  
			@SuppressLint("HandlerLeak") public void handleMessage(Message msg) {  
			    if (msg.what == 1) {      
			    	// 刷新整个列表
			    	Toast.makeText(getApplicationContext(), "列表已刷新", Toast.LENGTH_SHORT).show();	    	
					new Thread(){
						public void run(){
							String url = "http://dream.example/json/getAllMessages.action";
							getMessageByUrl(url);
						}
					}.start();
			    }  
			    else if (msg.what == 0)
			    {
			    	new Thread(){
			    		public void run(){
			    	// 加载比最后一条更早的消息
			    	String url = "http://dream.example/json/getAllMessages.action?message_id=";
			    	// This check runs on the worker thread. Example: if the last loaded message
			    	// has id 57, the URL ends in message_id=57; an empty or null list sends 0.
			    	if(messages != null && messages.size() != 0)
			    	{
			    		nowmessageId = messages.get(messages.size()-1).getMessage_id();
			    	}				    		
			    	else 
			    		nowmessageId = 0;
			    	url = url+nowmessageId;
					addMessageByUrl(url);
			    		}
			    	}.start();
			    }
			    super.handleMessage(msg);
		}};  
		
		
		
		/**
		 * The back key opens the quit dialog instead of leaving the screen, and returning true
		 * consumes the key.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				QuitDialog builder = new QuitDialog(this); 
				builder.create().show();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
