/*
 * Hosts the status tabs in a ViewPager, with an underline indicator and a bottom navigation bar.
 * onCreate picks the layout, the click listener and the fragment adapter by user type: 0 gets
 * BmStatusFragmentAdapter, and any other type gets BmStatusFragmentAdapter2. It then opens the tab
 * index kept in Declare. Results posted to handler show toasts or dialogs, and after a removal
 * handler forwards code 1 to mHandler, which tells the current tab's BmStatusFragment to reload.
 * The casts in mHandler and onActivityResult rely on the same user-type test that onCreate makes.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.dialog.QuitDialog;
import com.example.dialog.ShangxianDialog;
import com.example.listener.BmStatusListener;
import com.example.listener.BmStatusListener2;
import com.example.util.Declare;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import org.apache.http.client.HttpClient;

public class BmStatusActivity extends FragmentActivity {

	/**
	 * Registered with Declare in onCreate. Codes 1 and 3 show a toast and then reload the visible
	 * tab through mHandler. Code 2 shows the String carried in msg.obj, and code 10 shows a
	 * network toast. Code 99 shows ShangxianDialog only when a tab other than the first is
	 * visible.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(BmStatusActivity.this, "已取消收藏",
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(1);
			} else if (msg.what == 3) {
				Toast.makeText(BmStatusActivity.this, "已删除事件", Toast.LENGTH_SHORT)
						.show();
				mHandler.sendEmptyMessage(1);
			} else if (msg.what == 2) {
				String error = (String) msg.obj;
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 10) {
				Toast.makeText(BmStatusActivity.this, "当前网络不畅，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 99) {
				if (mPager.getCurrentItem() != 0) {
					ShangxianDialog builder = new ShangxianDialog(
							BmStatusActivity.this);
					AlertDialog dialog = builder.create();
					dialog.show();

				}
			}
		}

	};

	/**
	 * Code 1 asks the fragment on the current page to reload by sending it code 1. The adapter is
	 * cast by user type, and that type must match the adapter chosen in onCreate or the cast
	 * fails.
	 */
	public Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int state = mPager.getCurrentItem();
				if(declare.getUserMessage().getUserType()==0){
					BmStatusFragment fra = ((BmStatusFragmentAdapter) mAdapter)
							.getFragment(state);
					fra.handler.sendEmptyMessage(1);
				}else{
					BmStatusFragment fra = ((BmStatusFragmentAdapter2) mAdapter)
							.getFragment(state);
					fra.handler.sendEmptyMessage(1);
				}
				
			}
			super.handleMessage(msg);
		}
	};

	PageIndicator mIndicator;
	public FragmentPagerAdapter mAdapter;
	public ViewPager mPager;
	public AlertDialog dialog;
	public Declare declare;
	public HttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		declare = (Declare) getApplicationContext();
		client = declare.getClient();
		// 设置菜单标签状态
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		
		View.OnClickListener bmStatusListener;
		// User type 0 gets the bm_status layout with two extra buttons, bm_listbutton3 and
		// bm_listbutton4. Those buttons are wired only in this branch.
		if(declare.getUserMessage().getUserType()==0){
			setContentView(R.layout.bm_status);
			
			bmStatusListener = new BmStatusListener();
			findViewById(R.id.bm_listbutton3).setOnClickListener(bmStatusListener);
			findViewById(R.id.bm_listbutton4).setOnClickListener(bmStatusListener);
			
			mAdapter = new BmStatusFragmentAdapter(getSupportFragmentManager(), BmStatusActivity.this);
		}else{
			setContentView(R.layout.bm_status2);
			
			bmStatusListener = new BmStatusListener2();
			mAdapter = new BmStatusFragmentAdapter2(getSupportFragmentManager(), BmStatusActivity.this);
		}
		
		// A message count of zero switches the message icon to its inactive image.
		if(declare.getUserMessage().getMessageNum()==0){
			((ImageView) findViewById(R.id.bottom_message_img)).setImageResource(R.drawable.navigation_message_inactive);
		}else{
			((ImageView) findViewById(R.id.bottom_message_img)).setImageResource(R.drawable.navigation_message);
		}

		((ImageView) findViewById(R.id.bottom_bm_img))
				.setImageResource(R.drawable.navigation_events_active);

		// Both listener types handle the shared bottom bar and the first two tab buttons.
		findViewById(R.id.bottom_square).setOnClickListener(bmStatusListener);
		findViewById(R.id.bottom_contact).setOnClickListener(bmStatusListener);
		findViewById(R.id.bottom_message).setOnClickListener(bmStatusListener);
		findViewById(R.id.bottom_setting).setOnClickListener(bmStatusListener);


		findViewById(R.id.bm_listbutton1).setOnClickListener(bmStatusListener);
		findViewById(R.id.bm_listbutton2).setOnClickListener(bmStatusListener);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(mPager);
		indicator.setFades(false);
		mIndicator = indicator;

		// Reopens the tab that BmStatusFragment recorded with setStatemode before leaving this
		// screen. For example, returning after tapping an item on the third tab gives index 2.
		mPager.setCurrentItem(declare.getStatemode());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and asks for confirmation through QuitDialog instead of closing
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QuitDialog builder = new QuitDialog(BmStatusActivity.this);
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BmStatusFragment starts the ticket screen with startActivityForResult, and that result
		// arrives here. Result code 1 for user type 0 reloads page 0. Any other result or user
		// type only reaches the default handling.
		if(resultCode==1&&declare.getUserMessage().getUserType()==0){
			BmStatusFragment fra = ((BmStatusFragmentAdapter) mAdapter).getFragment(0);
			fra.handler.sendEmptyMessage(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
