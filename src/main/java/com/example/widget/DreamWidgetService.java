/*
 * Keeps a home-screen widget showing the first event from a JSON feed. onCreate registers a
 * receiver for the refresh action, takes the shared HTTP client and starts a timer. After a 7
 * second delay, the timer fetches the feed every 7 seconds, but only while Wi-Fi is connected;
 * refreshNow runs the same fetch on demand without that check. Both store the first parsed event
 * in em and send message 0 to handler, which writes the event into the widget in a highlight
 * colour and, two seconds later, sends message 1 to turn the content text black. The service
 * publishes itself through ConfigParameter.myservice so the receiver can reach refreshNow, and
 * clears that reference on destroy.
 */
package com.example.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.example.bean.EventMessage;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.example.util.MyClient;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;

public class DreamWidgetService extends Service{
	
	/**
	 * One RemoteViews is reused by both handler messages, so message 1 only changes the colour and
	 * resends the texts that message 0 already set.
	 */
	private RemoteViews remoteViews;
	HttpClient client;
	/**
	 * Holds the latest event; it is written on the timer or refresh thread and read in handler
	 * after sendEmptyMessage(0).
	 */
	EventMessage em;
	Timer mTimer;
	WidgetReceiver receiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onCreate(){
		super.onCreate();
		//注册广播接收器
		IntentFilter intentFilter=new IntentFilter("com.example.myWidget.refresh");
		receiver = new WidgetReceiver();
		registerReceiver(receiver, intentFilter); 
		
		client = MyClient.getHttpClient();
		//创建remoteviews	
		remoteViews=new RemoteViews(getApplication().getPackageName(),R.layout.dream_widget_4x2);
		
		mTimer = new Timer();
		// Runs on the Timer's own background thread, so the network call stays off the main thread
		// and widget changes go through handler.
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				if(isWifiConnected()){
					String addr = "http://events.example/json/showEvent.action?mode=1";
					if (client != null) {
							String message = HttpFunction.getMessage(addr, client);
							List<EventMessage> emsg = JSONFunction.parseEventMessageList(message);
							
							// A null or empty list leaves em and the widget unchanged.
							if (emsg != null && emsg.size() != 0) {
								em = emsg.get(0);
								handler.sendEmptyMessage(0);
							}
					}
				}
			}
		}, 7000, 7000);
		
		ConfigParameter.myservice = this;
	}
	
	/**
	 * Runs the request on its own thread, so the receiver's call leaves the main thread free.
	 */
	public void refreshNow(){
		System.out.println("refresh now");
		String addr = "http://events.example/json/showEvent.action?mode=1";
		if (client != null) {
			new Thread() {
				public void run() {
					String message = HttpFunction.getMessage(addr, client);
					List<EventMessage> emsg = JSONFunction.parseEventMessageList(message);
					
					if (emsg != null && emsg.size() != 0) {
						em = emsg.get(0);
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}
	
	public int onStartCommand(Intent intent, int flags, int startId)   {    
		// Sets the reference again on every start, so the receiver can reach this instance.
		ConfigParameter.myservice = this;
		return super.onStartCommand(intent, flags, startId);    
	}
	
	/**
	 * Undoes what onCreate set up: the static reference, the receiver registration and the timer.
	 */
	public void onDestroy(){
		client = null;
		ConfigParameter.myservice = null;
		unregisterReceiver(receiver);
		mTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Created during field initialisation, so it runs on the thread that constructs the service;
	 * message 0 shows em and message 1 ends the highlight.
	 */
	public Handler handler=new Handler()
	{
	@Override
	public void handleMessage(Message msg)
	{
	if (msg.what == 0) {
		remoteViews.setTextColor(R.id.message_content, Color.parseColor("#97FFFF"));
		remoteViews.setTextViewText(R.id.message_name, em.getUser_name() + " 发布了新活动");
		remoteViews.setTextViewText(R.id.message_content, em.getEvent_title());
		remoteViews.setTextViewText(R.id.message_time, em.getPublish_time());
		ComponentName componentName=new ComponentName(getApplication(),MyWidget.class);
	    AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(getApplication());
	    appWidgetManager.updateAppWidget(componentName, remoteViews);    
	             //更新widget
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		},2000);
		
	}
	else if (msg.what == 1) {
		remoteViews.setTextColor(R.id.message_content, Color.parseColor("#000000"));
		ComponentName componentName=new ComponentName(getApplication(),MyWidget.class);
	    AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(getApplication());
	    appWidgetManager.updateAppWidget(componentName, remoteViews);    
	}	
	}
	};
	
	
	
	
	private boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState(); // wifi
		boolean b = true;
		// Only the CONNECTED state gives true; any other state, such as CONNECTING, gives false.
		if (wifi.toString().equals("CONNECTED")) {
			b = true;
		}
		else{
			b = false;
		}
		return b;
	}
	
	/*定义广播接收器*/
	class WidgetReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	String action=intent.getAction();

	if(action.equals("com.example.myWidget.refresh"))
	{
		// Uses the static reference; the receiver is unregistered when the service is destroyed.
		ConfigParameter.myservice.refreshNow();
	}
	}
	}

	

	
}
