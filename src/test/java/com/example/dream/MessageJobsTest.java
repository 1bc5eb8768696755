package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.example.bean.MessageMessage;
import com.example.util.Declare;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** F: my messages (J31): the list, its pages, and each type opening its screen. */
public class MessageJobsTest extends AppTest {
	Store.User bob, alice;

	/**
	 * An event kept in the store. Category 2 also invites whichever of bob and alice didn't
	 * publish it and gives it two answers to choose from.
	 */
	private Store.Event event(Store.User publisher, int category) {
		Store.Event e = new Store.Event();
		e.id = store.id();
		e.publisher = publisher.id;
		e.category = category;
		e.type = 2;
		e.title = "周末活动" + e.id;
		e.content = "内容";
		e.location = "操场";
		e.time = "2030-05-10 周五 18:00";
		e.postTime = Store.now();
		e.total = 10;
		if (category == 2) {
			e.invited.add(publisher == bob ? alice.id : bob.id);
			e.options.addAll(List.of("参加", "不参加"));
		}
		store.events.put(e.id, e);
		return e;
	}

	private PullToRefreshListView pullList(Activity a) {
		return a.findViewById(R.id.message_ListView);
	}

	/** The list as it shows: each row's name and text, its arrow there while unread. */
	private String row(ListView lv, int i) {
		// Without a measure and layout the list has no child views. At 4000 high, every row of a
		// page is laid out at once.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible one.
		View r = lv.getChildAt(i - lv.getFirstVisiblePosition());
		return ((TextView) r.findViewById(R.id.message_name)).getText() + " " + ((TextView) r.findViewById(R.id.message_content)).getText()
				+ (r.findViewById(R.id.right_arrow2).getVisibility() == View.VISIBLE ? " >" : "");
	}

