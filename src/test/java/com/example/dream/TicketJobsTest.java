/*
 * Robolectric tests for the ticket screens, run against the in-memory backend `store` that the
 * base class provides. Each test puts events, accounts and sometimes an application straight into
 * the store, then logs in through the base class's helpers. It then works the views and checks two
 * things: what the screens show, and how the same store objects changed, because the server
 * changes those objects in place. Long waits use waitFor and waitForToast, because replies reach
 * the screens off the UI thread.
 */
package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import backend.Store;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J16-J20: signing up for an event, my tickets, using and giving one up, my collected events. */
public class TicketJobsTest extends BmJobsTest {

	/**
	 * Every event in these tests is published by this store user, which is looked up by name on
	 * each call rather than created.
	 */
	Store.User org() {
		return store.byName("校园活动编辑部", 1);
	}

	@Test
	public void j16SignUpFromTheEventsPage() {
		Store.Event e = event(org().id, 1, "迎新晚会");
		Store.User me = account("alice", "13812345678", "secret1");
		login("alice", "secret1");
		// The event page is opened straight from an intent that carries only the event id, without
		// going through the events list.
		DetailActivity detail = show(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("event_id", e.id));
		click(detail, R.id.function_button3);
		BaomingActivity bm = next(BaomingActivity.class);
		// The sign-up form starts filled with the account's name and phone, so only the name is
		// changed before submitting.
		assertEquals("alice", text(bm, R.id.baoming_username));
		assertEquals("13812345678", text(bm, R.id.baoming_phone));
		type(bm, R.id.baoming_username, "王小丫");
		click(bm, R.id.baoming_submit);
		waitForToast("报名成功");
		waitFor("the sign-up screen to close", bm::isFinishing);
		// Taking the first entry relies on the store holding no application before this sign-up.
		Store.Apply a = store.applies.firstEntry().getValue();
		assertEquals("王小丫", a.name);
		assertEquals(me.id, a.user);
		// A successful sign-up must also leave a stored file under the application's image path.
		assertTrue(store.files.containsKey(a.imgPath));
	}

	/** Opens my only ticket from the first tab of the status screen. */
	BmUserTicketActivity ticket(BmStatusActivity bm, String title) {
		// Tab 0 of the status screen, row 0, must show the given title before that row is clicked.
		clickRow(bm, 0, row(bm, 0, 0, title));
		return next(BmUserTicketActivity.class);
	}

	@Test
	public void j17MyTicketsAndOneTicket() {
		Store.User me = account("alice", "13812345678", "secret1");
		Store.Apply a = apply(event(org().id, 1, "迎新晚会"), me, "246810");
		BmStatusActivity bm = status("alice", "secret1");
		View row = row(bm, 0, 0, "迎新晚会");
		// The location shown on the row is not set by this test; it comes from the event the base
		// class's helper made.
		assertEquals("光华楼", text(row, R.id.bm_status_location));
		// back asks whether to quit, and the screen stays
		bm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		bm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back alone does not finish the screen; it only opens the quit question.
		assertFalse(bm.isFinishing());
		AlertDialog quit = (AlertDialog) latestDialog();
		assertEquals("确认退出程序？", shadowOf(quit).getMessage().toString());
		// Answering No keeps the status screen, so it can still be used to open the ticket below.
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		BmUserTicketActivity t = ticket(bm, "迎新晚会");
		assertEquals("迎新晚会", text(t, R.id.bm_ticket_name));
		assertEquals("未使用", text(t, R.id.bm_ticket_status));
		assertEquals(a.code, text(t, R.id.bm_ticket_checknum));
		ImageView qr = t.findViewById(R.id.bm_ticket_checkgraph);
		// The QR image may be set after the screen opens, so this polls until the decoded text
		// equals the application's code; a null from decode just means not yet.
		waitFor("the ticket's QR image", () -> a.code.equals(decode(qr)));
	}

