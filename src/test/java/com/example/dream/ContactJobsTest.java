/*
 * UI tests that drive the contacts screen and its neighbours: friend groups, an organisation's
 * followers, search, friend requests, deleting friends, and following or unfollowing
 * organisations. Each test seeds users and their friends, following and requests lists straight
 * into the shared `store`, logs in, reaches ContactActivity through the bottom bar, then works the
 * views with clicks, raw touch events and long presses. It finally checks both the text on screen
 * and the store's lists. Rows are found by their R.id.message_name text and polled with waitFor,
 * because lists fill only after the main looper runs. Tab lists are reached through the fragments
 * of ContactActivity.mAdapter.
 */
package com.example.dream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;
import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J32-J38: contacts, search, friend requests, friends and the organisations followed. */
public class ContactJobsTest extends AppTest {

	/**
	 * `back(contact)` runs first, so the quit dialog has already been opened and dismissed before
	 * the friend groups are used. Group rows are toggled with real touch presses rather than
	 * performClick, which tests the ExpandableListView's own click handling.
	 */
	@Test
	public void j32FriendsByGroupExpandCollapseAndOpenAHomePage() {
		Store.User me = account("小明", "13900000001", "pw1");
		befriend(me, account("李雷", "13900000002", "pw2"));
		ContactActivity contact = contacts(login("小明", "pw1"));
		back(contact);
		ExpandableListView list = contact.findViewById(R.id.expand_listview);
		View group = row(list, "我的好友");
		// The count of 1 comes from `befriend`, which put 李雷 into the first friend group of 小明.
		assertEquals("1", ((TextView) group.findViewById(R.id.group_friend_num)).getText().toString());
		press(group, 100);
		row(list, "李雷");
		press(row(list, "我的好友"), 100);
		// The child row disappears only after the list relayouts, so the collapse is polled
		// instead of asserted at once.
		waitFor("collapse", () -> find(list, "李雷") == null);
		press(row(list, "我的好友"), 100);
		View li = row(list, "李雷");
		// The row is looked up again after the re-expand because the earlier child view may have
		// been replaced. The click that loads the home page goes through answeredLater with the
		// request name getUserInf.
		answeredLater("getUserInf", () -> li.performClick());
		UserHomeActivity home = next(UserHomeActivity.class);
		assertEquals("李雷", text(home, R.id.homepage_person_username));
	}

	/**
	 * Both users follow the organisation, so after the organisation logs in through
	 * GroupLoginActivity, its first tab (labelled as its followers) lists both. Removing 小明 is
	 * then checked on his own `following` list, and 李雷's row must still open his home page.
	 */
	@Test
	public void j32AnOrganisationSeesItsFollowersAndDropsOne() {
		Store.User me = account("小明", "13900000001", "pw1"), org = store.byName("校园活动编辑部", 1);
		me.following.add(org.id);
		account("李雷", "13900000002", "pw2").following.add(org.id);
		login("小明", "pw1");
		GroupLoginActivity gl = show(GroupLoginActivity.class);
		type(gl, R.id.group_login_username, org.username);
		type(gl, R.id.group_login_password, org.password);
		click(gl, R.id.group_login_submit);
		ContactActivity contact = contacts(next(MainActivity.class));
		assertEquals("关注我的", text(contact, R.id.contact_listbutton1));
		ListView list = tab(contact, 0);
		// The long press must open a bottom sheet whose single button reuses R.id.btn_use_ticket.
		// The same id is used for unfollowing in j38.
		longPress(list, row(list, "小明"));
		Dialog sheet = latestDialog();
		assertEquals("删除好友", ((TextView) sheet.findViewById(R.id.btn_use_ticket)).getText().toString());
		sheet.findViewById(R.id.btn_use_ticket).performClick();
		waitForToast("您已删除该好友");
		// Dropping a follower from the organisation's side edits the follower's `following` set in
		// the store, not a list held by the organisation.
		assertTrue(me.following.isEmpty());
		waitFor("the row to go", () -> find(list, "小明") == null);
		View li = row(list, "李雷");
		// The position comes from getPositionForView, so the item listener receives the adapter
		// position (headers included) and not the child index.
		answeredLater("getUserInf", () -> list.performItemClick(li, list.getPositionForView(li), 0));
		assertEquals("李雷", text(next(UserHomeActivity.class), R.id.homepage_person_username));
	}

