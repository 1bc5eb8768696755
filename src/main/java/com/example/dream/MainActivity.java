/*
 * Runs the main event feed screen, which has a pull-to-refresh list, a side drawer that highlights
 * the current main mode, and a bottom navigation bar. Worker threads load event JSON either from
 * the local database cache or over HTTP. They parse it into the helper lists and then post
 * numbered messages to `handler`. On the UI thread, `handler` copies the helper lists into the
 * lists backing the adapter and refreshes the view. `mHandler` turns pull gestures into page loads
 * and turns the unread count into icon changes. The shared application object `declare` holds the
 * main mode, the per-type cache flags, the message count and a reference to `handler`.
 */
package com.example.dream;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.MainAdapter;
import com.example.bean.CacheStatus;
import com.example.bean.EventMessage;
import com.example.dialog.AmazingContentDialog;
import com.example.dialog.AmazingDialog;
import com.example.dialog.MainSelectDialog;
import com.example.dialog.MyDialog;
import com.example.dialog.QuitDialog;
import com.example.listanim.SwingBottomInAnimationAdapter;
import com.example.listener.AmazingListener;
import com.example.listener.MainListener;
import com.example.sqllite.DBManager;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.example.util.MyJpushClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalravio.folding.FoldingPaneLayout;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

/**
 * Every click target (drawer entries, bottom bar, function buttons) shares the single MainListener
 * created in onCreate.
 */
@SuppressLint("NewApi")
public class MainActivity extends MyActivity {
	
	public AnimatorSet animatorSet;
	public ImageView iv;
	public ImageView iv1;
	public ImageView iv2;
	public ImageView iv3;
	public MainSelectDialog selectDialog;
	/**
	 * Created in onCreate and shown only by message 5 of `handler`.
	 */
	public AmazingDialog amazingDialog;
	public AmazingContentDialog amazingContent;
	/**
	 * Loading dialog shown at the start of onCreate and by messages 1 and 2; messages 0, 10, 30
	 * and 42 dismiss it, but 43 does not, because a pull-up never shows it.
	 */
	public ProgressDialog myDialog;
	/**
	 * One drawer entry per main mode 1 to 9; initDrawer highlights the entry for the current mode.
	 */
	public LinearLayout button1;
	public LinearLayout button2;
	public LinearLayout button3;
	public LinearLayout button4;
	public LinearLayout button5;
	public LinearLayout button6;
	public LinearLayout button7;
	public LinearLayout button8;
	public LinearLayout button9;
	/** Handler Message**/
	public Handler handler = new Handler() {
		@Override
		 public void handleMessage(Message msg) {
         	if (msg.what == 0) {
         		listItemAdapter.notifyDataSetChanged();
				if (myDialog.isShowing())
					myDialog.dismiss();
         	} else if (msg.what == 10) {
         		Toast.makeText(MainActivity.this, "当前网络不畅，请稍后再试",
						Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing())
					myDialog.dismiss(); 
         	} else if (msg.what == 30) {
         		if (myDialog.isShowing())
					myDialog.dismiss();
         	} else if( msg.what == 41) {
         		// The copy from the helper list happens here, so the list the adapter reads only
         		// ever changes on the UI thread.
         		recEventsData.clear();
         		recEventsData.addAll(helpRecsData);
         		listItemAdapter.notifyDataSetChanged();
         	} else if( msg.what == 42) {
         		eventsData.clear();
         		eventsData.add(new EventMessage());//空白的占位方块
         		// After this, index 0 of eventsData is never a real event, which is why item
         		// clicks subtract one more row.
         		eventsData.addAll(helpEventsData);
				listItemAdapter.notifyDataSetChanged();
				mGuangchangListView.onRefreshComplete();
				if (myDialog.isShowing())
					myDialog.dismiss();
         	}else if( msg.what == 43) {
         		// helpEventsData already holds the earlier pages plus the page addEventByUrl
         		// appended, so the whole feed is rebuilt and grows page by page.
         		eventsData.clear();
         		eventsData.add(new EventMessage());//空白的占位方块
         		eventsData.addAll(helpEventsData);
				listItemAdapter.notifyDataSetChanged();
				mGuangchangListView.onRefreshComplete();
			}  else if(  msg.what == 3){
         		listItemAdapter.notifyDataSetChanged();
         	} else if( msg.what == 1) {
         		myDialog.show();
         	} else if( msg.what == 2) { 
         		myDialog.show();
         	} else if( msg.what == 5) {
         		amazingDialog.show();
         		// The content view is set after show(), and the gift view is looked up only after
         		// that, because the lookup depends on this layout.
         		amazingDialog.setContentView(R.layout.amazing_dialog);
         		amazingDialog.findViewById(R.id.amazing_gift).setOnClickListener(new AmazingListener(MainActivity.this));
         	}
		};
	};
		
