/*
 * UI tests for the event detail page: header fields, paged comments, the full-size picture,
 * commenting and replying, likes, collecting, sharing, loading offline, and reading the event from
 * the device cache. aliceOnTheFeed seeds bob's event (with a picture and n comments) into the
 * store and logs alice in. `open` then taps that event's row in the feed and waits for
 * DetailActivity to show its header. Comments are read through the adapter by `comments`, and
 * older or newer pages are fetched with FeedJobsTest's `pull`. Results are checked on screen, on
 * the share controller mController, and in the store's lists.
 */
package com.example.dream;

import static com.example.dream.FeedJobsTest.bitmap;
import static com.example.dream.FeedJobsTest.event;
import static com.example.dream.FeedJobsTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;
import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J9 an event's page, J10 its picture, J11 comments, J12 likes, J13 collecting, J14 sharing, S9 its cache. */
public class EventPageJobsTest extends AppTest {
	/**
	 * The event's publisher, set by aliceOnTheFeed and used in the tests' message and reply
	 * checks.
	 */
	Store.User bob;
	/**
	 * The seeded event, set by aliceOnTheFeed. Tests change it (title, comments) or remove it from
	 * store.events to see how the page reacts.
	 */
	Store.Event match;

	/** bob's event with a picture and n comments of his, alice logged in on the feed. */
	MainActivity aliceOnTheFeed(int n) {
		// bob is created before alice, and only alice logs in, so the event and every seeded
		// comment belong to someone other than the viewer.
		bob = account("bob", "13900000002", "secret2");
		account("alice", "13900000001", "secret1");
		match = event(store, bob, "篮球友谊赛", 4);
		match.image = "images/event/match.png";
		// The image path is mapped to a 200x150 PNG in store.files, so the picture the page
		// fetches has the ratio assertIsMatchPicture checks.
		store.files.put(match.image, Store.png(200, 150, 0xFF8800));
		for (int i = 1; i <= n; i++) {
			Store.Comment c = new Store.Comment();
			c.id = store.id();
			c.user = bob.id;
			// Comments are numbered 第1条 to 第n条 in the order they are added. The page lists them
			// newest first, so 第n条 gets floor 1.
			c.content = "第" + i + "条";
			c.postTime = Store.now();
			match.comments.add(c);
		}
		return login("alice", "secret1");
	}

