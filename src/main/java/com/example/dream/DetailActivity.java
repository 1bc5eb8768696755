/*
 * Shows one event and its comments in a pull-to-refresh list, and lets the user reply to a
 * comment, collect the event, share it or sign up for it. onCreate loads the event on a worker
 * thread, first from the local DBManager cache and otherwise over HTTP, and then posts message 4
 * to handler. Message 4 rebuilds listItem with the event at index 0, followed by the comment rows.
 * Pull-down and pull-up go through mHandler, which starts worker threads that replace or extend
 * the shared comments list and then post 4 again. handler is also registered with the Declare
 * application object, which can post the other message codes to it.
 */
package com.example.dream;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.DetailAdapter;
import com.example.bean.CommentMessage;
import com.example.bean.EventMessage;
import com.example.bean.NewCheckMessage;
import com.example.dialog.MyDialog;
import com.example.listener.DetailListener;
import com.example.sqllite.DBManager;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;
import com.yaming.titlepup.ActionItem;
import com.yaming.titlepup.TitlePopup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class DetailActivity extends MyActivity
{

	/**
	 * Taken from Declare in onCreate and used for every HTTP request and JSON parse in this
	 * activity.
	 */
	HttpClient client;
	private PullToRefreshListView mylistview;

	DetailAdapter listItemAdapter;
	ImageView detail_dianzan;
	ImageView detail_dianzan2;
	public EventMessage eventMessage;
	/**
	 * Backs the adapter. Index 0 is the event; each later entry is a comment copied into an
	 * EventMessage, or a single entry with no_content set when there are zero comments.
	 */
	public List<EventMessage> listItem = new ArrayList<EventMessage>();
	public int event_id;
	public ImageView iv, iv1, iv2, iv3;
	Declare declare;
	public TitlePopup titlePopup;
	public boolean open = false;
	public ProgressDialog myDialog;
	public DetailListener detailListener;
	public AnimatorSet animatorSet;
	public EditText detail_reply_text;

	/**
	 * Set when a row with a user name is tapped. Cleared by backspace on an empty reply field or
	 * by handler message 11.
	 */
	public boolean is_reply = false;
	public String replyName;

	/**
	 * mController is a final field set by its initializer when the object is constructed, so it is
	 * ready here even though it is declared at the end of the class.
	 */
	public void initShare()
	{
		mController.getConfig().setPlatforms(SHARE_MEDIA.RENREN,
		        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
		String appID = "YOUR_WEIXIN_APP_ID";
		String contentUrl = "http://www.umeng.com/social";
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
		        appID, contentUrl);
		wxHandler.setToCircle(true);

		wxHandler.setContentURL("http://www.baidu.com");
		wxHandler.setWXTitle("友盟社会化组件还不错...");
		UMWXHandler wxCircleHandler = mController.getConfig()
		        .supportWXCirclePlatform(this, appID, contentUrl);
		wxCircleHandler.setContentURL("http://www.baidu.com");
		wxCircleHandler.setCircleTitle("测试组件");
		wxCircleHandler.setShowWords("测试微信朋友圈");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_detail);

		// The dialog stays up until handler receives 3, 4, 10 or 30.
		myDialog = new MyDialog(this);
		myDialog.show();
		myDialog.setContentView(R.layout.loading_process_dialog_anim);

		initShare();// 初始化分享的功能
		mylistview = (PullToRefreshListView) findViewById(R.id.detail_ListView);

		// The launching Intent must carry extras; a missing "event_id" key gives 0.
		event_id = getIntent().getExtras().getInt("event_id");

		// Works only when the application class is Declare.
		declare = (Declare) getApplicationContext();
		declare.setEvent_id(event_id);
		client = declare.getClient();
		declare.setActiveMenu(this);
		declare.setHandler(handler);

		detailListener = new DetailListener();
		findViewById(R.id.detail_arrowback).setOnClickListener(detailListener);
		findViewById(R.id.detail_reply_button).setOnClickListener(
		        detailListener);

		iv = (ImageView) findViewById(R.id.function_button);
		iv1 = (ImageView) findViewById(R.id.function_button1);
		iv2 = (ImageView) findViewById(R.id.function_button2);
		iv3 = (ImageView) findViewById(R.id.function_button3);

		iv.setOnClickListener(detailListener);
		iv1.setOnClickListener(detailListener);
		iv2.setOnClickListener(detailListener);
		iv3.setOnClickListener(detailListener);

		detail_dianzan = (ImageView) findViewById(R.id.detail_dianzan);
		detail_dianzan2 = (ImageView) findViewById(R.id.detail_dianzan2);

		listItemAdapter = new DetailAdapter(DetailActivity.this, listItem);
		mylistview.setAdapter(listItemAdapter);

		// Pulling down reloads the newest comments; pulling up fetches older ones. Both are routed
		// through mHandler, not handler.
		mylistview.setMode(PullToRefreshBase.Mode.BOTH);
		mylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mHandler.sendEmptyMessage(1);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mHandler.sendEmptyMessage(0);
			}
		});
		mylistview.setOnItemClickListener(onItemClickListener);

		detail_reply_text = (EditText) findViewById(R.id.detail_reply_text);
		// Returning false lets the EditText still handle the key. The listener runs for both key
		// down and key up, but the reset gives the same result each time.
		this.detail_reply_text.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{

				if (keyCode == KeyEvent.KEYCODE_DEL)
				{
					if (detail_reply_text.getText().toString().equals(""))
					{
						if (is_reply)
						{
							is_reply = false;
							replyName = "";
							detail_reply_text.setHint("想说点什么...");
						}
					}

				}

				return false;
			}
		});

		// Does cache and network I/O off the UI thread, and hands the result to the UI only
		// through handler messages.
		new Thread()
		{
			public void run()
			{
				String url = "http://events.example/json/getOneEvent.action?event_id="
				        + event_id;

				DBManager dm = new DBManager(DetailActivity.this);
				String jsonString = dm.queryEventDetailById(event_id);
				dm.closeDB();

				// Cache hit: the event comes from stored JSON, and comments are attached only if a
				// comment JSON is also stored. On a miss, comments come from the fetched event
				// itself.
				if (jsonString != null)
				{
					eventMessage = JSONFunction.parseEventMessage(jsonString,
					        client);

					dm = new DBManager(DetailActivity.this);
					String commentsJson = dm.queryCommentsById(event_id);
					dm.closeDB();
					if (commentsJson != null)
					{
						List<CommentMessage> list = JSONFunction
						        .parseCommentMessageList(commentsJson, client);
						eventMessage.setCommentlist(list);
					}
				}
				else
				{
					jsonString = HttpFunction.getMessage(url, client);
					eventMessage = JSONFunction.parseEventMessage(jsonString,
					        client);
					// Event JSON is stored only when it parsed, so a failed response is not
					// cached.
					if (eventMessage != null)
					{
						dm = new DBManager(DetailActivity.this);
						dm.saveEventJson(eventMessage.getEvent_id(), jsonString);
						dm.closeDB();
					}
				}

				// A parse failure or a nonzero error_type only dismisses the dialog (30), and the
				// list stays empty.
				if (eventMessage == null
				        || eventMessage.getError_type() != 0)
					handler.sendEmptyMessage(30);
				else
				{
					// comments is assigned before the message is sent, so handler sees it when it
					// handles 4.
					comments = eventMessage.getCommentlist();
					handler.sendEmptyMessage(4);
				}
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on a worker thread and replaces comments with the newest page. Its JSON is cached only
	 * when it parsed. Message 4 is posted even when parsing gives null, and the list then shows
	 * only the event row.
	 */
	public void getCommentByUrl(String url)
	{
		String jsonString = HttpFunction.getMessage(url, client);
		comments = JSONFunction.parseCommentMessageList(jsonString, client);
		if (comments != null)
		{
			DBManager dm = new DBManager(DetailActivity.this);
			dm.saveCommentJson(event_id, jsonString);
			dm.closeDB();
		}
		handler.sendEmptyMessage(4);
	}

	/**
	 * Appends an older page of comments. An empty or null result shows a toast and leaves comments
	 * unchanged. With no comments loaded yet (null), the page becomes the list.
	 */
	public void addCommentByUrl(String url)
	{
		String jsonString = HttpFunction.getMessage(url, client);
		List<CommentMessage> list = JSONFunction.parseCommentMessageList(
		        jsonString, client);
		// This runs on a background thread, so the toast is shown from the UI thread.
		if (list == null || list.size() == 0)// 没有获得评论了
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(getApplicationContext(), "已无更早的评论", Toast.LENGTH_SHORT)
					        .show();
				}
			});
		else if (comments == null)
			comments = list;
		else
			comments.addAll(list);
		// Posting 4 even when nothing was added still runs onRefreshComplete, so the pull-up
		// indicator stops.
		handler.sendEmptyMessage(4);
	}

	/**
	 * Null until loaded. Written by worker threads and read by handler on the UI thread.
	 */
	List<CommentMessage> comments;
	/**
	 * Codes: 0 reply succeeded, 1 show loading, 2 collected, 3 show msg.obj as error text, 4
	 * rebuild list, 5 append event, 6/7 praise added/removed, 10 network error, 11 leave reply
	 * mode, 30 just dismiss dialog.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{ // 更新到UI
			if (msg.what == 0)
			{
				Toast.makeText(getApplicationContext(), "回复成功",
				        Toast.LENGTH_SHORT).show();
				listItemAdapter.notifyDataSetChanged();// 刷新list
				myDialog.dismiss();
			}
			else if (msg.what == 1)
			{
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if (msg.what == 2)
			{
				Toast.makeText(DetailActivity.this, "已收藏", Toast.LENGTH_SHORT)
				        .show();
			}
			else if (msg.what == 3)
			{
				String errorMessage = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMessage,
				        Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing())
				{
					myDialog.dismiss();
				}
			}
			else if (msg.what == 11)
			{
				is_reply = false;
				replyName = "";
				detail_reply_text.setHint("想说点什么...");
			}
			else if (msg.what == 6)
			{
				// Deletes the cached event JSON and the cached event list for the current main
				// mode, and marks that mode's entry in the in-memory cache status as false, so no
				// cached copy keeps the old praise count.
				DBManager dm = new DBManager(DetailActivity.this);
				dm.removeEventJson(event_id);
				declare.getCacheStatus().getEventlist()
				        .set(declare.getMainmode(), false);
				dm.removeEventTypeList(declare.getMainmode());
				dm.closeDB();

				Toast.makeText(DetailActivity.this, "赞!", Toast.LENGTH_SHORT)
				        .show();// 赞
				// The count is changed locally, not refetched. listItem.set(0, …) needs message 4
				// to have built the list first.
				eventMessage.setPraise_num(eventMessage.getPraise_num() + 1);
				eventMessage.setPraise_act(true);
				listItem.set(0, eventMessage);
				listItemAdapter.notifyDataSetChanged();
			}
			else if (msg.what == 7)
			{
				DBManager dm = new DBManager(DetailActivity.this);
				dm.removeEventJson(event_id);
				declare.getCacheStatus().getEventlist()
				        .set(declare.getMainmode(), false);
				dm.removeEventTypeList(declare.getMainmode());
				dm.closeDB();

				Toast.makeText(DetailActivity.this, "已取消", Toast.LENGTH_SHORT)
				        .show();// 取消赞
				eventMessage.setPraise_num(eventMessage.getPraise_num() - 1);
				eventMessage.setPraise_act(true);
				listItem.set(0, eventMessage);
				listItemAdapter.notifyDataSetChanged();
			}
			else if (msg.what == 4)// 取到commentMessage
			{
				// Example: three comments give four rows; an empty list gives two (event plus
				// placeholder); null comments give only the event row.
				listItem.clear();
				listItem.add(eventMessage);

				if (comments != null)
				{
					if (comments.size() == 0)
					{
						EventMessage em = new EventMessage();
						em.setNo_content(true);
						listItem.add(em);
					}
					else
					{
						for (CommentMessage ce : comments)
						{
							EventMessage em = new EventMessage();
							em.setNo_content(false);
							// Comment fields are copied onto EventMessage fields, so one adapter
							// type renders both the event and the comments.
							em.setPicture_path(ce.getAvatar_path());
							em.setUser_name(ce.getUser_name());
							em.setEvent_content(ce.getComment_content());
							em.setPublish_time(ce.getComment_time());
							listItem.add(em);
						}
					}
				}

				listItemAdapter.notifyDataSetChanged();// 刷新list
				// Ends the refresh indicator for either pull direction.
				mylistview.onRefreshComplete();

				if (myDialog.isShowing())
				{
					myDialog.dismiss();
				}
			}
			else if (msg.what == 5)
			{
				// Appends without clearing, unlike 4.
				listItem.add(eventMessage);
				listItemAdapter.notifyDataSetChanged();
			}
			else if (msg.what == 10)
			{
				Toast.makeText(DetailActivity.this, "当前网络不畅，请稍后再试",
				        Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
			else if (msg.what == 30)
			{
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
		}
	};

	/**
	 * Runs on the UI thread and starts a worker thread for each request.
	 */
	public Handler mHandler = new Handler()
	{
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				Toast.makeText(getApplicationContext(), "列表已刷新",
				        Toast.LENGTH_SHORT).show();
				// Without comment_id the server call asks for the first page.
				String url = "http://events.example/json/getMoreComments.action?event_id="
				        + event_id;
				new Thread()
				{
					public void run()
					{
						getCommentByUrl(url);
					}
				}.start();
			}
			else if (msg.what == 0)
			{
				// The paging cursor is the id of the last loaded comment, or 0 when none are
				// loaded. Example: ids 50, 48, 45 give comment_id=45.
				int nowcommentId = 0;
				if (comments != null && comments.size() != 0)
					nowcommentId = comments.get(comments.size() - 1)
					        .getComment_id();
				String url = "http://events.example/json/getMoreComments.action?event_id="
				        + event_id
				        + "&comment_id=" + nowcommentId;
				new Thread()
				{
					public void run()
					{
						addCommentByUrl(url);
					}
				}.start();
			}
			super.handleMessage(msg);
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		        long id)
		{

			// position is one ahead of the listItem index, so position 1 is the event row and
			// position 0 is ignored. Rows without a user name do not start a reply.
			if (position != 0)
			{
				if (listItem.get(position - 1).getUser_name() != null)
				{
					is_reply = true;
					replyName = listItem.get(position - 1).getUser_name();
					detail_reply_text.setHint("回复 "
					        + listItem.get(position - 1).getUser_name());
				}
			}

		}

	};

	/**
	 * Menu positions: 0 collects the event, 1 shares it, 2 signs up or sends the user to log in.
	 */
	class PopItemOnClickListener implements
	        TitlePopup.OnItemOnClickListener
	{
		public void onItemClick(ActionItem item, int position)
		{

			switch (position)
			{
				case 0:
					new Thread()
					{
						public void run()
						{
							String url = "http://events.example/json/collectEvent.action?event_id="
							        + event_id;
							String jsonString = HttpFunction.getMessage(url, client);
							NewCheckMessage cm = JSONFunction
							        .parseNewCheckMessage(jsonString);
							// Only a parsed response with errorType 0 posts 2. Any other result
							// shows nothing.
							if (cm != null && cm.getErrorType() == 0)
							{
								handler.sendEmptyMessage(2);
							}
						}
					}.start();
					break;

				case 1:
					// Nothing is shared when the event did not load. The header image is attached
					// only when the event has a picture and the header is on screen. The drawable
					// is assumed to be a BitmapDrawable.
					if (eventMessage == null)
						break;
					if (listItem.get(0).getPicture_path() != null
					        && findViewById(R.id.detail_header_pic) != null)
					{
						ImageView imv = (ImageView) findViewById(R.id.detail_header_pic);
						BitmapDrawable bd = (BitmapDrawable) imv.getDrawable();
						Bitmap bm = bd.getBitmap();
						mController.setShareImage(new UMImage(DetailActivity.this,
						        bm));
					}
					mController.setShareContent(eventMessage.getEvent_title()+"  来自[旦事]客户端");
					mController.openShare(DetailActivity.this, false);
					break;
				case 2:
					// 报名
					int user_id = declare.getUserMessage().getUser_id();
					// A user_id below zero is treated as not logged in.
					if (user_id >= 0)
					{
						// 跳转到报名页面
						Intent it = new Intent(DetailActivity.this,
						        BaomingActivity.class);
						// Forwarded as a String (joined with ""), while this activity itself reads
						// the extra as an int.
						it.putExtra("event_id",
						        getIntent().getExtras().get("event_id") + "");
						startActivityForResult(it, 0);
						overridePendingTransition(android.R.anim.fade_in,
						        android.R.anim.fade_out);
					}
					else
						// 当前用户处于未登录状态
						{
						Intent intent = new Intent(DetailActivity.this,
						        LogActivity.class);
						intent.putExtra("toast", 0);
						// The login screen is opened with fromBm set, and this activity finishes.
						intent.putExtra("fromBm", true);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
						        android.R.anim.fade_out);
						(DetailActivity.this).finish();
					}

					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back runs the arrow button's click handler. super.onKeyDown still runs afterward, so
			// the default back handling also happens.
			this.findViewById(R.id.detail_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The share service used by initShare and by the share menu item.
	 */
	public final UMSocialService mController = UMServiceFactory
	        .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

}
