/*
 * Shows one published event and its applicants. onCreate reads the StatusEvent left in the shared
 * Declare application object, fills the header text views, and lists the applicants copied from
 * that event's bmlist. Tapping an applicant opens BmPublisherUserDetailActivity and closes this
 * screen. The handler is registered with Declare so that other code can post result codes that
 * show toasts or dismiss the progress dialog.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.UserListAdapter;
import com.example.bean.BmUserInfo;
import com.example.bean.StatusEvent;
import com.example.dialog.MyDialog;
import com.example.listener.BmPublisherUserListListener;
import com.example.util.Declare;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class BmPublisherUserListActivity extends MyActivity {
	public List<BmUserInfo> bmlist;
	/**
	 * Message codes: 1 shows a success toast, 10 shows a network-failure toast and dismisses
	 * myDialog if it is showing, and 30 only dismisses myDialog. Any other code is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(BmPublisherUserListActivity.this, "发送成功！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 10) {
				Toast.makeText(BmPublisherUserListActivity.this, "当前网络不畅，请稍后再试",
						Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}else if(msg.what == 30){
				if(myDialog.isShowing()){
					myDialog.dismiss();
				}
			}
		}
	};
	public ProgressDialog myDialog;
	UserListAdapter adapter;
	private PullToRefreshListView mylistview;
	Declare declare;
	HttpClient client;

	public StatusEvent se;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launched_event_detail);
		// MyDialog is stored in a ProgressDialog field, which lets the handler test isShowing and
		// dismiss it.
		myDialog = new MyDialog(this);
		mylistview = (PullToRefreshListView) findViewById(R.id.bm_user_list_listView);
		declare = (Declare) getApplicationContext();
		//设置菜单标签状态
		declare.setActiveMenu(this);
		// Replaces whatever handler Declare held before, so messages posted through Declare reach
		// this screen while it is active.
		declare.setHandler(handler);
		client = declare.getClient();
		
		BmPublisherUserListListener userlistener = new BmPublisherUserListListener();
		findViewById(R.id.bm_user_list_arrowback).setOnClickListener(
				userlistener);
		findViewById(R.id.bm_publisher_validation_check).setOnClickListener(
				userlistener);
		findViewById(R.id.bm_publisher_send_message).setOnClickListener(
				userlistener);
		findViewById(R.id.launched_chakan_huodong).setOnClickListener(
				userlistener);

		
		// The StatusEvent must already be stored in Declare, and BmStatusFragment does this just
		// before starting this activity. Each getter is concatenated with an empty string so that
		// numbers and nulls become text for setText.
		se = declare.getStatusEvent();
		((TextView) findViewById(R.id.bm_publisher_user_list_num))
				.setText(se.getPeo_num()+"");
		((TextView) findViewById(R.id.bm_publisher_user_list_total))
				.setText(se.getTotal_num()+"");
		((TextView) findViewById(R.id.launched_event_detail_title)).setText(se
				.getEvent_title()+"");

		((TextView) findViewById(R.id.launched_event_detail_time)).setText(se
				.getEvent_time()+"");
		((TextView) findViewById(R.id.launched_event_detail_location))
				.setText(se.getEvent_location()+"");
		
		((TextView) findViewById(R.id.launched_event_detail_note))
				.setText("备注：" + se.getRemark());
		declare.setBm_event_id(se.getEvent_id());

		// bmlist is created empty, handed to the adapter, and filled only at the end of onCreate.
		// The adapter and Declare share this same list object, so a change to bmlist shows in
		// both.
		bmlist = new ArrayList<BmUserInfo>();
		adapter = new UserListAdapter(BmPublisherUserListActivity.this,
				bmlist);
		mylistview.setAdapter(adapter);
		
		mylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});


		mylistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								BmPublisherUserListActivity.this,
								BmPublisherUserDetailActivity.class);
						// Row positions run one ahead of bmlist, so tapping position 1 reads
						// bmlist.get(0). The chosen applicant travels as an intent extra.
						intent.putExtra("bm_user", bmlist.get(position - 1));
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);

						// The screen finishes after opening the detail, so it is not kept beneath
						// it.
						BmPublisherUserListActivity.this.finish();
					}

				});
		
		bmlist.addAll(se.getBmlist());
		declare.setBmlist(bmlist);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the arrow-back button's listener, and the key event is then still
		// passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			findViewById(R.id.bm_user_list_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