	/** A finger's pull on the list, down from its top or up from its end (laid out there first), as the library reads it. */
	private void pull(PullToRefreshListView list, boolean down) {
		ListView lv = list.getRefreshableView();
		// Selecting the first or last row puts the list at its top or end, where the library lets
		// a pull start.
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// Ten moves of 7% each make 70% of the height. On an 800 high list, a pull down goes from
		// 80 to 640 and a pull up goes from 720 to 160.
		float h = list.getHeight(), from = down ? h * 0.1f : h * 0.9f, step = (down ? 0.07f : -0.07f) * h;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, from + 10 * step, 0));
	}

	private int unread() {
		return ((Declare) RuntimeEnvironment.getApplication()).getUserMessage().getMessageNum();
	}

	@Test
	public void readMyMessagesAndOpenEachKind() {
		bob = account("bob", "13800000002", "pw1234");
		alice = account("alice", "13800000001", "pw1234");
		// Six more messages, all older than the ones below, make twelve in total, two more than
		// the first page of ten.
		for (int i = 0; i < 6; i++) store.message(bob.id, alice.id, 8, 0); // older ones, a page and a bit in all
		store.message(bob.id, alice.id, 5, event(alice, 2).id);
		store.message(bob.id, alice.id, 6, event(bob, 0).id);
		alice.requests.add(bob.id);
		store.message(bob.id, alice.id, 7, 0);
		bob.friends.add(alice.id);
		store.message(bob.id, alice.id, 8, 0);
		store.message(bob.id, alice.id, 9, event(bob, 1).id);
		Store.Event mine = event(bob, 2);
		mine.replies.put(alice.id, 1);
		store.message(bob.id, alice.id, 10, mine.id);

		MainActivity main = login("bob", "pw1234");
		// All twelve messages start unread.
		waitFor("unread count", () -> unread() == 12);
		assertEquals(R.drawable.navigation_message, shadowOf(((ImageView) main.findViewById(R.id.bottom_message_img)).getDrawable()).getCreatedFromResId());
		click(main, R.id.bottom_message);
		MessageActivity m = next(MessageActivity.class);
		ListView lv = pullList(m).getRefreshableView();
		waitFor("a page of messages", () -> lv.getAdapter().getCount() == 12); // 10 and the list's header and footer
		// Row 1 is the newest message, of type 10. Row 6 is the oldest of the six kinds, of type
		// 5.
		assertEquals("alice 回复了您发起的邀请活动 >", row(lv, 1));
		assertEquals("alice 向您发出了一个邀请活动 >", row(lv, 6));

		answeredLater("getAllMessages", () -> {
			pull(pullList(m), false);
			shadowOf(Looper.getMainLooper()).idle();
		});
		// The older page adds the two left over: 12 messages plus the header and footer.
		waitFor("older messages", () -> lv.getAdapter().getCount() == 14);
		answeredLater("getAllMessages", () -> {
			pull(pullList(m), true);
			waitForToast("列表已刷新");
		});
		// A pull down reloads only the newest page and drops the two older messages.
		waitFor("the newest page again", () -> lv.getAdapter().getCount() == 12);

		// each kind, newest first, opens its screen and counts as read
		Class<?>[] screens = {YaoqingPublishDetailActivity.class, BmPublisherUserListActivity.class, ContactActivity.class,
				AddFriendActivity.class, DetailActivity.class, YaoqingDetailActivity.class};
		// The six newest messages, newest first as the list shows them, paired index by index with
		// the screens above.
		List<Store.Message> kinds = List.copyOf(store.messages.descendingMap().values()).subList(0, 6);
		ListView list = lv;
		for (int i = 0; i < 6; i++) {
			// The +1 skips the list's header row.
			list.performItemClick(list.getChildAt(i + 1), i + 1, 0);
			next(screens[i].asSubclass(Activity.class));
			Store.Message read = kinds.get(i);
			waitFor("the message read", () -> read.status == 1);
			// Each message opened takes one off the twelve: 11, 10 and so on down to 6.
			assertEquals(11 - i, unread());
			// The last screen stays open, so there is no list to reload after it.
			if (i == 5) break;
			ListView again = pullList(show(MessageActivity.class)).getRefreshableView();
			waitFor("messages", () -> again.getAdapter().getCount() == 12);
			assertEquals(false, row(again, i + 1).endsWith(">")); // read: its arrow gone
			list = again;
		}
	}

	@Test
	public void emptyInboxReadMessageAndLostNetwork() throws InterruptedException {
		bob = account("bob", "13800000002", "pw1234");
		alice = account("alice", "13800000001", "pw1234");
		click(login("bob", "pw1234"), R.id.bottom_message);
		MessageActivity m = next(MessageActivity.class);
		ListView lv = pullList(m).getRefreshableView();
		// Three rows: the header, the "no messages" row and the footer.
		waitFor("the empty list", () -> lv.getAdapter().getCount() == 3);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		assertEquals(null, lv.getChildAt(1).findViewById(R.id.message_name)); // the "no messages" row
		ContactJobsTest.back(m);
		// Tapping the "no messages" row starts no screen, as checked below along with the pull.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		pull(pullList(m), false);
		waitForToast("已无更早的消息");
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a message read before: no arrow, and opening it leaves the unread count as it is
		store.message(bob.id, alice.id, 5, event(alice, 2).id);
		// The message is marked read straight in the store, so the unread count stays 0 and its
		// row shows no arrow.
		store.messages.lastEntry().getValue().status = 1;
		pull(pullList(m), true);
		waitFor("the message", () -> ((MessageMessage) lv.getAdapter().getItem(1)).getType() == 5);
		assertEquals("alice 向您发出了一个邀请活动", row(lv, 1));
		answeredLater("getOneMessage", () -> lv.performItemClick(lv.getChildAt(1), 1, 0));
		next(YaoqingDetailActivity.class);
		assertEquals(0, unread());

		// the network lost: a tapped invitation opens nothing, and the list can't load
		ListView again = pullList(show(MessageActivity.class)).getRefreshableView();
		waitFor("the message", () -> again.getAdapter().getCount() == 3);
		row(again, 1);
		stopBackend(); // once the requests above are answered
		// The reset makes the wait below match only a toast shown after the tap.
		ShadowToast.reset();
		again.performItemClick(again.getChildAt(1), 1, 0);
		waitForToast("当前网络不畅，请稍后再试");
		stopBackend(); // the tap's requests end
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ShadowToast.reset();
		show(MessageActivity.class);
		waitForToast("当前网络不畅，请稍后再试");
	}
}
