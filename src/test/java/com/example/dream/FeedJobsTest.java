/*
 * UI tests for the main event feed: its rows and recommended slides, the category drawer, the
 * unread-message icon, paging with pull-to-refresh, the cached feed, and pictures served by the
 * backend. Tests seed users and events into the store with `event`, log in, and read the list
 * through `texts`, which builds every adapter row rather than only those on screen. `pull` feeds
 * raw touch events to a PullToRefreshListView and is shared with EventPageJobsTest, along with
 * `event` and `bitmap`. `bitmap` and `resId` tell pictures loaded from the backend apart from
 * drawables packaged with the app.
 */
package com.example.dream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;
import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalravio.folding.FoldingPaneLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;

/** J8 the event feed, S7 the unread-message badge, S9 the feed's cache, S10 pictures from the stand-in. */
public class FeedJobsTest extends AppTest {
	/**
	 * The five recommended event titles the feed is expected to list after any seeded events, in
	 * this order. They are also expected as the titles of the five slides.
	 */
	static final List<String> RECOMMENDED = Arrays.asList("社区志愿服务日", "秋季校园招聘会", "新生杯篮球赛", "秋季迎新音乐会", "人工智能前沿讲座");

	/** Another user's event, put straight into the stand-in. */
	static Store.Event event(Store store, Store.User by, String title, int type) {
		// Takes its id from store.id() and uses a fixed location and time. Its content is derived
		// from the title, and no remark is set.
		Store.Event e = new Store.Event();
		e.id = store.id();
		e.publisher = by.id;
		e.title = title;
		e.content = title + "，欢迎参加";
		e.type = type;
		e.location = "三教";
		e.time = "2025-12-01 周一 19:00";
		e.postTime = Store.now();
		store.events.put(e.id, e);
		return e;
	}

	/** The texts of the given view in each row the list shows (each row as the list builds it). */
	static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<>();
		// Every adapter position is built with a null convertView, including header or footer
		// items. Those add a text only if they contain a view with `id`.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** How many texts beside a row's sign-up count say 报名 (the count's own included). */
	static long signUpLabels(View row) {
		// Searches the sign-up count's parent layout, not the whole row. The feed test expects
		// exactly 1, meaning only the count's own text contains 报名.
		ViewGroup bar = (ViewGroup) row.findViewById(R.id.list_baoming_num).getParent();
		return IntStream.range(0, bar.getChildCount())
				.filter(i -> bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().toString().contains("报名")).count();
	}

	/** A finger dragging the list down from its top (down) or up at its end, as PullToRefresh reads it; the screen takes it in. */
	static void pull(PullToRefreshListView list, boolean down) {
		ListView lv = list.getRefreshableView();
		// Position 1 for a downward pull and count - 2 for an upward one put the list at the edge
		// where the library accepts a pull. The 100 ms idle lets it lay out there first.
		lv.setSelection(down ? 1 : lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// For a list 800 px tall, a downward pull starts at y = 80 and moves dy = 640. Its 20 MOVE
		// events of 32 px are 10 ms apart, and UP comes at y = 720, t + 220. An upward pull runs
		// the same path from 720 back to 80.
		float x = list.getWidth() / 2f, h = list.getHeight(), y = down ? h / 10 : h * 9 / 10, dy = (down ? 1 : -1) * h * 8 / 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedCategoriesSlidesAndRefresh() {
		// A type-6 message to alice is seeded, so her feed opens with the unread-message icon. The
		// feed must hold her event plus the five recommended ones, six rows in all.
		Store.User bob = account("bob", "13900000002", "secret2"), alice = account("alice", "13900000001", "secret1");
		// S7: bob's comment on alice's event left her a message
		store.message(alice.id, bob.id, 6, event(store, alice, "量子计算讲座", 5).id);
		MainActivity main = login("alice", "secret1");
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.main_ListView)).getRefreshableView();
		waitFor("the feed", () -> texts(lv, R.id.main_list_title).size() == 6);
		List<String> all = new ArrayList<>(Arrays.asList("量子计算讲座"));
		all.addAll(RECOMMENDED);
		assertEquals(all, texts(lv, R.id.main_list_title));
		// Skipping the header views makes this the second data row of the feed.
		assertEquals(1, signUpLabels(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv)));
		// The message icon must be the plain drawable here. pullsCacheAndPictures, with no
		// message, expects the inactive one.
		assertEquals(R.drawable.navigation_message, resId(main.findViewById(R.id.bottom_message_img)));

		TextView slideTitle = main.findViewById(R.id.tvSlideTitle);
		ViewPager pager = main.findViewById(R.id.image_slide_page);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(RECOMMENDED.get(0), slideTitle.getText().toString());
		// Starting at slide 0, right goes to 1. Left twice goes 1 to 0, then wraps to 4, the last
		// of the five slides.
		click(main, R.id.scroll_arrowright);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(RECOMMENDED.get(1), slideTitle.getText().toString());
		click(main, R.id.scroll_arrowleft);
		click(main, R.id.scroll_arrowleft);
		assertEquals(4, pager.getCurrentItem());
		assertEquals(RECOMMENDED.get(4), slideTitle.getText().toString());

