/*
 * Runs the contacts screen: a ViewPager of contact fragments with an underline indicator, tab
 * buttons, a search button and a bottom navigation bar, all handled by one ContactListener. The
 * activity registers its handler with the Declare application object, which receives results of
 * contact actions. After a friend is deleted (1) or unfollowed (3), a toast is shown and mHandler
 * asks the visible page's fragment to reload. Result 2 shows an error string and 10 reports a
 * network failure. Back opens a quit dialog instead of leaving.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.UserMessage;
import com.example.dialog.QuitDialog;
import com.example.listener.ContactListener;
import com.example.util.Declare;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class ContactActivity extends FragmentActivity {
	public List<UserMessage> friendList = new ArrayList<UserMessage>();
	public ContactFragmentAdapter mAdapter;
	public ViewPager mPager;
	PageIndicator mIndicator;
	public HttpClient client;
	public AlertDialog dialog;
	public Declare declare;

	/**
	 * Results 1 and 3 go through mHandler as a separate message, so the page refresh runs after
	 * this message has been handled. Result 2 must carry a String in obj.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 删除好友返回
				Toast.makeText(getApplicationContext(), "您已删除该好友",
						Toast.LENGTH_SHORT).show();
				
				mHandler.sendEmptyMessage(1);
			} else if(msg.what == 3) {
				Toast.makeText(getApplicationContext(), "您已取消关注",
						Toast.LENGTH_SHORT).show();
				
				mHandler.sendEmptyMessage(1);
				
			} else if (msg.what == 2) {
				String errorMessage = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 10){
				Toast.makeText(ContactActivity.this,
						"当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}



		}
	};

	public Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			if (msg.what == 1) {

				// Only the page shown now is told to reload, and other pages keep their current
				// lists. The lookup goes by page index into the adapter's fragments.
				int state = mPager.getCurrentItem();

				ContactFragment fra = mAdapter.getFragment(state);

				fra.handler.sendEmptyMessage(1);

			}
			else{
				
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact2);
		declare = (Declare) getApplicationContext();
		client = declare.getClient();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		ContactListener contactListener = new ContactListener();
		findViewById(R.id.bottom_square).setOnClickListener(contactListener);
		findViewById(R.id.bottom_bm).setOnClickListener(contactListener);
		findViewById(R.id.bottom_message).setOnClickListener(contactListener);
		findViewById(R.id.bottom_setting).setOnClickListener(contactListener);
		findViewById(R.id.contact_listbutton1).setOnClickListener(
				contactListener);
		findViewById(R.id.contact_listbutton2).setOnClickListener(
				contactListener);
		findViewById(R.id.contact_listbutton3).setOnClickListener(
				contactListener);
		findViewById(R.id.search_friend).setOnClickListener(
				contactListener);
		// The message tab icon is dimmed when the user has no messages and shows the normal icon
		// otherwise.
		if (declare.getUserMessage().getMessageNum() == 0) {
			((ImageView) findViewById(R.id.bottom_message_img))
					.setImageResource(R.drawable.navigation_message_inactive);
		} else
			((ImageView) findViewById(R.id.bottom_message_img))
					.setImageResource(R.drawable.navigation_message);
		((ImageView) findViewById(R.id.bottom_contact_img))
				.setImageResource(R.drawable.navigation_friends_active_android);

		// The adapter is given this activity so it can reach its fields when it builds pages.
		mAdapter = new ContactFragmentAdapter(getSupportFragmentManager(), this);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFades(false);
		mIndicator = indicator;

		// The screen opens on the page whose index is stored in Declare's contact mode.
		mPager.setCurrentItem(declare.getContactmode());
		// For users of type 1, the first tab is relabelled to list who follows them.
		if(declare.getUserMessage().getUserType() == 1){
			((TextView)(findViewById(R.id.contact_listbutton1))).setText("关注我的");
		}
		 
		
         
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back shows a quit confirmation dialog and is consumed, so the screen stays behind it.
			QuitDialog builder = new QuitDialog(this);
			AlertDialog ad = builder.create();
			ad.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
