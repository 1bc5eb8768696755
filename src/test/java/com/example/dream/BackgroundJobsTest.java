/*
 * Tests the jobs that run without a user's click: push messages from both push libraries, which
 * post notifications, move the unread badge or sign the user out. It also covers the alias that
 * the main screen registers, the home-screen widget fed by DreamWidgetService, and two activities
 * started directly. Notifications, widget views and the badge are read through Robolectric
 * shadows. Push deliveries and broadcasts are followed by idling the main looper or by waitFor, so
 * receivers have run before the checks.
 */
package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.TimePicker;

import backend.Store;
import cn.jpush.android.api.JPushInterface;
import com.example.calendar.ClockActivity;
import com.example.util.Declare;
import com.example.util.MyReceiver;
import com.example.widget.DreamWidgetService;
import com.example.widget.MyWidget;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** S2, S3, S4, S8 and the screens nothing starts: ClockActivity, EditGroupActivity. */
public class BackgroundJobsTest extends AppTest {
	/**
	 * The application context, shared by the push agent, broadcasts and system services in every
	 * test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * RemoteViews cannot be read directly. Applying them into a throwaway FrameLayout builds real
	 * views whose text can be read.
	 */
	private String text(RemoteViews rv, int id) {
		return text(rv.apply(app, new FrameLayout(app)), id);
	}

	/**
	 * The extra strings are key/value pairs, and the extra map is set only when at least one pair
	 * is given.
	 */
	private void push(String custom, String... extra) {
		UMessage msg = new UMessage();
		msg.custom = custom;
		if (extra.length > 0) msg.extra = new HashMap<>();
		for (int i = 0; i < extra.length; i += 2) msg.extra.put(extra[i], extra[i + 1]);
		PushAgent.getInstance(app).deliver(msg);
	}

