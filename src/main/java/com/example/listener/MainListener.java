/*
 * Handles clicks on the main screen: the function buttons, the animated fan menu, nine drawer
 * entries, the pane toggle and four bottom tabs. Each click reads the MainActivity from the
 * clicked view's context and reads the Declare application object. The drawer keeps its selection
 * in Declare's main mode: resetViewColor reads the old mode to unhighlight that entry, then
 * drawer_button_act highlights the new one and stores its mode on a background thread. Publishing
 * and invitations need a positive user id; without one the login screen opens instead. Screen
 * switches start the target activity with a fade and then finish this one.
 */
package com.example.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dream.BmStatusActivity;
import com.example.dream.ContactActivity;
import com.example.dream.LogActivity;
import com.example.dream.MainActivity;
import com.example.dream.MessageActivity;
import com.example.dream.PublishActivity;
import com.example.dream.R;
import com.example.dream.UserCardActivity;
import com.example.dream.YaoqingActivity;
import com.example.util.Declare;
import com.example.util.MyAnimation;

@SuppressLint("NewApi")
public class MainListener implements View.OnClickListener{
	MainActivity activity;
	Declare declare;
	ImageButton home;
	boolean isLevel2Show = true;
	boolean isLevel3Show = true;
	RelativeLayout level2;
	RelativeLayout level3;
	ImageButton menu;
	@Override
	public void onClick(View v) {
		int backgroundColor;
		Context context = v.getContext();
		activity = null;
		if (context instanceof MainActivity) activity = (MainActivity)context;
		declare = (Declare)(activity.getApplicationContext());
		// Light grey marks the selected drawer entry; resetViewColor paints the previous entry
		// back to white.
		backgroundColor = Color.parseColor("#f1f1f1");
		switch(v.getId()){
		case R.id.function_button1:
			// Code 1 is the same message drawer_button_act sends after changing the mode.
			activity.mHandler.sendEmptyMessage(1);
			break;
		case R.id.function_button2:
			// A user id above 0 counts as logged in; 0 or below opens the login screen with a
			// toast extra of 0.
			if(declare.getUserMessage().getUser_id()>0){
				Intent intent = new Intent(activity,PublishActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}else {
				Intent intent = new Intent(activity,
						LogActivity.class);
				intent.putExtra("toast", 0);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
			break;
		case R.id.function_button3:
			if(declare.getUserMessage().getUser_id()>0){
				Intent intent = new Intent(activity,YaoqingActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}else {
				Intent intent = new Intent(activity,
						LogActivity.class);
				intent.putExtra("toast", 0);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
			break;
		case R.id.function_button:
			// Clicks are ignored while an animation runs, so the open flag always matches the last
			// animation that was started.
			if(activity.animatorSet!=null && activity.animatorSet.isRunning()) break;
			// The open flag toggles: when closed, set 1 plays and marks it open; when open, set 2
			// plays and marks it closed.
			if(!activity.open){
				activity.animatorSet = MyAnimation.getAnimSet1(activity.iv1, activity.iv2, activity.iv3, activity.iv);
				activity.animatorSet.start();
				activity.open = true;
			}else{
				activity.animatorSet = MyAnimation.getAnimSet2(activity.iv1, activity.iv2, activity.iv3, activity.iv);
				activity.animatorSet.start();
				activity.open = false;
			}
			break;
		case R.id.drawer_button1:
			// resetViewColor must run before drawer_button_act, because it reads the mode that is
			// still current. Example: with mode 3, clicking entry 5 whitens entry 3 and greys its
			// text, gives entry 5 the light grey background and blue text, and then the thread
			// sets mode 5.
			if(true) {
				resetViewColor();
				activity.button1.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button1_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button1_text);
				drawer_button_act(iv,tv,1);
			}
			break;
		case R.id.drawer_button2:
			if(true) {
				resetViewColor();
				activity.button2.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button2_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button2_text);
				drawer_button_act(iv,tv,2);
			}
			break;
		case R.id.drawer_button3:
			if(true) {
				resetViewColor();
				activity.button3.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button3_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button3_text);
				drawer_button_act(iv,tv,3);
			}
			break;
		case R.id.drawer_button4:
			if(true) {
				resetViewColor();
				activity.button4.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button4_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button4_text);
				drawer_button_act(iv,tv,4);
			}
			break;
		case R.id.drawer_button5:
			if(true) {
				resetViewColor();
				activity.button5.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button5_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button5_text);
				drawer_button_act(iv,tv,5);
			}
			break;
		case R.id.drawer_button6:
			if(true) {
				resetViewColor();
				activity.button6.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button6_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button6_text);
				drawer_button_act(iv,tv,6);
			}
			break;
		case R.id.drawer_button7:
			if(true) {
				resetViewColor();
				activity.button7.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button7_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button7_text);
				drawer_button_act(iv,tv,7);
			}
			break;
		case R.id.drawer_button8:
			if(true) {
				resetViewColor();
				activity.button8.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button8_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button8_text);
				drawer_button_act(iv,tv,8);
			}
			break;
		case R.id.drawer_button9:
			if(true) {
				resetViewColor();
				activity.button9.setBackgroundColor(backgroundColor);
				ImageView iv = (ImageView)activity.findViewById(R.id.drawer_button9_logo);
				TextView tv = (TextView)activity.findViewById(R.id.drawer_button9_text);
				drawer_button_act(iv,tv,9);
			}
			break;
		case R.id.main_arrowback:
			// Toggles the side pane between open and closed.
			if(activity.mPaneLayout.isOpen()){
				activity.mPaneLayout.closePane();
			}else{
				activity.mPaneLayout.openPane();
			}
			break;
		// The bottom tabs open their screens without checking the user id.
		case R.id.bottom_bm:
			Intent intent1 = new Intent(activity,BmStatusActivity.class);
			activity.startActivity(intent1);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.bottom_message:
			Intent intent2 = new Intent(activity,MessageActivity.class);
			activity.startActivity(intent2);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.bottom_contact:
			Intent intent3 = new Intent(activity,ContactActivity.class);
			activity.startActivity(intent3);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.bottom_setting:
			Intent intent4 = new Intent(activity,UserCardActivity.class);
			activity.startActivity(intent4);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		default:
			break;
		}	
	}
	/**
	 * Colours the text at once on the calling thread. The thread then stores the mode, waits 150
	 * ms, closes the pane and sends code 1. An interrupted sleep prints its trace and the
	 * remaining steps still run.
	 */
	public void drawer_button_act(ImageView iv,TextView tv,final int mode){
		tv.setTextColor(Color.parseColor("#69b8ea"));
		new Thread(){
			public void run(){
				declare.setMainmode(mode);		
				try {
					sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.mPaneLayout.closePane();
				activity.mHandler.sendEmptyMessage(1);
			}
		}.start();		
	}
	public void resetViewColor(){
		// Modes 1 to 9 map to button1 through button9; any other value, such as a mode that was
		// never set, changes nothing.
		int i = declare.getMainmode();
		int backgroundColor = Color.parseColor("#ffffff");
		switch(i){
		case 1: 
			activity.button1.setBackgroundColor(backgroundColor);
			TextView tv = (TextView)activity.findViewById(R.id.drawer_button1_text);
			// Only the background and the text colour are reset; the entry's logo is left as it
			// is.
			tv.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 2: 
			activity.button2.setBackgroundColor(backgroundColor);
			TextView tv3 = (TextView)activity.findViewById(R.id.drawer_button2_text);
			tv3.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 3: 
			activity.button3.setBackgroundColor(backgroundColor);
			TextView tv1 = (TextView)activity.findViewById(R.id.drawer_button3_text);
			tv1.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 4: 
			activity.button4.setBackgroundColor(backgroundColor);
			TextView tv2 = (TextView)activity.findViewById(R.id.drawer_button4_text);
			tv2.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 5: 
			activity.button5.setBackgroundColor(backgroundColor);
			TextView tv4 = (TextView)activity.findViewById(R.id.drawer_button5_text);
			tv4.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 6: 
			activity.button6.setBackgroundColor(backgroundColor);
			TextView tv5 = (TextView)activity.findViewById(R.id.drawer_button6_text);
			tv5.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 7: 
			activity.button7.setBackgroundColor(backgroundColor);
			TextView tv6 = (TextView)activity.findViewById(R.id.drawer_button7_text);
			tv6.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 8: 
			activity.button8.setBackgroundColor(backgroundColor);
			TextView tv7 = (TextView)activity.findViewById(R.id.drawer_button8_text);
			tv7.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		case 9: 
			activity.button9.setBackgroundColor(backgroundColor);
			TextView tv8 = (TextView)activity.findViewById(R.id.drawer_button9_text);
			tv8.setTextColor(Color.parseColor("#b4b4b4"));
			break;
		}
	}
}
