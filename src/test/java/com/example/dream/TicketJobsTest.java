package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import backend.Store;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J16-J20: signing up for an event, my tickets, using and giving one up, my collected events. */
public class TicketJobsTest extends BmJobsTest {

	Store.User org() {
		return store.byName("校园活动编辑部", 1);
	}

	@Test
	public void j16SignUpFromTheEventsPage() {
		Store.Event e = event(org().id, 1, "迎新晚会");
		Store.User me = account("alice", "13812345678", "secret1");
		login("alice", "secret1");
		DetailActivity detail = show(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("event_id", e.id));
		click(detail, R.id.function_button3);
		BaomingActivity bm = next(BaomingActivity.class);
		assertEquals("alice", ((EditText) bm.findViewById(R.id.baoming_username)).getText().toString());
		assertEquals("13812345678", ((EditText) bm.findViewById(R.id.baoming_phone)).getText().toString());
		type(bm, R.id.baoming_username, "王小丫");
		click(bm, R.id.baoming_submit);
		waitForToast("报名成功");
		waitFor("the sign-up screen to close", bm::isFinishing);
		Store.Apply a = store.applies.firstEntry().getValue();
		assertEquals("王小丫", a.name);
		assertEquals(me.id, a.user);
		assertTrue(store.files.containsKey(a.imgPath));
	}

	/** Opens my only ticket from the first tab of the status screen. */
	BmUserTicketActivity ticket(BmStatusActivity bm, String title) {
		clickRow(bm, 0, row(bm, 0, 0, title));
		return next(BmUserTicketActivity.class);
	}

	@Test
	public void j17MyTicketsAndOneTicket() throws Exception {
		Store.User me = account("alice", "13812345678", "secret1");
		Store.Apply a = apply(event(org().id, 1, "迎新晚会"), me, "246810");
		BmStatusActivity bm = status("alice", "secret1");
		View row = row(bm, 0, 0, "迎新晚会");
		assertEquals("光华楼", text(row, R.id.bm_status_location));
		BmUserTicketActivity t = ticket(bm, "迎新晚会");
		assertEquals("迎新晚会", text(t.getWindow().getDecorView(), R.id.bm_ticket_name));
		assertEquals("未使用", text(t.getWindow().getDecorView(), R.id.bm_ticket_status));
		assertEquals(a.code, text(t.getWindow().getDecorView(), R.id.bm_ticket_checknum));
		ImageView qr = t.findViewById(R.id.bm_ticket_checkgraph);
		waitFor("the QR image", () -> qr.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		assertEquals(a.code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
	}

	@Test
	public void j18UseMyTicket() {
		Store.User me = account("alice", "13812345678", "secret1");
		Store.Apply a = apply(event(org().id, 1, "迎新晚会"), me, "246810");
		BmUserTicketActivity t = ticket(status("alice", "secret1"), "迎新晚会");
		t.findViewById(R.id.bm_ticket).performLongClick();
		Dialog d = latestDialog();
		click(d.findViewById(R.id.btn_use_ticket));
		waitFor("the stamp", () -> t.stampView.getVisibility() == View.VISIBLE);
		assertFalse(d.isShowing());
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
		shadowOf(bm).receiveResult(t.getIntent(), shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		row(bm, 0, 0, "暂无内容");
	}

	@Test
	public void j20MyCollectedEvents() {
		Store.User me = account("alice", "13812345678", "secret1");
		Store.Event keep = event(org().id, 0, "读书会"), drop = event(org().id, 0, "电影夜");
		me.collects.add(keep.id);
		me.collects.add(drop.id);
		BmStatusActivity bm = status("alice", "secret1");
		click(bm, R.id.bm_listbutton3);
		// newest collected first; a long press offers to remove it
		assertTrue(row(bm, 2, 0, "电影夜").performLongClick());
		click(latestDialog().findViewById(R.id.btn_use_ticket));
		waitForToast("已取消收藏");
		assertEquals("[" + keep.id + "]", me.collects.toString());
		clickRow(bm, 2, row(bm, 2, 0, "读书会"));
		assertEquals(keep.id, next(DetailActivity.class).getIntent().getIntExtra("event_id", 0));
	}

	void click(View v) {
		assertNotNull(v);
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