	/** The JPush service's broadcast of a notification with the given extras. */
	private void jpush(String extras) {
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
		i.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(i);
		// The idle lets the registered receivers handle the broadcast before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int badge(Activity a) {
		// Returns the drawable resource the bottom message icon was created from, which tells the
		// active icon from the inactive one.
		return shadowOf(((ImageView) a.findViewById(R.id.bottom_message_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushMessagePostsNotificationThatOpensTheApp() throws Exception {
		push(null, "type", "7", "username", "小明", "userID", "5");
		waitFor("the notification", () -> notifications().size() == 1);
		Notification n = notifications().getNotification(0);
		assertEquals("小明向您发起了好友请求", text(n.contentView, R.id.message_name));
		// Sending the content intent starts the app at WelcomeActivity.
		n.contentIntent.send();
		next(WelcomeActivity.class);
	}

	@Test
	public void pushTextFollowsItsTypeAndUnreadCountsPostNone() {
		// A type 2 message with an unread count posts no notification, while the type 3 message
		// below posts one.
		push("{\"type\":2,\"content\":\"{\\\"messagesNum\\\":3}\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications().size());
		push("{\"type\":3,\"content\":\"\"}");
		waitFor("the notification", () -> notifications().size() == 1);
		assertEquals("检测到同一账户登录，您被挤下线", text(notifications().getNotification(0).contentView, R.id.message_name));
	}

	@Test
	public void mainScreenRegistersTheAliasFromInit() {
		account("alice", "13800000001", "secret1");
		MainActivity main = login("alice", "secret1");
		String alias = ((Declare) app).getInitMessage().getUserAlias();
		assertTrue(alias.length() > 0);
		waitFor("the alias", () -> alias.equals(PushAgent.getInstance(main).getAlias("SINA_WEIBO")));
	}

	@Test
	public void jpushUpdatesTheBadgeOpensTheCardAndSignsOutWhenLoggedInElsewhere() {
		account("alice", "13800000001", "secret1");
		MainActivity main = login("alice", "secret1");
		// The JPush messages are sent only after MyReceiver has counted the alias answer.
		// Otherwise they could arrive before the receiver is ready.
		waitFor("the alias answer", () -> MyReceiver.jpushOpen == 1);
		jpush("{\"type\":2,\"messagesNum\":3}");
		// A count of 3 switches the icon on, and a count of 0 switches it back.
		assertEquals(R.drawable.navigation_message, badge(main));
		jpush("{\"type\":2,\"messagesNum\":0}");
		assertEquals(R.drawable.navigation_message_inactive, badge(main));

		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
		app.sendBroadcast(opened);
		// An opened notification starts the user card screen.
		UserCardActivity card = next(UserCardActivity.class);

		String alias = ((Declare) app).getInitMessage().getUserAlias();
		// Only a message that carries this user's own alias with errorType 1001 signs out. The two
		// before it leave the card open.
		jpush("{\"type\":4,\"alias\":\"someone-else\",\"errorType\":\"1001\"}");
		jpush("{\"type\":4,\"alias\":\"" + alias + "\",\"errorType\":\"1002\"}");
		assertFalse(card.isFinishing());
		jpush("{\"type\":4,\"alias\":\"" + alias + "\",\"errorType\":\"1001\"}");
		assertEquals("您的账号在别处登录，您已被迫下线", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());
		// Signing out resets the user id to -1 and sends the app to the login screen.
		assertEquals(-1, ((Declare) app).getUserMessage().getUser_id());
		next(LogActivity.class);
	}

	/** Robolectric's widget host lacks updateAppWidget(ComponentName, …): it updates every widget of the provider. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the id-array overload with every widget id bound to the provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * Replaces the wifi NetworkInfo that ConnectivityManager reports with one in the given state.
	 */
	private void wifi(NetworkInfo.State state) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	@Test
	@Config(shadows = WidgetHost.class)
	public void widgetShowsTheNewestEventAndRefreshesOnItsBroadcast() {
		wifi(NetworkInfo.State.CONNECTED);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs MyWidget.onUpdate, which starts DreamWidgetService. The next
		// line reads that start.
		int id = widgets.createWidget(MyWidget.class, R.layout.dream_widget_4x2);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DreamWidgetService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run the service by itself, so it is built from the recorded intent,
		// then created and started.
		ServiceController<DreamWidgetService> service = Robolectric.buildService(DreamWidgetService.class, started).create().startCommand(0, 1);
		// The widget should show the store's last event, with its publisher's username in the name
		// line.
		Store.Event newest = store.events.lastEntry().getValue();
		waitFor("the polled event", () -> newest.title.equals(text(widgets.getViewFor(id), R.id.message_content)));
		assertEquals(store.users.get(newest.publisher).username + " 发布了新活动", text(widgets.getViewFor(id), R.id.message_name));

		// The refresh below is made while wifi is reported disconnected.
		wifi(NetworkInfo.State.DISCONNECTED);
		Store.Event e = new Store.Event();
		e.id = store.id();
		e.publisher = account("bob", "13800000002", "secret2").id;
		e.title = "周末读书会";
		e.postTime = Store.now();
		store.events.put(e.id, e);
		// The backend holds its showEvent replies while the update broadcast is handled. This
		// checks that onUpdate and the service's refresh return without waiting for the poll.
		answeredLater("showEvent", () -> {
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, app, MyWidget.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
			shadowOf(Looper.getMainLooper()).idle();
		});
		// Once the replies are released, the poll shows the event just added, published by bob.
		waitFor("the refreshed event", () -> "周末读书会".equals(text(widgets.getViewFor(id), R.id.message_content)));
		assertEquals("bob 发布了新活动", text(widgets.getViewFor(id), R.id.message_name));
		service.destroy();
		// the destroyed service's receiver is gone: a refresh reaches nothing
		app.sendBroadcast(new Intent("com.example.myWidget.refresh").setPackage(app.getPackageName()));
		// The refresh broadcast is still dispatched, and the test passes if nothing fails while it
		// finds no receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clockReturnsThePickedTime() {
		ClockActivity clock = show(ClockActivity.class);
		TimePicker tp = clock.findViewById(R.id.clock_timepicker);
		tp.setCurrentHour(9);
		tp.setCurrentMinute(5);
		click(clock, R.id.clock_submit);
		assertEquals(Activity.RESULT_OK, shadowOf(clock).getResultCode());
		// The result is zero-padded, so 9 hours and 5 minutes come back as "09:05".
		assertEquals("09:05", shadowOf(clock).getResultIntent().getStringExtra("thetime"));
		assertTrue(clock.isFinishing());
	}

	@Test
	public void editGroupListsTheFriendGroupsAndGoesBackToContacts() {
		account("alice", "13800000001", "secret1");
		MainActivity main = login("alice", "secret1");
		click(main, R.id.bottom_contact);
		next(ContactActivity.class);
		// Opening the contacts loads the friend groups into Declare. EditGroupActivity, started
		// directly, lists them from there.
		waitFor("the friend groups", () -> ((Declare) app).getGroupList() != null && ((Declare) app).getGroupList().size() == 3);
		EditGroupActivity edit = show(EditGroupActivity.class);
		ListView list = edit.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("我的好友", text(list.getAdapter().getView(2, null, list), R.id.message_name));
		// The back key finishes the editor and starts ContactActivity again.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(ContactActivity.class);
		assertTrue(edit.isFinishing());
	}
}
