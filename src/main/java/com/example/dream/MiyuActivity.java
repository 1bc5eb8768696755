/*
 * Shows the tweet wall of one group, whose group_id comes from the launching intent's extras.
 * Worker threads fetch and parse tweets into messages and then post 4 to handler, which copies
 * them into listItem for the adapter and ends the pull spinner. A pull down reloads the whole
 * wall, and a pull up appends the tweets after the last loaded tweet id. Publishing opens
 * MiyuPublishActivity for a result, and an OK result triggers a full reload.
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
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.MiyuAdapter;
import com.example.bean.TweetMessage;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class MiyuActivity extends MyActivity implements View.OnClickListener
{
	private PullToRefreshListView mylistview;
	MiyuAdapter listItemAdapter;
	List<TweetMessage> listItem = new ArrayList<TweetMessage>();
	/**
	 * Never set to null: getTweetByUrl keeps the old list when parsing returns null, so the size
	 * checks below are safe without a null test.
	 */
	List<TweetMessage> messages = new ArrayList<TweetMessage>();
	Declare declare;
	HttpClient client;
	int group_id;
	public ProgressDialog myDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, so this screen has to be started with a group_id extra.
		group_id = getIntent().getExtras().getInt("group_id");
		declare = (Declare)getApplicationContext();
		client = declare.getClient();
		declare.setActiveMenu(MiyuActivity.this);
		setContentView(R.layout.secret_wall);
		findViewById(R.id.miyu_arrowback).setOnClickListener(this);
		findViewById(R.id.miyu_publish).setOnClickListener(this);
		getWindow().setWindowAnimations(R.style.wall_style);
		mylistview = (PullToRefreshListView) findViewById(R.id.miyu_ListView);
		listItemAdapter = new MiyuAdapter(MiyuActivity.this,listItem);
		mylistview.setAdapter(listItemAdapter);
		mylistview.setPullToRefreshEnabled(true);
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				
			}
		});

		new Thread(){
			public void run(){
				String url = "http://dream.example/json/getTweet.action?type=list&group_id=" + group_id;
				getTweetByUrl(url);
			}
		}.start();
	}
	
	/**
	 * A failed parse keeps the current list, but message 4 is still posted so the spinner stops.
	 */
	public void getTweetByUrl(String url)
	{
		String result = HttpFunction.getMessage(url, client);
		List<TweetMessage> msgs = JSONFunction.parseTweetMessageList(result);
		if(msgs != null)
			messages = msgs;
		handler.sendEmptyMessage(4);
	}
	
	public void addTweetByUrl(String url)
	{
		String result = HttpFunction.getMessage(url, client);
		List<TweetMessage> msgs = JSONFunction.parseTweetMessageList(result);
		// No message 4 is posted on this path, so the refresh is completed here on the UI thread;
		// otherwise the pull-up spinner would keep turning.
		if(msgs == null||msgs.size() == 0)
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "已无更早的事件", Toast.LENGTH_SHORT).show();
					mylistview.onRefreshComplete();
				}
			});
		else
		{
			messages.addAll(msgs);
			handler.sendEmptyMessage(4);	
		}			
	}
	
	
	public Handler handler = new Handler(){  
		public void handleMessage(Message msg) 
		{  		
			
			if ( msg.what == 4) {
				// Unlike the message list, an empty wall shows no placeholder row, only an empty
				// list.
				listItem.clear();
				if(messages != null){
				if(messages.size() != 0)
				{
					listItem.addAll(messages);
				}			
				}
				listItemAdapter.notifyDataSetChanged();
				mylistview.onRefreshComplete();
			}
			else if (msg.what == 10){
				  Toast.makeText(MiyuActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				  if(myDialog.isShowing())		
					  myDialog.dismiss();
			}
		} 
	}; 
	
	
	 public Handler mHandler = new Handler() {  
			@SuppressLint("HandlerLeak") public void handleMessage(Message msg) {  
			    if (msg.what == 1) {      
			    	// 刷新整个列表
			    	Toast.makeText(getApplicationContext(), "列表已刷新", Toast.LENGTH_SHORT).show();	    	
					String url = "http://dream.example/json/getTweet.action?type=list&group_id=" + group_id
							;
					new Thread(){
						public void run(){
							getTweetByUrl(url);
						}
					}.start();
			    }  
			    else if (msg.what == 0)
			    {
			    	// 加载比最后一条更早的内容
				    int nowtweetId = 0;
				    // Example: if the last loaded tweet has id 120, the request carries
				    // tweet_id=120; an empty wall sends 0.
				    if(messages.size() != 0)
				    {
				    	nowtweetId = messages.get(messages.size()-1).getTweetId();
				    }				    		
				    declare.getMainmode();
			    	String url = "http://dream.example/json/getTweet.action?type=list&group_id=" + group_id
			    			+ "&tweet_id=" + nowtweetId;
			    	
					new Thread(){
						public void run(){
							addTweetByUrl(url);
						}
					}.start();
			    }
			    super.handleMessage(msg);
		}};  

		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The back key goes through the arrow's click, which sets RESULT_CANCELED and
				// finishes, and the key is then still passed on to the superclass.
				findViewById(R.id.miyu_arrowback).performClick();
			}
			return super.onKeyDown(keyCode, event);
		}


		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.miyu_arrowback:
				Intent intent = new Intent(MiyuActivity.this, GroupHomeActivity.class);
				setResult(RESULT_CANCELED,intent);
				finish();
				break;
			case R.id.miyu_publish:
				Intent publishIntent = new Intent(MiyuActivity.this, MiyuPublishActivity.class);
				publishIntent.putExtra("group_id", group_id);
				// Request code 0 is the one onActivityResult checks before reloading.
				startActivityForResult(publishIntent, 0);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			}
		}
		

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Only a successful publish (RESULT_OK) reloads; a cancelled publish leaves the wall
			// as it is.
			if (resultCode == RESULT_OK && requestCode == 0) {
		    	mHandler.sendEmptyMessage(1);
					
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
}