		FoldingPaneLayout drawer = main.findViewById(R.id.my_drawer);
		View content = drawer.getChildAt(1);
		// The back arrow toggles the drawer: the first tap opens it and moves the content right,
		// and the second closes it. A third tap opens it again so drawer_button5 can be tapped,
		// which filters the feed and must close the drawer.
		click(main, R.id.main_arrowback);
		assertTrue(drawer.isOpen());
		assertTrue(content.getLeft() > 0);
		click(main, R.id.main_arrowback);
		assertEquals(0, content.getLeft());
		click(main, R.id.main_arrowback);
		click(main, R.id.drawer_button5);
		waitForToast("列表已刷新");
		waitFor("the lectures", () -> texts(lv, R.id.main_list_title).equals(Arrays.asList("量子计算讲座", "人工智能前沿讲座")));
		assertFalse(drawer.isOpen());
		assertEquals(0, content.getLeft());

		event(store, bob, "机器学习讲座", 5);
		// After bob's new event is put in the store, function_button1 must reload the filtered
		// list and show it first.
		click(main, R.id.function_button1);
		waitFor("the new lecture", () -> texts(lv, R.id.main_list_title).equals(Arrays.asList("机器学习讲座", "量子计算讲座", "人工智能前沿讲座")));
	}

	@Test
	public void pullsCacheAndPictures() {
		// Six of bob's events plus the five recommended make 11. The first page shows 10, one
		// upward pull adds the 11th, and the next pull must report that nothing older exists.
		// bob's avatar is served as a 48x40 PNG, so its exact size proves it came from the
		// backend.
		Store.User bob = account("bob", "13900000002", "secret2");
		bob.avatar = "images/avatar/bob.png";
		store.files.put(bob.avatar, Store.png(48, 40, 0x3366CC));
		Store.Event newest = null;
		for (int i = 1; i <= 6; i++) newest = event(store, bob, "读书会" + i, 8);
		account("alice", "13900000001", "secret1");
		MainActivity main = login("alice", "secret1");
		PullToRefreshListView list = main.findViewById(R.id.main_ListView);
		ListView lv = list.getRefreshableView();
		waitFor("the first page", () -> texts(lv, R.id.main_list_title).size() == 10);
		assertEquals(R.drawable.navigation_message_inactive, resId(main.findViewById(R.id.bottom_message_img)));
		// S10: the avatar in the first row shown is the stand-in's picture
		ImageView avatar = lv.getChildAt(2).findViewById(R.id.list_public_avatar);
		waitFor("the avatar", () -> bitmap(avatar) != null);
		assertEquals(48, bitmap(avatar).getWidth());
		assertEquals(40, bitmap(avatar).getHeight());

		answeredLater("showEvent", () -> pull(list, false));
		waitFor("older events", () -> texts(lv, R.id.main_list_title).size() == 11);
		assertFalse(list.isRefreshing());
		pull(list, false);
		waitForToast("已无更早的事件");
		assertEquals(11, texts(lv, R.id.main_list_title).size());
		assertFalse(list.isRefreshing());

		// S9: reopened, the feed comes from the device's cache until it is pulled down
		newest.title = "读书会（改期）";
		// Opening an event and coming back creates a new MainActivity, which must show the cached
		// first row 读书会6 even though its title has changed in the store.
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		DetailActivity detail = next(DetailActivity.class);
		click(detail, R.id.detail_arrowback);
		MainActivity again = next(MainActivity.class);
		PullToRefreshListView list2 = again.findViewById(R.id.main_ListView);
		ListView lv2 = list2.getRefreshableView();
		waitFor("the cached feed", () -> texts(lv2, R.id.main_list_title).size() == 10);
		assertEquals("读书会6", texts(lv2, R.id.main_list_title).get(0));
		// Only a downward pull (answered as showEvent) fetches again and replaces the cached title
		// with the new one.
		answeredLater("showEvent", () -> pull(list2, true));
		waitForToast("列表已刷新");
		waitFor("the fresh feed", () -> texts(lv2, R.id.main_list_title).get(0).equals("读书会（改期）"));
		assertFalse(list2.isRefreshing());

		// With the server stopped, the refresh button must show the network toast and leave the
		// list not refreshing.
		Server.stop();
		click(again, R.id.function_button1);
		waitForToast("当前网络不畅，请稍后再试");
		assertFalse(list2.isRefreshing());
	}

	@Test
	public void feedWithNoRecommendedEvents() {
		// With every event's recommended flag cleared, the feed must still list exactly the five
		// RECOMMENDED titles, in order.
		store.events.values().forEach(e -> e.recommended = false);
		account("alice", "13900000001", "secret1");
		ListView lv = ((PullToRefreshListView) login("alice", "secret1").findViewById(R.id.main_ListView)).getRefreshableView();
		waitFor("the feed", () -> texts(lv, R.id.main_list_title).equals(RECOMMENDED));
	}

	static Bitmap bitmap(ImageView iv) {
		// Robolectric's shadow reports -1 as the resource id of a drawable not made from an app
		// resource. So null here means nothing is shown yet or a packaged placeholder is shown.
		return iv.getDrawable() instanceof BitmapDrawable && shadowOf(iv.getDrawable()).getCreatedFromResId() == -1
				? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
	}

	static int resId(ImageView iv) {
		// Returns the resource id the shown drawable was made from, or -1 for a bitmap loaded at
		// run time.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}
}