	/**网络循环&界面处理**/
	public Handler mHandler = new Handler(){ @SuppressLint("HandlerLeak") public void handleMessage(Message msg) {
		// Pull-down: the cache flag for the current mode is cleared, so getEventByUrl skips the
		// database and refetches; for mode 3 that is flag index 3 and URL ending "type=3".
		if( msg.what == 1) {
		//下拉
		Toast.makeText(getApplicationContext(), "列表已刷新", Toast.LENGTH_SHORT ).show();
		int type = declare.getMainmode();
		String url = "http://events.example/json/showEvent.action?type="+type;
		//清除缓存信息
		declare.getCacheStatus().getEventlist().set(declare.getMainmode(), false);
		// The fetch runs off the UI thread; its result comes back through message 42.
		new Thread() {
			public void run() {
				getEventByUrl(url);
			}
		}.start();
    	} else if ( msg.what == 0) {
    	//上拉
    		int noweventId = 0;
    		if(eventsData.size()!=0) {
    			noweventId = eventsData.get(eventsData.size()- 1).getEvent_id();
    		}
    		int type = declare.getMainmode();
    		String url = "http://events.example/json/showEvent.action?type="+type;
    		url = url + "&event_id=" + noweventId;
    		// A final copy is needed because `url` is reassigned and so cannot be captured by the
    		// anonymous thread.
    		final String pageurl = url;
    		new Thread() {
    			public void run() {
    				addEventByUrl(pageurl);
    			}
    		}.start();
    	} else if ( msg.what == 2) {
    		((ImageView)findViewById(R.id.bottom_message_img)).setImageResource(R.drawable.navigation_message);
    	}else if ( msg.what == 3) {
    		((ImageView)findViewById(R.id.bottom_message_img)).setImageResource(R.drawable.navigation_message_inactive);
    	}
    	super.handleMessage(msg);
    }//这里结束handleMessage       
  };
 