	/**
	 * The query 编辑 matches part of the organisation's name but nothing in 李雷. So the results must
	 * contain the organisation and must not contain the user, and tapping the organisation opens
	 * GroupHomeActivity, not UserHomeActivity.
	 */
	@Test
	public void j33SearchesPeopleAndOrganisationsByName() {
		account("小明", "13900000001", "pw1");
		account("李雷", "13900000002", "pw2");
		click(contacts(login("小明", "pw1")), R.id.search_friend);
		SearchFriendActivity search = next(SearchFriendActivity.class);
		type(search, R.id.search_friends_content, "编辑");
		click(search, R.id.search_friends_search);
		ListView list = search.findViewById(R.id.search_friends_list);
		View org = row(list, "校园活动编辑部");
		assertNull(find(list, "李雷"));
		answeredLater("getGroup", () -> list.performItemClick(org, list.getPositionForView(org), 0));
		GroupHomeActivity home = next(GroupHomeActivity.class);
		assertEquals("校园活动编辑部", text(home, R.id.homepage_name));
	}

	/**
	 * The first tap sends the request. The second tap, with no answeredLater around it, must take
	 * the already-requested branch and show the longer toast.
	 */
	@Test
	public void j34SendsAFriendRequestFromAHomePage() {
		Store.User me = account("小明", "13900000001", "pw1"), li = account("李雷", "13900000002", "pw2");
		UserHomeActivity home = homeOf(contacts(login("小明", "pw1")), "李雷");
		answeredLater("followUser", () -> click(home, R.id.add_friend));
		waitForToast("好友请求已发送");
		assertTrue(li.requests.contains(me.id));
		// `lastEntry` reads the entry with the greatest key in store.messages. Its type must be 7,
		// the same type j35 seeds by hand with store.message.
		assertEquals(7, store.messages.lastEntry().getValue().type);
		click(home, R.id.add_friend);
		waitForToast("好友请求已发送，请等待对方确认");
	}

	/**
	 * A pending request from 李雷 is seeded directly into me.requests. Waiting for the 我的好友 row only
	 * makes sure the list is laid out; the click then goes to the list's first child view, which
	 * must open AddFriendActivity.
	 */
	@Test
	public void j35AcceptsARequestFromContacts() {
		Store.User me = account("小明", "13900000001", "pw1"), li = account("李雷", "13900000002", "pw2");
		me.requests.add(li.id);
		ContactActivity contact = contacts(login("小明", "pw1"));
		ExpandableListView groups = contact.findViewById(R.id.expand_listview);
		row(groups, "我的好友");
		groups.getChildAt(0).performClick();
		// A one-element array lets the lambda hand the new activity back, since a lambda cannot
		// assign a local variable.
		AddFriendActivity[] shown = new AddFriendActivity[1];
		answeredLater("getUnconfirmedFriends", () -> shown[0] = next(AddFriendActivity.class));
		AddFriendActivity add = shown[0];
		ListView list = add.findViewById(R.id.new_friend_list);
		View request = row(list, "李雷");
		// Position 0 is passed directly because the seeded request is the only row.
		answeredLater("confirmFriend", () -> list.performItemClick(request, 0, 0));
		waitForToast("添加好友成功");
		// Accepting must write both directions of the friendship, matching what `befriend` seeds.
		assertTrue(me.friends.contains(li.id) && li.friends.contains(me.id));
		waitFor("the row to go", () -> find(list, "李雷") == null);
		click(add, R.id.add_friend_arrowback);
		next(ContactActivity.class);
	}

