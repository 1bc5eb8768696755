/*
 * Keeps process-wide app state and sets up image loading and push notifications when the
 * application process starts. onCreate stores this instance in ConfigParameter.declare,
 * initializes the Universal Image Loader singleton with four display presets, and registers a
 * Umeng handler. That handler turns custom messages into PushBean objects and shows them as
 * status-bar notifications through popNotification. The other members are plain getters and
 * setters over fields that start at Java defaults (null, 0, false) until callers set them. Nothing
 * here checks or interprets those values.
 */
package com.example.util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.example.bean.BmRequire;
import com.example.bean.BmUserInfo;
import com.example.bean.CacheStatus;
import com.example.bean.FriendGroup;
import com.example.bean.GroupMessage;
import com.example.bean.InitMessage;
import com.example.bean.MessageMessage;
import com.example.bean.PushBean;
import com.example.bean.StatusEvent;
import com.example.bean.UserMessage;
import com.example.dream.R;
import com.example.dream.WelcomeActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class Declare extends Application {

	private List<FriendGroup> groupList;

	/**
	 * Like the other ReturnTo and mode ints below, this is only stored and returned here; each
	 * value means whatever the code that writes it intends.
	 */
	private int inviteDetailReturnTo;

	private boolean isLixian;

	private boolean updateAlert;

	private UpdateManager updateManager;

	private CacheStatus cacheStatus;

	private boolean isOpen;

	private HttpClient client;

	private InitMessage initMessage;

	private UserMessage user;

	private GroupMessage groupMessage;

	private int jpush_state;

	/**
	 * Reads originalUser, which is kept apart from the user field behind getUserMessage and
	 * setUser, so changing one leaves the other as it was.
	 */
	public UserMessage getOriginalUser() {
		return originalUser;
	}

	public void setOriginalUser(UserMessage originalUser) {
		this.originalUser = originalUser;
	}

	private BmUserInfo bmUserInfo;

	private List<MessageMessage> messagelist;

	private UserMessage originalUser;

	/**
	 * Only stored for callers; the push callback in onCreate builds its own main-looper Handler
	 * and does not use this one.
	 */
	private Handler handler;

	private int resetReturnTo;

	private List<BmUserInfo> bmlist;

	/**
	 * Holds the Activity a caller sets until it is replaced or set to null.
	 */
	private Activity activeMenu;

	private StatusEvent statusEvent;

	private boolean bm_enable;

	private int event_id;

	private BmRequire bm_require;

	private int detailreturnTo;

	private int mainmode;

	private int statemode;

	private int contactmode;

	private int userHomeReturnTo;

	private int groupHomeReturnTo;

	private UserMessage userHomeUser;

	private GroupMessage groupHomeUser;

	private int publishhasPicture;

	private int bm_event_id;

	/**
	 * Android runs Application.onCreate once per process, before any activity starts, so the image
	 * loader and push handler are ready before screens use them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code running during the rest of startup, or later, can reach this
		// instance through ConfigParameter.
		ConfigParameter.declare=this;
		initUIL(getApplicationContext());

		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 在此函数手动显示通知栏消息
			 */
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {

				// Posting to a Handler on the main looper moves parsing and notification building
				// onto the UI thread, whatever thread delivers the message.
				new Handler(getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								// The custom payload is JSON parsed by JSONFunction; type 2 is
								// dropped and every other type is shown.
								if (msg.custom != null) {
									System.out.println("custom:" + msg.custom);
									PushBean pb = JSONFunction
											.parsePushBean(msg.custom);
									if (pb.getType() != 2)
										popNotification(pb);
								}
								// The extra map is copied key by key into a fresh PushBean.
								// Unknown keys are ignored, missing keys keep the bean's defaults,
								// and numeric fields go through Integer.parseInt, which throws
								// NumberFormatException on non-numeric text. Unlike the custom
								// branch, type 2 is not filtered out here. Example: {type=7,
								// username=A} gives a type-7 bean whose text is "A" followed by
								// the friend-request phrase.
								if (msg.extra != null) {
									PushBean pb = new PushBean();
									for (Map.Entry<String, String> entry : msg.extra
											.entrySet()) {
										String key = entry.getKey();
										String value = entry.getValue();
										if (key.equals("type")) {
											pb.setType(Integer.parseInt(value));
										}
										else if (key.equals("content")) {
											pb.setContent(value);
										}
										else if (key.equals("eventID")) {
											pb.setEventID(Integer.parseInt(value));
										}
										else if (key.equals("commentID")) {
											pb.setCommentID(Integer.parseInt(value));
										}
										else if (key.equals("userID")) {
											pb.setUserID(Integer.parseInt(value));
										}
										else if (key
												.equals("commentContent")) {
											pb.setCommentContent(value);
										}else if(key.equals("username")){
											pb.setUsername(value);
										}else if(key.equals("avatar")){
											pb.setAvatarPath(value);
										}
									}
									// A message carrying both custom and extra posts twice; both
									// posts use notification id 0, so the second replaces the
									// first.
									popNotification(pb);
									return;
								}

							}
						});
			}
		};

		// Registers the callback above with Umeng's PushAgent instance for this application.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * Configures the global loader. Priority NORM_PRIORITY - 2 is 5 - 2 = 3. LIFO serves the most
	 * recently requested image first, only one decoded size per URI is kept in memory, and disk
	 * cache files are named by an MD5 of the URI. The four presets go into static ConfigParameter
	 * fields so every caller can share them. recEventOptions uses EXACTLY_STRETCHED, which may
	 * enlarge images to the target size, while eventOptions uses EXACTLY. Avatars decode with an
	 * integer sample size, and oriOptions leaves out cacheOnDisc.
	 */
	private void initUIL(Context context) {
		ImageLoaderConfiguration start_up_config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		// The singleton must be initialized before any image is requested from it, which is why
		// this runs inside onCreate.
		ImageLoader.getInstance().init(start_up_config);

		/**
		 * 事件封面图片显示配置
		 */
		ConfigParameter.recEventOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnFail(R.drawable.default_event)
				.showImageForEmptyUri(R.drawable.default_event).cacheOnDisc(true)
				.build();
		/**
		 * 事件封面图片显示配置
		 */
		ConfigParameter.eventOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.default_event)
				.showImageForEmptyUri(R.drawable.default_event).cacheOnDisc(true)
				.build();

		/**
		 * 头像图片显示配置
		 */
		ConfigParameter.avatarOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).cacheOnDisc(true)
				.build();

		/**
		 * 原图显示配置，不缓存到磁盘
		 */
		ConfigParameter.oriOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnFail(R.drawable.default_event)
				.showImageForEmptyUri(R.drawable.default_event).build();
	}

	/**
	 * Only delegates; Android calls onTerminate only in emulated process environments, not on
	 * production devices, so cleanup placed here would not run there.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public List<FriendGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<FriendGroup> groupList) {
		this.groupList = groupList;
	}

	public int getInviteDetailReturnTo() {
		return inviteDetailReturnTo;
	}

	public void setInviteDetailReturnTo(int inviteDetailReturnTo) {
		this.inviteDetailReturnTo = inviteDetailReturnTo;
	}

	public boolean isLixian() {
		return isLixian;
	}

	public void setLixian(boolean isLixian) {
		this.isLixian = isLixian;
	}

	public boolean isUpdateAlert() {
		return updateAlert;
	}

	public void setUpdateAlert(boolean updateAlert) {
		this.updateAlert = updateAlert;
	}

	public GroupMessage getGroupMessage() {
		return groupMessage;
	}

	public void setGroupMessage(GroupMessage groupMessage) {
		this.groupMessage = groupMessage;
	}

	public UpdateManager getUpdateManager() {
		return updateManager;
	}

	public void setUpdateManager(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}

	public CacheStatus getCacheStatus() {
		return cacheStatus;
	}

	public void setCacheStatus(CacheStatus cacheStatus) {
		this.cacheStatus = cacheStatus;
	}

	/**
	 * The getter's name differs from its setter, setUser; both read and write the user field.
	 */
	public UserMessage getUserMessage() {
		return user;
	}

	public void setUser(UserMessage user) {
		this.user = user;
	}

	public BmUserInfo getBmUserInfo() {
		return bmUserInfo;
	}

	public void setBmUserInfo(BmUserInfo bmUserInfo) {
		this.bmUserInfo = bmUserInfo;
	}

	public InitMessage getInitMessage() {
		return initMessage;
	}

	public void setInitMessage(InitMessage initMessage) {
		this.initMessage = initMessage;
	}

	public int getJpush_state() {
		return jpush_state;
	}

	public void setJpush_state(int jpush_state) {
		this.jpush_state = jpush_state;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getResetReturnTo() {
		return resetReturnTo;
	}

	public void setResetReturnTo(int resetReturnTo) {
		this.resetReturnTo = resetReturnTo;
	}

	public List<BmUserInfo> getBmlist() {
		return bmlist;
	}

	public void setBmlist(List<BmUserInfo> bmlist) {
		this.bmlist = bmlist;
	}

	public Activity getActiveMenu() {
		return activeMenu;
	}

	public void setActiveMenu(Activity activeMenu) {
		this.activeMenu = activeMenu;
	}

	public StatusEvent getStatusEvent() {
		return statusEvent;
	}

	public void setStatusEvent(StatusEvent statusEvent) {
		this.statusEvent = statusEvent;
	}

	public boolean isBm_enable() {
		return bm_enable;
	}

	public void setBm_enable(boolean bm_enable) {
		this.bm_enable = bm_enable;
	}

	public BmRequire getBm_require() {
		return bm_require;
	}

	public void setBm_require(BmRequire bm_require) {
		this.bm_require = bm_require;
	}

	public int getDetailreturnTo() {
		return detailreturnTo;
	}

	public void setDetailreturnTo(int detailreturnTo) {
		this.detailreturnTo = detailreturnTo;
	}

	public int getMainmode() {
		return mainmode;
	}

	public void setMainmode(int mainmode) {
		this.mainmode = mainmode;
	}

	public int getStatemode() {
		return statemode;
	}

	public void setStatemode(int statemode) {
		this.statemode = statemode;
	}

	public int getContactmode() {
		return contactmode;
	}

	public void setContactmode(int contactmode) {
		this.contactmode = contactmode;
	}

	public int getPublishhasPicture() {
		return publishhasPicture;
	}

	public void setPublishhasPicture(int publishhasPicture) {
		this.publishhasPicture = publishhasPicture;
	}

	public int getBm_event_id() {
		return bm_event_id;
	}

	public void setBm_event_id(int bm_event_id) {
		this.bm_event_id = bm_event_id;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public List<MessageMessage> getMessagelist() {
		return messagelist;
	}

	public void setMessagelist(List<MessageMessage> messagelist) {
		this.messagelist = messagelist;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	/**
	 * Shares one HttpClient across callers; nothing in this class creates or closes it.
	 */
	public void setClient(HttpClient client) {
		this.client = client;
	}

	public HttpClient getClient() {
		return client;
	}

	public UserMessage getUserHomeUser() {
		return userHomeUser;
	}

	public void setUserHomeUser(UserMessage userHomeUser) {
		this.userHomeUser = userHomeUser;
	}

	public int getUserHomeReturnTo() {
		return userHomeReturnTo;
	}

	public void setUserHomeReturnTo(int userHomeReturnTo) {
		this.userHomeReturnTo = userHomeReturnTo;
	}

	public GroupMessage getGroupHomeUser() {
		return groupHomeUser;
	}

	public void setGroupHomeUser(GroupMessage groupHomeUser) {
		this.groupHomeUser = groupHomeUser;
	}

	public int getGroupHomeReturnTo() {
		return groupHomeReturnTo;
	}

	public void setGroupHomeReturnTo(int groupHomeReturnTo) {
		this.groupHomeReturnTo = groupHomeReturnTo;
	}


	/**
	 * Builds a notification with a custom RemoteViews layout showing a text chosen by pb.getType()
	 * and the current hour and minute. Tapping the notification opens WelcomeActivity.
	 */
	@SuppressWarnings("deprecation")
	public void popNotification(PushBean pb) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = com.zalravio.folding.R.drawable.ic_launcher;
		// Stays empty for any type without a case below (such as 1, 2, 4 or anything above 10), so
		// those notifications appear with a blank message.
		CharSequence firstText = "";
		switch (pb.getType()) {
		case 3:
			firstText = "检测到同一账户登录，您被挤下线";
			break;

		case 5:	
			// String.valueOf turns a null username into the text "null", avoiding the
			// NullPointerException that new StringBuilder(null) would throw. For username A this
			// yields "A" plus the invitation phrase.
			firstText = new StringBuilder(String.valueOf(pb.getUsername())).append("向您发出了一个邀请活动").toString();
			break;

		case 6:
			firstText = new StringBuilder(String.valueOf(pb.getUsername())).append("回复了您发布的活动").toString();
			break;

		case 7:
			firstText = new StringBuilder(String.valueOf(pb.getUsername())).append("向您发起了好友请求").toString();
			break;

		case 8:
			firstText = new StringBuilder(String.valueOf(pb.getUsername())).append("通过了您的好友请求").toString();
			break;

		case 9:
			firstText = new StringBuilder(String.valueOf(pb.getUsername())).append("报名了您发起的活动").toString();
			break;

		case 10:
			firstText = new StringBuilder(String.valueOf(pb.getUsername())).append("回复了您发起的邀请活动").toString();
			break;
		}

		RemoteViews view_custom = new RemoteViews(getPackageName(), R.layout.push_message_block);

		// The no-argument constructor with direct field assignment is the deprecated pre-builder
		// API, hence the suppression on this method.
		Notification mNotification = new Notification();

		// 设置状态栏中的小图片
		mNotification.icon = icon;
		// 设置状态栏显示的信息
		mNotification.tickerText = firstText;

		// Time uses the default time zone, and hour and minute are joined without padding, so 9:05
		// shows as "9:5" and 14:30 as "14:30".
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;

		view_custom.setTextViewText(R.id.message_name, firstText);
		view_custom.setTextViewText(R.id.message_time, hour + ":" + minute);

		mNotification.contentView = view_custom;
		// The assignment replaces all flags; a fresh Notification has none, so the only flag is
		// auto-cancel, and tapping removes the notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;//设置为进入后即清除

		// The MAIN action and LAUNCHER category, together with the flags below, make a tap behave
		// like the launcher icon. NEW_TASK is needed because the launch does not come from an
		// activity.
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setClass(this, WelcomeActivity.class);
		// 设置为非退回模式
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and flags 0 mean every call gets the same PendingIntent for this
		// identical intent.
		PendingIntent pt = PendingIntent.getActivity(getApplicationContext(),
				0, intent, 0);
		// The notify call that follows always uses id 0, so each new push replaces the previous
		// notification instead of adding another.
		mNotification.contentIntent = pt;
		// 通过NotificationManager来管理通知
		mNotificationManager.notify(0, mNotification);

	}

}