  	/**生成drawer**/
	public void initDrawer() {
		// Reads the main mode from `declare`, so `declare` must be assigned first, as onCreate
		// does; a mode outside 1 to 9 (such as 0) leaves every entry unhighlighted.
		mPaneLayout = (FoldingPaneLayout) findViewById(R.id.my_drawer);
		mPaneLayout.getFoldingLayout().setBackgroundColor(Color.BLACK);
		int fadeColor = Color.parseColor("#CC222222");
		mPaneLayout.setSliderFadeColor(fadeColor);
		int i = declare.getMainmode();
		button1 = (LinearLayout) findViewById(R.id.drawer_button1);
		button2 = (LinearLayout) findViewById(R.id.drawer_button2);
		button3 = (LinearLayout) findViewById(R.id.drawer_button3);
		button4 = (LinearLayout) findViewById(R.id.drawer_button4);
		button5 = (LinearLayout) findViewById(R.id.drawer_button5);
		button6 = (LinearLayout) findViewById(R.id.drawer_button6);
		button7 = (LinearLayout) findViewById(R.id.drawer_button7);
		button8 = (LinearLayout) findViewById(R.id.drawer_button8);
		button9 = (LinearLayout) findViewById(R.id.drawer_button9);
		int backgroundColor = Color.parseColor("#f1f1f1");
		TextView tv;
		switch (i) {
		case 1:
			tv = (TextView) findViewById(R.id.drawer_button1_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button1.setBackgroundColor(backgroundColor);
			break;
		case 2:
			tv = (TextView) findViewById(R.id.drawer_button2_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button2.setBackgroundColor(backgroundColor);
			break;
		case 3:
			tv = (TextView) findViewById(R.id.drawer_button3_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button3.setBackgroundColor(backgroundColor);
			break;
		case 4:
			tv = (TextView) findViewById(R.id.drawer_button4_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button4.setBackgroundColor(backgroundColor);
			break;
		case 5:
			tv = (TextView) findViewById(R.id.drawer_button5_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button5.setBackgroundColor(backgroundColor);
			break;
		case 6:
			tv = (TextView) findViewById(R.id.drawer_button6_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button6.setBackgroundColor(backgroundColor);
			break;
		case 7:
			tv = (TextView) findViewById(R.id.drawer_button7_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button7.setBackgroundColor(backgroundColor);
			break;
		case 8:
			tv = (TextView) findViewById(R.id.drawer_button8_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button8.setBackgroundColor(backgroundColor);
			break;
		case 9:
			tv = (TextView) findViewById(R.id.drawer_button9_text);
			tv.setTextColor(Color.parseColor("#69b8ea"));
			button9.setBackgroundColor(backgroundColor);
			break;
		}
		// All nine entries are registered regardless of the mode, and the shared listener receives
		// the clicked view.
		button1.setOnClickListener(mainlistener);
		button2.setOnClickListener(mainlistener);
		button3.setOnClickListener(mainlistener);
		button4.setOnClickListener(mainlistener);
		button5.setOnClickListener(mainlistener);
		button6.setOnClickListener(mainlistener);
		button7.setOnClickListener(mainlistener);
		button8.setOnClickListener(mainlistener);
		button9.setOnClickListener(mainlistener);
	} 
	
	
	public FoldingPaneLayout mPaneLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		//设置全局变量
		declare = (Declare) getApplicationContext();
		mainlistener = new MainListener();
		
		//设置前端
		initDrawer();
		selectDialog = new MainSelectDialog(this);
		amazingDialog = new AmazingDialog(this);
		myDialog = new MyDialog(this);
		// The layout is applied right after show(), and the dialog stays up until the first feed
		// load posts 42.
		myDialog.show();
		myDialog.setContentView(R.layout.loading_process_dialog_anim);
		
		//获取http连接
		client = declare.getClient();
		
		//设置当前activity位置
		declare.setActiveMenu(this);
		//设置handler,相关handler在listener中完成再调用
		declare.setHandler(this.handler);
		
		//更新
		if (!declare.isUpdateAlert()) {
			UmengUpdateAgent.update(MainActivity.this);
			declare.setUpdateAlert(true);
		}
		
		//推送消息
		PushAgent mPushAgent = PushAgent.getInstance(this);
		//sdk开启调试模式
		mPushAgent.setDebugMode(true);
		mPushAgent.enable();
		//向服务器发送设备信息
		mPushAgent.onAppStart();
		//设置别名
		if(declare.getInitMessage()!=null){		
			// The alias is registered only when init data exists; AddAliasTask keeps the addAlias
			// call off the UI thread.
			AddAliasTask aliasTask = new AddAliasTask("" + declare.getInitMessage().getUserAlias(), mPushAgent);
			aliasTask.execute();
			MyJpushClient.MyJpushSetting();
		}
		
		//pulllist
		mGuangchangListView = (PullToRefreshListView) findViewById(R.id.main_ListView);
		
		findViewById(R.id.main_arrowback).setOnClickListener(mainlistener);
		findViewById(R.id.bottom_setting).setOnClickListener(mainlistener);
		findViewById(R.id.bottom_message).setOnClickListener(mainlistener);
		findViewById(R.id.bottom_contact).setOnClickListener(mainlistener);
		findViewById(R.id.bottom_bm).setOnClickListener(mainlistener);
		iv = (ImageView)findViewById(R.id.function_button);
		iv1 = (ImageView)findViewById(R.id.function_button1);
		iv2 = (ImageView)findViewById(R.id.function_button2);
		iv3 = (ImageView) findViewById(R.id.function_button3);
		iv.setOnClickListener(mainlistener);
		iv1.setOnClickListener(mainlistener);
		iv2.setOnClickListener(mainlistener);
		iv3.setOnClickListener(mainlistener);
		
		//如果有未处理的消息
		if(declare.getUserMessage().getMessageNum()==0){
			((ImageView)findViewById(R.id.bottom_message_img)).setImageResource(R.drawable.navigation_message_inactive);
		}else{
			((ImageView)findViewById(R.id.bottom_message_img)).setImageResource(R.drawable.navigation_message);
		}
		((ImageView)findViewById(R.id.bottom_square_img)).setImageResource(R.drawable.navigation_main_active);
		
		// The adapter is given eventsData and recEventsData themselves, so the handler's in-place
		// clear/addAll followed by notifyDataSetChanged is what updates the list.
		listItemAdapter=new MainAdapter(MainActivity.this,eventsData,recEventsData);
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(listItemAdapter);
		animationAdapter.setListView(mGuangchangListView);
		mGuangchangListView.setAdapter(animationAdapter);
		
		//初始化pulllist
		mGuangchangListView.setMode(PullToRefreshBase.Mode.BOTH); //允许滑动上下
		mGuangchangListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessage(1);
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessage(0);
			}
		});
		mGuangchangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Declare declare = (Declare) getApplicationContext();
				//设置详情界面返回按键的返回
				declare.setDetailreturnTo(0);
				
				Intent intent = new Intent(MainActivity.this, DetailActivity.class);
				// position counts the pull-to-refresh header row, so position 1 maps to eventsData
				// index 0; index 0 of eventsData is itself the blank placeholder block added in
				// the 42 and 43 branches.
				intent.putExtra("event_id", eventsData.get(position-1).getEvent_id());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing removes this screen from the back stack once the detail screen starts.
				MainActivity.this.finish();
			     }
		});
		
		//读取信息数量
		new Thread() {
			// Startup loads in a fixed order: the unread count, then recommendations (type 0,
			// message 41), then the current mode's feed (message 42, which also closes the loading
			// dialog).
			public void run() {
				//get number of messages
				String preurl = "http://events.example/json/getUntreatedMessagesNum.action";
				String extras = HttpFunction.getMessage(preurl, client);
				if (extras != null) {
					try {
						JSONObject obj = new JSONObject(extras);
						// The count arrives as a string; a missing key or a parse failure is
						// caught, which leaves the stored count and the icon unchanged.
						int m = Integer.parseInt(obj.getString("messagesNum"));
						declare.getUserMessage().setMessageNum(m);
						if( m>0) mHandler.sendEmptyMessage(2);
						else mHandler.sendEmptyMessage(3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//获取默认事件，并添加
				String recurl = "http://events.example/json/showEvent.action?type="+0;
				getRecommendEventByUrl(recurl);
				int type = declare.getMainmode();
				String url = "http://events.example/json/showEvent.action?type="+type;
				getEventByUrl(url);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A quit dialog is shown on Back, and the key is consumed so the screen stays behind it.
			QuitDialog builder = new QuitDialog(this);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Uses cache slot 0: when the flag is set the database copy is read; otherwise HTTP is used,
	 * and only a non-null response is saved and flagged, so a failed request is retried on the
	 * next call.
	 */
	public void getRecommendEventByUrl(String url){
		String result;
		CacheStatus cs = declare.getCacheStatus();
		if( cs.getEventlist().get(0)) {
			DBManager dm = new DBManager(this);
			result = dm.queryEventListByType(0);
			dm.closeDB();
		} else {
			result = HttpFunction.getMessage(url, client);
			if (result != null) {
				DBManager dm = new DBManager(this);
				cs.getEventlist().set(0, true);
				dm.saveEventTypeList(0, result);
				dm.closeDB();
			}
		}
		// Runs on a worker thread and writes only the helper list; the UI thread copies it when it
		// handles message 41.
		helpRecsData.clear();
		helpRecsData.addAll(JSONFunction.parseEventMessageList(result));
		handler.sendEmptyMessage(41);
	}
	
	/**
	 * Same cache scheme, keyed by the main mode: the first load of mode 4 goes to the network,
	 * saves under 4 and sets flag 4, and later calls read the database until a pull-down clears
	 * the flag.
	 */
	public void getEventByUrl(String url){
		String result;
		CacheStatus cs = declare.getCacheStatus();
		if( cs.getEventlist().get(declare.getMainmode())) {
			System.out.println("缓存" + declare.getMainmode());
			DBManager dm = new DBManager(this);
			result = dm.queryEventListByType(declare.getMainmode());
			System.out.println(result);
			dm.closeDB();
		} else {
			result = HttpFunction.getMessage(url, client);
			System.out.println("网络" + declare.getMainmode());
			if (result != null) {
				DBManager dm = new DBManager(this);
				cs.getEventlist().set(declare.getMainmode(), true);
				dm.saveEventTypeList(declare.getMainmode(), result);
				System.out.println(result);
				dm.closeDB();
			}
		}
		helpEventsData.clear();
		helpEventsData.addAll(JSONFunction.parseEventMessageList(result));
		handler.sendEmptyMessage(42);
	}
	
	/**
	 * Page loads skip the cache entirely and append to helpEventsData, so the earlier pages stay
	 * in front of the new one.
	 */
	public void addEventByUrl(String url) {
		String result;
		result = HttpFunction.getMessage(url, client);
		List<EventMessage> newevents = JSONFunction.parseEventMessageList(result);
		if( newevents == null || newevents.size()== 0){
			// The toast must be posted to the UI thread because this method runs on a worker
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "已无更早的事件", Toast.LENGTH_SHORT).show();//已经到底了
				}
			});
		} else {
			helpEventsData.addAll(newevents);
		}
		// Sent in both branches, so the pull-up spinner stops even when no events came back.
		handler.sendEmptyMessage(43);
	}
	
	public void cancelprocess() {
		// Posts code 0 to `handler` from a separate thread; the handler still runs it on the main
		// thread, refreshing the list and dismissing the loading dialog.
		Thread thread = new Thread()
		{      
			public void run()           
			{        
			      Message msg = handler.obtainMessage();
				  msg.what = 0;
				  msg.sendToTarget();
			}
		};   
		thread.start();
	}
	
	/**
	 * eventsData and recEventsData back the adapter and change only inside `handler`; the two help
	 * lists are filled by worker threads and copied over.
	 */
	private List<EventMessage> eventsData=new ArrayList<EventMessage>();
	private List<EventMessage> recEventsData=new ArrayList<EventMessage>();
	private List<EventMessage> helpEventsData=new ArrayList<EventMessage>();
	private List<EventMessage> helpRecsData=new ArrayList<EventMessage>();
	
	private PullToRefreshListView mGuangchangListView;//pullList
	
	HttpClient client;
	Declare declare;
	MainAdapter listItemAdapter;
	MainListener mainlistener;
	
	public boolean open = false;
	
   /**
    * Registers the push alias on a background thread and logs the outcome on the UI thread.
    */
   class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        PushAgent mPushAgent;

        public AddAliasTask(String aliasString, PushAgent mPushAgent) {
            this.alias = aliasString;
            this.mPushAgent = mPushAgent;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
        	Boolean b ;
            try {
                // Any exception from the call is turned into false, so the log line below always
                // reports failure instead of the task crashing.
                b = this.mPushAgent.addAlias(this.alias, "SINA_WEIBO");
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Boolean.TRUE.equals treats a null result as a failure.
            if (Boolean.TRUE.equals(result)) {
                Log.i("Alias", "alias was set successfully.");
            } else {
                Log.i("Alias", "alias was not set successfully.");
            }
        }
    }
}