	/** Opens the event page from the feed row of the given event, as a user taps it. */
	DetailActivity open(MainActivity main, String title) {
		// rowOf gives a child index. Adding getFirstVisiblePosition turns it into the adapter
		// position the item listener expects.
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.main_ListView)).getRefreshableView();
		waitFor("the feed", () -> rowOf(lv, R.id.main_list_title, title) >= 0);
		int k = rowOf(lv, R.id.main_list_title, title);
		lv.performItemClick(lv.getChildAt(k), lv.getFirstVisiblePosition() + k, 0);
		DetailActivity detail = next(DetailActivity.class);
		// The detail screen loads the event after it starts, so the header row is polled before
		// the activity is handed back.
		waitFor("the event", () -> header(detail) != null);
		return detail;
	}

	static int rowOf(ListView lv, int id, String text) {
		// Only visible children are searched, and the result is a child index (or -1), not an
		// adapter position.
		for (int k = 0; k < lv.getChildCount(); k++) {
			TextView t = lv.getChildAt(k).findViewById(id);
			if (t != null && t.getText().toString().equals(text)) return k;
		}
		return -1;
	}

	static ListView list(DetailActivity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.detail_ListView)).getRefreshableView();
	}

	/** The event's header as shown, or null. */
	static View header(DetailActivity d) {
		ListView lv = list(d);
		// A row counts as the header when it contains R.id.detail_header_title. Null means the
		// header is not laid out yet or the event never loaded.
		for (int k = 0; k < lv.getChildCount(); k++)
			if (lv.getChildAt(k).findViewById(R.id.detail_header_title) != null) return lv.getChildAt(k);
		return null;
	}

	/** Scrolls to the end of the comments and taps the given one. */
	void tapComment(DetailActivity d, String content) {
		ListView lv = list(d);
		// Selecting count - 2 scrolls near the end. Idling 100 ms lets the list lay out the new
		// rows before they are searched. If the comment is still not visible, rowOf returns -1 and
		// getChildAt(-1) gives null.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int k = rowOf(lv, R.id.comment_content, content);
		lv.performItemClick(lv.getChildAt(k), lv.getFirstVisiblePosition() + k, 0);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The comments the page lists ("N楼 content"), built as the list builds its rows. */
	static List<String> comments(DetailActivity d) {
		// Each row is built with a null convertView for adapter positions 2 to count - 2, so the
		// result does not depend on scrolling. The first two items and the last are skipped, and
		// so is any row without comment_content.
		ListView lv = list(d);
		List<String> out = new ArrayList<>();
		for (int i = 2; i < lv.getAdapter().getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row.findViewById(R.id.comment_content) != null) out.add(text(row, R.id.comment_floor2) + " " + text(row, R.id.comment_content));
		}
		return out;
	}

	@Test
	public void eventPageWithCommentsAndBack() {
		// With 12 comments the first page holds the 10 newest: floor 1 is 第12条 and floor 10 is 第3条
		// (12 - 10 + 1). The upward pull loads the last two, so floor 12 is 第1条, and a further
		// pull must report that nothing older exists.
		MainActivity main = aliceOnTheFeed(12);
		DetailActivity detail = open(main, "篮球友谊赛");
		View h = header(detail);
		assertEquals("篮球友谊赛", text(h, R.id.detail_header_title));
		assertEquals("bob", text(h, R.id.detail_header_publish_name));
		assertEquals("三教", text(h, R.id.location_detail));
		assertEquals("无备注", text(h, R.id.detail_header_remark));
		List<String> shown = comments(detail);
		assertEquals(10, shown.size());
		assertEquals("1楼 第12条", shown.get(0));
		assertEquals("10楼 第3条", shown.get(9));

		PullToRefreshListView pl = detail.findViewById(R.id.detail_ListView);
		answeredLater("getMoreComments", () -> pull(pl, false));
		waitFor("older comments", () -> comments(detail).size() == 12);
		assertEquals("12楼 第1条", comments(detail).get(11));
		pull(pl, false);
		waitForToast("已无更早的评论");
		assertFalse(pl.isRefreshing());
		click(detail, R.id.function_button2);
		// The share text is the event title followed by the client suffix, so it is set only once
		// the event has loaded.
		assertEquals("篮球友谊赛  来自[旦事]客户端", detail.mController.getShareContent());

		Store.Comment c = new Store.Comment();
		c.id = store.id();
		c.user = bob.id;
		c.content = "新来的";
		c.postTime = Store.now();
		// The comment goes into the store directly, so only a downward pull (answered as
		// getMoreComments) can make it appear at floor 1.
		match.comments.add(c);
		answeredLater("getMoreComments", () -> pull(pl, true));
		waitForToast("列表已刷新");
		waitFor("the newest comment", () -> comments(detail).get(0).equals("1楼 新来的"));
		assertFalse(pl.isRefreshing());

		click(detail, R.id.detail_arrowback);
		MainActivity back = next(MainActivity.class);
		// Going back must create a new MainActivity, whose loading dialog must close.
		waitFor("the feed", () -> !back.myDialog.isShowing());
	}

	@Test
	public void fullSizePictureAndBack() {
		// `bitmap` ignores drawables made from app resources, so the wait ends only when the
		// fetched picture is shown, both in the header and on the full-size screen.
		DetailActivity detail = open(aliceOnTheFeed(0), "篮球友谊赛");
		ImageView pic = header(detail).findViewById(R.id.detail_header_pic);
		waitFor("the picture", () -> bitmap(pic) != null);
		assertIsMatchPicture(pic);
		pic.performClick();
		OriginalPicActivity2 full = next(OriginalPicActivity2.class);
		ImageView big = full.findViewById(R.id.original_pic_image);
		waitFor("the full-size picture", () -> bitmap(big) != null);
		assertIsMatchPicture(big);
		click(full, R.id.original_pic_arrowback);
		DetailActivity back = next(DetailActivity.class);
		waitFor("the event", () -> header(back) != null);
		assertEquals("篮球友谊赛", text(header(back), R.id.detail_header_title));
	}

	/** S10: the view shows the stand-in's 200x150 picture (scaled to the view), not a drawable of the app. */
	static void assertIsMatchPicture(ImageView iv) {
		assertNotNull(bitmap(iv));
		// This checks the 200x150 ratio with integers: a 400x300 bitmap passes because 200 * 300 =
		// 150 * 400. Any rounding in the scaled size breaks the exact equality.
		assertEquals(200 * bitmap(iv).getHeight(), 150 * bitmap(iv).getWidth());
	}

	@Test
	public void commentAndReply() {
		// The new comment is stored at index 1, after the seeded one. Exactly one type-6 message
		// must reach bob. Tapping bob's comment turns the hint into a reply to him, the sent text
		// gains the prefix 回复bob:, and after sending the hint goes back to the default.
		DetailActivity detail = open(aliceOnTheFeed(1), "篮球友谊赛");
		type(detail, R.id.detail_reply_text, "我也去");
		click(detail, R.id.detail_reply_button);
		waitForToast("列表已刷新");
		waitFor("my comment", () -> comments(detail).get(0).equals("1楼 我也去"));
		assertEquals("我也去", match.comments.get(1).content);
		assertEquals(1, store.messages.values().stream().filter(m -> m.to == bob.id && m.type == 6).count());

		tapComment(detail, "第1条");
		EditText box = detail.findViewById(R.id.detail_reply_text);
		assertEquals("回复 bob", box.getHint().toString());
		type(detail, R.id.detail_reply_text, "几点集合？");
		click(detail, R.id.detail_reply_button);
		waitFor("my reply", () -> comments(detail).get(0).equals("1楼 回复bob:几点集合？"));
		assertEquals("想说点什么...", box.getHint().toString());
	}

	@Test
	public void commentChecksAndFailures() {
		DetailActivity detail = open(aliceOnTheFeed(1), "篮球友谊赛");
		// A text of only spaces must be refused before any request is made.
		type(detail, R.id.detail_reply_text, "   ");
		click(detail, R.id.detail_reply_button);
		waitForToast("您的输入不符合规范");
		// Replacing the 140 NUL chars gives a string of 140 copies of 好. It must get the length
		// toast and not reach the store, as the size check below shows.
		type(detail, R.id.detail_reply_text, new String(new char[140]).replace('\0', '好'));
		click(detail, R.id.detail_reply_button);
		waitForToast("评论须在1-140个字之间");
		assertEquals(1, match.comments.size());

		// DEL in the empty box drops the reply target
		tapComment(detail, "第1条");
		EditText box = detail.findViewById(R.id.detail_reply_text);
		box.setText("");
		// The box is emptied first, so the DEL key has nothing to delete and must clear the reply
		// target instead, bringing back the default hint.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("想说点什么...", box.getHint().toString());

		// With the event gone from the store, the comment request must get the not-found toast.
		store.events.remove(match.id);
		type(detail, R.id.detail_reply_text, "还办吗");
		click(detail, R.id.detail_reply_button);
		waitForToast("该活动不存在或已被删除");

		// With the server stopped, the same comment must fail with the network toast.
		Server.stop();
		type(detail, R.id.detail_reply_text, "还办吗");
		click(detail, R.id.detail_reply_button);
		waitForToast("当前网络不畅，请稍后再试");
	}

	@Test
	public void likeCollectAndShare() {
		// A like must raise the count to 1, make detail_dianzan2 fully opaque and add alice to
		// praisers; a second tap must undo each. Collecting goes through the function_button menu,
		// and repeating it must take the already-collected branch. Sharing must carry the
		// activity, the title text and the bitmap shown in the header.
		DetailActivity detail = open(aliceOnTheFeed(0), "篮球友谊赛");
		Store.User alice = store.byName("alice", 0);
		answeredLater("praiseEvent", () -> header(detail).findViewById(R.id.detail_dianzan).performClick());
		waitForToast("赞!");
		assertEquals("1", text(header(detail), R.id.detail_dianzan_btn_num));
		assertEquals(1f, header(detail).findViewById(R.id.detail_dianzan2).getAlpha(), 0f);
		assertTrue(match.praisers.contains(alice.id));
		answeredLater("cancelPraise", () -> header(detail).findViewById(R.id.detail_dianzan).performClick());
		waitForToast("已取消");
		assertEquals("0", text(header(detail), R.id.detail_dianzan_btn_num));
		assertTrue(match.praisers.isEmpty());

		click(detail, R.id.function_button);
		answeredLater("collectEvent", () -> click(detail, R.id.function_button1));
		waitForToast("已收藏");
		assertTrue(alice.collects.contains(match.id));
		click(detail, R.id.function_button1);
		waitForToast("您已收藏过该活动");

		ImageView pic = header(detail).findViewById(R.id.detail_header_pic);
		waitFor("the picture", () -> bitmap(pic) != null);
		click(detail, R.id.function_button2);
		assertSame(detail, detail.mController.getSharedFrom());
		assertEquals("篮球友谊赛  来自[旦事]客户端", detail.mController.getShareContent());
		// assertSame needs the share image to wrap the very Bitmap instance displayed, not a copy.
		assertSame(bitmap(pic), detail.mController.getShareImage().getBitmap());
	}

	/** The page opened with the network down shows no event; back online, the pulls bring its comments. */
	@Test
	public void pageLoadedOfflineThenPulled() throws Exception {
		// The activity is started directly with an event_id extra while the server is down, so the
		// failed load leaves no event on the page and no share content.
		aliceOnTheFeed(1);
		Server.stop();
		DetailActivity detail = show(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("event_id", match.id));
		waitFor("the failed load", () -> !detail.myDialog.isShowing());
		click(detail, R.id.function_button2);
		assertNull(detail.mController.getShareContent());
		// The server is restarted on the port from the http.proxyPort system property, and the
		// test's store is reattached to the static Server.store. The pulls then load the single
		// comment and refresh.
		Server.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		Server.store = store;
		PullToRefreshListView pl = detail.findViewById(R.id.detail_ListView);
		pull(pl, false);
		waitFor("the comments", () -> comments(detail).equals(List.of("1楼 第1条")));
		pull(pl, true);
		waitFor("the refresh", () -> !pl.isRefreshing());
	}

	@Test
	public void eventReadFromTheCacheUntilLiked() {
		// The first visit fills the cache. After the title changes in the store, the second visit
		// must still show the cached title. Liking the event then makes the third visit show the
		// new title, and that visit has to look up its feed row by the new title.
		MainActivity main = aliceOnTheFeed(0);
		click(open(main, "篮球友谊赛"), R.id.detail_arrowback);
		match.title = "篮球友谊赛（改场地）";
		DetailActivity cached = open(next(MainActivity.class), "篮球友谊赛");
		assertEquals("篮球友谊赛", text(header(cached), R.id.detail_header_title));
		header(cached).findViewById(R.id.detail_dianzan).performClick();
		waitForToast("赞!");
		click(cached, R.id.detail_arrowback);
		DetailActivity fresh = open(next(MainActivity.class), "篮球友谊赛（改场地）");
		assertEquals("篮球友谊赛（改场地）", text(header(fresh), R.id.detail_header_title));
	}
}