	/**
	 * The same seeded request is reached from its type-7 message instead of from contacts. The
	 * back arrow must then return to MessageActivity, the screen it came from.
	 */
	@Test
	public void j35AcceptsARequestFromItsMessage() {
		Store.User me = account("小明", "13900000001", "pw1"), li = account("李雷", "13900000002", "pw2");
		me.requests.add(li.id);
		store.message(me.id, li.id, 7, 0);
		MainActivity main = login("小明", "pw1");
		click(main, R.id.bottom_message);
		MessageActivity messages = next(MessageActivity.class);
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_ListView)).getRefreshableView();
		// The test waits until the adapter has more than two items, then clicks child 1 at
		// position 1, where the message row is expected.
		waitFor("the message", () -> list.getAdapter().getCount() > 2);
		list.performItemClick(list.getChildAt(1), 1, 0);
		AddFriendActivity add = next(AddFriendActivity.class);
		ListView requests = add.findViewById(R.id.new_friend_list);
		requests.performItemClick(row(requests, "李雷"), 0, 0);
		waitForToast("添加好友成功");
		assertTrue(me.friends.contains(li.id));
		click(add, R.id.add_friend_arrowback);
		next(MessageActivity.class);
	}

	/**
	 * On a friend's home page the add_friend button opens a confirmation AlertDialog. Only its
	 * positive button deletes, removing both directions, after which the app returns to
	 * ContactActivity.
	 */
	@Test
	public void j36DeletesAFriendFromTheirHomePage() {
		Store.User me = account("小明", "13900000001", "pw1"), li = account("李雷", "13900000002", "pw2");
		befriend(me, li);
		ContactActivity contact = contacts(login("小明", "pw1"));
		ExpandableListView list = contact.findViewById(R.id.expand_listview);
		press(row(list, "我的好友"), 100);
		row(list, "李雷").performClick();
		UserHomeActivity home = next(UserHomeActivity.class);
		click(home, R.id.add_friend);
		AlertDialog confirm = (AlertDialog) latestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("您已删除该好友");
		assertFalse(me.friends.contains(li.id) || li.friends.contains(me.id));
		next(ContactActivity.class);
	}

	/**
	 * The third tab lists the recommended organisations. The follower count must read 0 on the row
	 * and the home page, then 1 after following. A second tap must take the already-following
	 * branch without a server round trip wrapped in answeredLater.
	 */
	@Test
	public void j37FollowsARecommendedOrganisation() {
		Store.User me = account("小明", "13900000001", "pw1"), org = store.byName("校园活动编辑部", 1);
		ContactActivity contact = contacts(login("小明", "pw1"));
		click(contact, R.id.contact_listbutton3);
		ListView list = tab(contact, 2);
		View row = row(list, "校园活动编辑部");
		assertEquals("0人关注", ((TextView) row.findViewById(R.id.message_describe)).getText().toString());
		list.performItemClick(row, list.getPositionForView(row), 0);
		GroupHomeActivity home = next(GroupHomeActivity.class);
		assertEquals("0", text(home, R.id.homepage_public_follow_num));
		answeredLater("followUser", () -> click(home, R.id.focus));
		waitForToast("关注成功");
		assertEquals("1", text(home, R.id.homepage_public_follow_num));
		assertTrue(me.following.contains(org.id));
		click(home, R.id.focus);
		waitForToast("您已关注该团体");
	}

	/**
	 * Unfollows through the same long-press sheet, then re-adds the follow in the store behind the
	 * app's back. An upward pull must not bring it back, a downward drag (answered as
	 * getFollowedUser) must, and with the server stopped the unfollow must fail with the network
	 * toast.
	 */
	@Test
	public void j38UnfollowsWithALongPressAndTheListsPull() {
		Store.User me = account("小明", "13900000001", "pw1"), org = store.byName("校园活动编辑部", 1);
		me.following.add(org.id);
		ContactActivity contact = contacts(login("小明", "pw1"));
		click(contact, R.id.contact_listbutton2);
		ListView list = tab(contact, 1);
		longPress(list, row(list, "校园活动编辑部"));
		latestDialog().findViewById(R.id.btn_use_ticket).performClick();
		waitForToast("您已取消关注");
		assertTrue(me.following.isEmpty());
		waitFor("the list to empty", () -> find(list, "校园活动编辑部") == null);
		me.following.add(org.id);
		pull(contact, 1, -300);
		// The upward drag still starts a refresh (drag asserts it), but the list stays without the
		// organisation once that refresh ends.
		assertNull(find(list, "校园活动编辑部"));
		answeredLater("getFollowedUser", () -> drag(contact, 1, 300));
		row(list, "校园活动编辑部");
		Server.stop();
		longPress(list, row(list, "校园活动编辑部"));
		latestDialog().findViewById(R.id.btn_use_ticket).performClick();
		waitForToast("当前网络不畅，请稍后再试");
	}

	// ---- helpers ----

	static void befriend(Store.User a, Store.User b) {
		// Makes the friendship mutual and adds each user to the other's first friend group, the
		// group the contacts screen shows as 我的好友 with its member count.
		a.friends.add(b.id);
		b.friends.add(a.id);
		a.friendGroups.get(0).members.add(b.id);
		b.friendGroups.get(0).members.add(a.id);
	}

	ContactActivity contacts(MainActivity main) {
		// Switches to the contact tab from the main screen and returns the activity that the tap
		// started.
		click(main, R.id.bottom_contact);
		return next(ContactActivity.class);
	}

	UserHomeActivity homeOf(ContactActivity contact, String name) {
		// Reaches a user's home page the way j33 reaches an organisation: search by name, wait for
		// a row whose message_name equals `name` exactly, then tap it.
		click(contact, R.id.search_friend);
		SearchFriendActivity search = next(SearchFriendActivity.class);
		type(search, R.id.search_friends_content, name);
		click(search, R.id.search_friends_search);
		ListView list = search.findViewById(R.id.search_friends_list);
		View row = row(list, name);
		answeredLater("getUserInf", () -> list.performItemClick(row, list.getPositionForView(row), 0));
		return next(UserHomeActivity.class);
	}

	static String text(android.app.Activity a, int id) {
		// Assumes the view with this id exists and is a TextView; otherwise the cast or the null
		// dereference throws.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	ListView tab(ContactActivity contact, int page) {
		// The pager's fragments, and their views, may not exist yet right after the activity
		// starts, so both are polled before the inner ListView of the PullToRefreshListView is
		// returned.
		waitFor("tab " + page, () -> contact.mAdapter.getFragment(page) != null && contact.mAdapter.getFragment(page).getView() != null);
		return ((PullToRefreshListView) contact.mAdapter.getFragment(page).getView().findViewById(R.id.contact_ListView)).getRefreshableView();
	}

	View row(ViewGroup list, String name) {
		// The one-element array carries the match out of the polling lambda, so the view found by
		// the last successful `find` is returned without searching again.
		View[] found = new View[1];
		waitFor("a row " + name, () -> (found[0] = find(list, name)) != null);
		return found[0];
	}

	static View find(ViewGroup list, String name) {
		// Only children currently attached (getChildCount) are scanned, so a row scrolled off
		// screen is not found. Rows without a message_name view are skipped, and the first exact
		// text match wins; otherwise the result is null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.message_name);
			if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	/** A finger down on the view, held for ms on Robolectric's clock, then lifted. */
	static void press(View v, long ms) {
		// Both events use SystemClock, which Robolectric's clock drives, so idleFor(ms) makes
		// exactly `ms` pass between down and up. With 100 ms that stays under the platform's
		// long-press timeout, so the gesture is a tap.
		long down = SystemClock.uptimeMillis();
		// (5, 5) lies inside the view's bounds, so the event lands on the view itself and not on
		// an outside area.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void longPress(ListView list, View row) {
		// performLongClick returns true only if a long-click listener consumed it, so the
		// assertion fails when the row has no long-press handling.
		assertTrue(row.performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back on a screen that asks before quitting: it stays, with its quit dialog, which No closes. */
	static void back(android.app.Activity a) {
		// Both halves of the key press are needed, because Back handling usually fires on the up
		// event after a matching down.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// Still not finishing shows that Back was intercepted instead of closing the screen.
		assertFalse(a.isFinishing());
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		// The negative button dismisses the dialog and leaves the screen open for the rest of the
		// test.
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	void pull(ContactActivity contact, int page, int dy) {
		// Unlike a bare `drag`, this waits until the refresh the gesture started has finished.
		PullToRefreshListView ptr = drag(contact, page, dy);
		waitFor("the pull to end", () -> !ptr.isRefreshing());
	}

	/** Drags the tab's list by dy pixels (down > 0, up < 0) and lets go: the pull-to-refresh gesture. */
	PullToRefreshListView drag(ContactActivity contact, int page, int dy) {
		PullToRefreshListView ptr = (PullToRefreshListView) contact.mAdapter.getFragment(page).getView().findViewById(R.id.contact_ListView);
		long t = SystemClock.uptimeMillis();
		// For dy = 300: y0 = 10 and step = +20, so 15 MOVE events go to y = 310 and UP lands at
		// 310. For dy = -300: y0 = 310 and step = -20, so the moves end at 10. Starting upward
		// pulls at 10 - dy keeps every y at 10 or more.
		int y0 = dy > 0 ? 10 : 10 - dy, step = dy > 0 ? 20 : -20;
		// All events share the time t, so the library sees no elapsed time and judges the gesture
		// by distance only.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= Math.abs(dy) / 20; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y0 + i * step, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y0 + dy, 0));
		// The assertion runs before the looper idles, so it checks that the gesture itself
		// switched the list into refreshing.
		assertTrue("the pull started a refresh", ptr.isRefreshing());
		shadowOf(Looper.getMainLooper()).idle();
		return ptr;
	}
}
