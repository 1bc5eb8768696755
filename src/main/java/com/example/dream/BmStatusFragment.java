/*
 * One status tab: a pull-to-refresh list whose rows come from a server call chosen by state. State
 * 0 loads applied events with an offline cache, 1 the user's published events, 2 collections, and
 * any other value invitations. loadMessage records the tab index and the host activity, then a
 * background thread runs getMessageList, which replaces statuslist and posts code 4 so that the
 * main thread copies it into listItem, the list the adapter shows. A static flag shared by every
 * instance lets only one load run at a time. Taps and long presses are routed by state and
 * category to detail screens or dialogs, and the tab is recorded in Declare first so that
 * BmStatusActivity reopens it.
 */
package com.example.dream;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.StatusAdapter;
import com.example.bean.BmUserInfo;
import com.example.bean.StatusEvent;
import com.example.dialog.BottomManageEventDialog;
import com.example.dialog.BottomRemoveDialog;
import com.example.sqllite.DBManager;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class BmStatusFragment extends Fragment {

	private static final String KEY_CONTENT = "TestFragment:Content";

	StatusEvent se;
	private PullToRefreshListView mylistview;

	/**
	 * listItem belongs to the adapter and changes only on the main thread. statuslist is
	 * reassigned by the loader thread and read by the click handler.
	 */
	List<StatusEvent> listItem = new ArrayList<StatusEvent>();
	StatusAdapter listItemAdapter;

	List<StatusEvent> statuslist = new ArrayList<StatusEvent>();
	int nowmessageId = 0;
	BmStatusActivity activity;
	/**
	 * Shared by all instances: 1 means idle and 0 means getMessageList is running. Threads started
	 * by loadMessage spin until it is 1 again.
	 */
	private static volatile int key = 1;

	/**
	 * Tab index, set by loadMessage. A pull refresh reuses it, so loadMessage must have run once
	 * with a non-null activity before the list can refresh.
	 */
	int state = 0;

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 1 reloads with the stored state and activity, and code 0 is ignored.
			if (msg.what == 1) {
				loadMessage(state, activity);
				System.out.println("已刷新");
			} else if (msg.what == 0) {
			} else if (msg.what == 4) {

				// Runs on the main thread after a load. An empty result becomes a single
				// placeholder row of type 4 instead of a blank list, and onRefreshComplete ends
				// the pull animation.
				listItem.clear();
				if (statuslist.size() != 0) {
					listItem.addAll(statuslist);
				} else {
					StatusEvent se = new StatusEvent();
					se.setType(4);
					listItem.add(se);
				}

				listItemAdapter.notifyDataSetChanged();
				mylistview.onRefreshComplete();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			savedInstanceState.getParcelableArrayList(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contact_list, container, false);

		mylistview = (PullToRefreshListView) v.findViewById(R.id.contact_ListView);
		listItemAdapter = new StatusAdapter(getActivity(), listItem);
		mylistview.setAdapter(listItemAdapter);

		// ====================== 处理点击事件================================
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Clicks are ignored while statuslist is empty, which covers the placeholder row.
				// Positions run one ahead of the list index, so tapping position 3 reads
				// statuslist.get(2).
				if (statuslist.size() != 0) {
					if (state == 0) {
						// Each branch records its tab in Declare before leaving. Tab 0 is started
						// for a result so that BmStatusActivity.onActivityResult can reload it.
						activity.declare.setStatemode(0);
						Intent intent = new Intent(activity,
								BmUserTicketActivity.class);
						intent.putExtra("bm_status",
								statuslist.get(position - 1));
						startActivityForResult(intent, 0);
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} else if (state == 1) {
						activity.declare.setStatemode(1);
						se = statuslist.get(position - 1);
						
						// Published events branch on category. Category 0 opens DetailActivity, 1
						// loads the applicants and opens the applicant list, and 2 opens
						// YaoqingPublishDetailActivity. Any other category does nothing.
						if (se.getCategory() == 0) {
							Declare declare = (Declare) activity
									.getApplicationContext();
							declare.setDetailreturnTo(2);
							Intent intent = new Intent(activity,DetailActivity.class);
							intent.putExtra("event_id", se.getEvent_id());
							startActivity(intent);
							activity.overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
							activity.finish();
						} else if (se.getCategory() == 1) {
							// The applicant fetch is network work, so it runs off the main thread,
							// and the navigation is started from that thread once the list is
							// parsed.
							new Thread(){
								public void run(){
									List<BmUserInfo> bmlist = new ArrayList<BmUserInfo>();
									String url = "http://events.example/json/getAllApplyUsers.action?event_id="
											+ se.getEvent_id();
									String result = HttpFunction.getMessage(
											url, activity.client);
									bmlist = JSONFunction
											.parseBmUserInfoList(result,activity.client);
									// BmPublisherUserListActivity reads this event from Declare in
									// its onCreate and lists its bmlist, so both must be set
									// before startActivity.
									se.setBmlist(bmlist);
									Declare declare = (Declare) activity
											.getApplicationContext();
									declare.setInviteDetailReturnTo(1);
									Intent intent = new Intent(activity,
											BmPublisherUserListActivity.class);
									activity.declare.setStatusEvent(se);
									startActivity(intent);
									activity.overridePendingTransition(android.R.anim.fade_in,
											android.R.anim.fade_out);
									activity.finish();
								}
							}.start();
							
						}else if(se.getCategory() == 2){
							Intent intent = new Intent(activity,
									YaoqingPublishDetailActivity.class);
							intent.putExtra("bm_status", se);
							Declare declare = (Declare) activity
									.getApplicationContext();
							declare.setInviteDetailReturnTo(1);
							startActivity(intent);
							activity.overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
							activity.finish();
						}

					} else if (state == 2) {
						// Collected events always open DetailActivity.
						activity.declare.setStatemode(2);
						se = statuslist.get(position - 1);
						

						Declare declare = (Declare) activity
								.getApplicationContext();
						declare.setDetailreturnTo(2);
						Intent intent = new Intent(activity,DetailActivity.class);
						intent.putExtra("event_id", se.getEvent_id());
						startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						activity.finish();
					} else if (state == 3) {
						// Any other tab opens YaoqingDetailActivity with the tapped event.
						activity.declare.setStatemode(3);
						se = statuslist.get(position - 1);
						
						Declare declare = (Declare) activity
								.getApplicationContext();
						declare.setInviteDetailReturnTo(1);
						Intent intent = new Intent(activity,
								YaoqingDetailActivity.class);
						intent.putExtra("bm_status", statuslist.get(position - 1));
						startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						activity.finish();
					}
				}

			}

		});
		// Long press acts only on tabs 1 and 2, and it reads rows from listItem. Published events
		// other than category 2 get the management dialog, and collected events get the remove
		// dialog. Returning true consumes the press, so no click follows.
		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (state == 1) {
					if(listItem.get(position-1).getCategory()!=2){
						int event_id = listItem.get(position - 1).getEvent_id();
						BottomManageEventDialog.getBottomManageEventDialog(activity,
								event_id, listItem.get(position - 1));
					}
				} else if (state == 2) {
					int event_id = listItem.get(position - 1).getEvent_id();
					BottomRemoveDialog.getCancelCollectDialog(activity, event_id);
				}
				return true;
			}
		};
		mylistview.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);

		mylistview.setPullToRefreshEnabled(true);
		mylistview
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		// 列表不分页：上拉下拉都重新加载
		mylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Posts to the fragment's own handler instead of loading directly, so the reload goes
			// through loadMessage with the stored state.
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(1);
			}
		});

		return v;
	}

	public void loadMessage(int overstate, BmStatusActivity act) {
		state = overstate;
		activity = act;

		// The spin wait runs on this new thread, not the caller's, so the main thread is not held
		// while an earlier load finishes.
		new Thread() {
			public void run() {
				// wait until a running load has finished
				while(key==0){}
					getMessageList();
			}
		}.start();

	}

	public void getMessageList() {
		// Marks a load as running. The flag returns to 1 only after code 4 is posted at the end.
		key = 0;
		
		if (state == 0) {// 0为已报名标签状态
			// =============根据联网状态判断存取本地JSON
			String result;
			// Online, the fetched JSON is cached per user id through DBManager when it is
			// non-null. Offline, when isLixian is true, the cached JSON for that user is read
			// instead, so tab 0 still shows its last fetched data.
			if(!activity.declare.isLixian()){
				String url = "http://events.example/json/getAllApplys.action";
				result = HttpFunction.getMessage(url, activity.client);
				for (StatusEvent se : statuslist) {
					se.setType(0);
				}
				if (result != null) {
					// =============存取本地json
					DBManager dm = new DBManager(activity);
					dm.saveTicketJson(activity.declare.getUserMessage().getUser_id(),
							result);
					dm.closeDB();
				}
			}else{
				DBManager dm = new DBManager(activity);
				result = dm.queryTicketById(activity.declare.getUserMessage().getUser_id());
				dm.closeDB();
			}
			statuslist = JSONFunction.parseBmStatusUserMessageList(result,activity.client);

		} else if (state == 1) {// 1为报名管理标签状态
			String url = "http://events.example/json/getAllMyPubEvents.action";
			String result = HttpFunction.getMessage(url, activity.client);
			statuslist = JSONFunction
					.parseBmStatusPublisherMessageList(result,activity.client);
			// Each published event gets type 1, matching its tab index. Tabs 2 and 3 do the same
			// with their own numbers.
			for (StatusEvent se : statuslist) {
				se.setType(1);
			}

		} else if (state == 2) {// 2为已收藏标签状态
			String url = "http://events.example/json/getUserCollection.action";
			String result = HttpFunction.getMessage(url, activity.client);
			statuslist = JSONFunction.parseCollectEventList(result,activity.client);
			for (StatusEvent se : statuslist) {
				se.setType(2);
			}
		} else {
			
			String url = "http://events.example/json/getSpecifiedActivities.action";
			String result = HttpFunction.getMessage(url, activity.client);
			statuslist = JSONFunction
					.parseInviteMessageList(result);
			for (StatusEvent event : statuslist) {
				event.setType(3);
			}
			
		}
		// Code 4 hands the new statuslist to the main thread for display. Resetting the flag
		// afterwards lets the next waiting load proceed.
		handler.sendEmptyMessage(4);
		key=1;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
