/*
 * Shows a group's public home page from a GroupMessage passed in the launching intent, together
 * with a returnTo code. It fills the header fields, loads the avatar through ImageLoader, and
 * lists the group's events through HomeEventAdapter. Tapping an event stores the group and its
 * return code in Declare before opening DetailActivity and finishing, so the detail screen can
 * find its way back. The button clicks go to a GroupHomeListener, and the handler updates the
 * follower count when message 2 arrives.
 */
package com.example.dream;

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
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.HomeEventAdapter;
import com.example.bean.EventMessage;
import com.example.bean.GroupMessage;
import com.example.listener.DetailAvatarListener;
import com.example.listener.GroupHomeListener;
import com.example.util.ConfigParameter;
import com.example.util.Declare;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.client.HttpClient;

public class GroupHomeActivity extends MyActivity {
	/**
	 * A code carried from the launching intent and passed on to Declare when an event is opened,
	 * so the return path survives this activity finishing.
	 */
	public int returnTo;
	HttpClient client;
	Declare declare;
	public GroupMessage gm;

	public ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_public);
		// The intent must carry extras with a groupMessage entry, or getExtras and the later gm
		// calls throw.
		gm = (GroupMessage) getIntent().getExtras().get("groupMessage");
		returnTo = getIntent().getExtras().getInt("returnTo");
		declare = (Declare) getApplicationContext();
		client = declare.getClient();

		declare.setActiveMenu(GroupHomeActivity.this);
		GroupHomeListener gl = new GroupHomeListener();
		findViewById(R.id.homepage_public_arrowback).setOnClickListener(gl);
		findViewById(R.id.miyu).setOnClickListener(gl);
		findViewById(R.id.focus).setOnClickListener(gl);

		ImageView avatarView = (ImageView) findViewById(R.id.homepage_public_avatar);		
		DetailAvatarListener dal = new DetailAvatarListener(avatarView);
		String pathString = "http://backend.example/" + gm.getAvatarPath();
		ImageLoader.getInstance().loadImage(pathString,
				ConfigParameter.avatarOptions, dal);
		TextView name = (TextView) findViewById(R.id.homepage_name);
		name.setText(gm.getGroupName());
		TextView guanzhu_num = (TextView) findViewById(R.id.homepage_public_follow_num);
		// The count is written as plain integer text, which lets the handler later parse it back
		// with Integer.parseInt.
		guanzhu_num.setText(gm.getFollowsNum() + "");
		TextView message = (TextView) findViewById(R.id.homepage_public_message);
		message.setText(gm.getDescription());
		TextView notice = (TextView) findViewById(R.id.homepage_public_notice);
		notice.setText(gm.getNotice());
		ListView lvListView = (ListView) findViewById(R.id.homepage_public_events);
		// An empty list gets one placeholder event with home_type -1, so the adapter still has a
		// row to draw; real events are all marked 1. For example, a group with no events shows one
		// placeholder row, and the click listener ignores it.
		if (gm.getEventlist().size() == 0) {
			EventMessage em = new EventMessage();
			em.setHome_type(-1);
			gm.getEventlist().add(em);
		} else {
			for (EventMessage eventMessage : gm.getEventlist()) {
				eventMessage.setHome_type(1);
			}
		}
		HomeEventAdapter adapter = new HomeEventAdapter(GroupHomeActivity.this,
				gm.getEventlist());
		lvListView.setAdapter(adapter);
		// 匿名内部类点击事件
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Placeholder rows (home_type -1) do nothing when tapped.
				if (gm.getEventlist().get(position).getHome_type() != -1) {
					int event_id = gm.getEventlist().get(position).getEvent_id();
					// The group and its return code are saved in Declare before finish(), because
					// this activity and its fields are gone once DetailActivity runs.
					declare.setGroupHomeUser(gm);
					declare.setGroupHomeReturnTo(returnTo);
					Intent intent = new Intent(GroupHomeActivity.this, DetailActivity.class);
					intent.putExtra("event_id", event_id);
					// The detail screen is told to return to target 4.
					declare.setDetailreturnTo(4);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 设置动画
					finish();
				}
			}
		});

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.homepage_public_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 adds one to the follower count shown on screen. For example, text "12"
			// becomes "13"; the count is not fetched again.
			if (msg.what == 2) {
				TextView tView = (TextView) findViewById(R.id.homepage_public_follow_num);
				int num = Integer.parseInt(tView.getText().toString()) + 1;
				tView.setText(num + "");
				Toast.makeText(GroupHomeActivity.this, "关注成功",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				String errorMessage = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			}
			// A separate if rather than else-if, but codes 2, 3 and 10 are distinct, so at most
			// one branch runs.
			if (msg.what == 10) {
				Toast.makeText(GroupHomeActivity.this, "当前网络不畅，请稍后再试",
						Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
		}
	};

}