	/** The text of the QR code an image view shows, or null. */
	static String decode(ImageView v) {
		// A view with no drawable, or with a drawable that is not a bitmap, gives null instead of
		// an exception.
		if (!(v.getDrawable() instanceof BitmapDrawable)) return null;
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// Copies the ARGB pixels row by row, using the bitmap's width as the stride, as
		// RGBLuminanceSource expects.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		} catch (com.google.zxing.ReaderException e) {
			// ZXing signals an unreadable or absent code with a ReaderException subclass, and this
			// turns it into null.
			return null;
		}
	}

	@Test
	public void j18UseMyTicket() {
		Store.User me = account("alice", "13812345678", "secret1");
		Store.Apply a = apply(event(org().id, 1, "迎新晚会"), me, "246810");
		BmUserTicketActivity t = ticket(status("alice", "secret1"), "迎新晚会");
		// A long press on the ticket opens the dialog that holds the use button.
		t.findViewById(R.id.bm_ticket).performLongClick();
		Dialog d = latestDialog();
		d.findViewById(R.id.btn_use_ticket).performClick();
		waitFor("the stamp", () -> t.stampView.getVisibility() == View.VISIBLE);
		assertFalse(d.isShowing());
		// The server marks the stored application as used by setting its status to "1", the same
		// value that the door-check test sets by hand.
		assertEquals("1", a.status);
	}

	@Test
	public void j19GiveUpATicket() {
		Store.User me = account("alice", "13812345678", "secret1");
		apply(event(org().id, 1, "迎新晚会"), me, "246810");
		BmStatusActivity bm = status("alice", "secret1");
		BmUserTicketActivity t = ticket(bm, "迎新晚会");
		click(t, R.id.bm_ticket_fangqi);
		AlertDialog d = (AlertDialog) latestDialog();
		assertEquals("确定放弃这张门票吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the ticket to close", t::isFinishing);
		assertTrue(store.applies.isEmpty());
		// Robolectric does not pass a finished activity's result back by itself, so the ticket
		// screen's result code and intent are handed to the status screen here; after that, its
		// first tab must show the empty row.
		shadowOf(bm).receiveResult(t.getIntent(), shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		row(bm, 0, 0, "暂无内容");
	}

	@Test
	public void j20MyCollectedEvents() {
		Store.User me = account("alice", "13812345678", "secret1");
		// Both events are created with 0 as the second argument, unlike the sign-up events, which
		// use 1.
		Store.Event keep = event(org().id, 0, "读书会"), drop = event(org().id, 0, "电影夜");
		me.collects.add(keep.id);
		me.collects.add(drop.id);
		BmStatusActivity bm = status("alice", "secret1");
		click(bm, R.id.bm_listbutton3);
		// newest collected first; a long press offers to remove it
		assertTrue(row(bm, 2, 0, "电影夜").performLongClick());
		answeredLater("getUserCollection", () -> {
			latestDialog().findViewById(R.id.btn_use_ticket).performClick();
			waitForToast("已取消收藏");
			// the list reloads off the UI thread; until its rows come, those shown stay pressable
			held();
			assertTrue(row(bm, 2, 0, "电影夜").performLongClick());
			// Closes the dialog that the second long press opened, so it is not left over the
			// screen for the steps that follow.
			bm.dialog.dismiss();
		});
		// Only the kept event's id is left in the user's collection set.
		assertEquals("[" + keep.id + "]", me.collects.toString());
		clickRow(bm, 2, row(bm, 2, 0, "读书会"));
		assertEquals(keep.id, next(DetailActivity.class).getIntent().getIntExtra("event_id", 0));
	}

	@Test
	public void aSignUpIsCheckedAndItsRefusalsShown() {
		Store.Event e = event(org().id, 1, "迎新晚会");
		// With one place in total, the application added for bob below fills the event.
		e.total = 1;
		account("alice", "13812345678", "secret1");
		login("alice", "secret1");
		click(show(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("event_id", e.id)), R.id.function_button3);
		BaomingActivity bm = next(BaomingActivity.class);
		// An empty name is refused before any request is sent.
		type(bm, R.id.baoming_username, "");
		click(bm, R.id.baoming_submit);
		waitForToast("请填写真实姓名 (10个汉字以内)");
		type(bm, R.id.baoming_username, "王小丫");
		// Seven digits fail the phone check.
		type(bm, R.id.baoming_phone, "1381234");
		click(bm, R.id.baoming_submit);
		waitForToast("请输入正确的手机号");
		type(bm, R.id.baoming_phone, "13812345678");
		apply(e, account("bob", "13900001111", "secret2"), "111111"); // the last place went meanwhile
		click(bm, R.id.baoming_submit);
		waitForToast("报名人数已满");
		backend.Server.stop();
		click(bm, R.id.baoming_submit);
		waitForToast("当前网络不畅，请稍后再试");
		// Only bob's application is in the store; none of the four refused submits added one, and
		// the form stays open.
		assertEquals(1, store.applies.size());
		assertFalse(bm.isFinishing());
	}

	@Test
	public void aTicketCheckedAtTheDoorIsNotUsedAgain() {
		Store.User me = account("alice", "13812345678", "secret1");
		Store.Apply a = apply(event(org().id, 1, "迎新晚会"), me, "246810");
		BmUserTicketActivity t = ticket(status("alice", "secret1"), "迎新晚会");
		// The door check is done directly in the store after the ticket screen has opened, so the
		// screen still shows the ticket as unused when the use button is pressed.
		a.status = "1";
		t.findViewById(R.id.bm_ticket).performLongClick();
		latestDialog().findViewById(R.id.btn_use_ticket).performClick();
		waitForToast("该门票已使用");
		// The refused use leaves the stamp hidden.
		assertEquals(View.INVISIBLE, t.stampView.getVisibility());
	}

	@Test
	public void pullingMyTicketsDownReloadsThem() {
		Store.User me = account("alice", "13812345678", "secret1");
		BmStatusActivity bm = status("alice", "secret1");
		// The first tab starts empty, so the application added next can only appear through a
		// reload.
		row(bm, 0, 0, "暂无内容");
		apply(event(org().id, 1, "迎新晚会"), me, "246810");
		PullToRefreshListView p = (PullToRefreshListView) ((BmStatusFragmentAdapter) bm.mAdapter).getFragment(0)
				.getView().findViewById(R.id.contact_ListView);
		// All the events share one timestamp: a press at y 0, twenty moves in 20-pixel steps down
		// to y 400, then a release at 400.
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
		for (int y = 20; y <= 400; y += 20) // a finger pulls down from the top
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		row(bm, 0, 0, "迎新晚会");
		// After the reload the list must have left its refreshing state.
		assertFalse(p.isRefreshing());
	}
}
