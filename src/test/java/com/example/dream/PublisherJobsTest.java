/*
 * Tests the publisher's side of sign-ups on top of BmJobsTest's helpers. data() seeds alice with a
 * sign-up event that bob and carol applied to, and a later plain event with remarks and a picture.
 * myEvents, applicants, applicant and detail chain to reach her published list, one event's
 * sign-up list and one applicant's detail. The tests cover that list, editing and deleting, ticket
 * checks by typed code and by a generated camera frame, and texts through Robolectric's shadow
 * SmsManager. They also cover refusals, events removed mid-flow, a stopped server and failed
 * sends.
 */
package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import backend.Store;

import com.android.internal.telephony.ISms;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** J21-J27: my published events, editing and deleting one, its sign-up list, the ticket check, texting applicants. */
public class PublisherJobsTest extends BmJobsTest {
	/**
	 * Kept as fields so tests can change these records before acting and assert on them
	 * afterwards.
	 */
	Store.User me, bob, carol;
	Store.Event party, club;
	Store.Apply bobs, carols;

	/** alice published a sign-up event (bob and carol signed up) and, later, a plain one. */
	@Before
	public void data() {
		me = account("alice", "13812345678", "secret1");
		bob = account("bob", "13900001111", "secret2");
		carol = account("carol", "15800002222", "secret3");
		party = event(me.id, 1, "迎新晚会");
		bobs = apply(party, bob, "111111");
		carols = apply(party, carol, "222222");
		club = event(me.id, 0, "读书会");
		club.remarks = "自带书";
		club.image = "images/event/club.png";
		store.files.put(club.image, Store.png(16, 9, 0x3366CC));
		// Clearing makes lastSms() return null until this test itself sends a text.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // kept from test to test
	}

	BmStatusActivity myEvents() {
		BmStatusActivity bm = status("alice", "secret1");
		// The second tab of the status screen lists the events alice published.
		click(bm, R.id.bm_listbutton2);
		return bm;
	}

	/** The sign-up list of the event, opened from my published events. */
	BmPublisherUserListActivity applicants() {
		BmStatusActivity bm = myEvents();
		// The sign-up event is the second row, after the plain event published later.
		clickRow(bm, 1, row(bm, 1, 1, "迎新晚会"));
		return next(BmPublisherUserListActivity.class);
	}

	View applicant(BmPublisherUserListActivity a, int i) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.bm_user_list_listView)).getRefreshableView();
		View[] row = new View[1];
		// Rows appear once loaded. Position i + 1 skips the header the pull-to-refresh list puts
		// before its data rows.
		waitFor("applicant " + i, () -> (row[0] = child(lv, i + 1)) != null);
		return row[0];
	}

	BmPublisherUserDetailActivity detail(BmPublisherUserListActivity a, int i) {
		View row = applicant(a, i);
		ListView lv = (ListView) row.getParent();
		lv.performItemClick(row, i + 1, 0);
		return next(BmPublisherUserDetailActivity.class);
	}

	@Test
	public void j21MyPublishedEvents() {
		BmStatusActivity bm = myEvents();
		View plain = row(bm, 1, 0, "读书会");
		// The sign-up event shows 2 applicants out of 10 places.
		assertEquals("人数：2/10", text(row(bm, 1, 1, "迎新晚会"), R.id.list_baoming_num));
		clickRow(bm, 1, plain);
		assertEquals(club.id, next(DetailActivity.class).getIntent().getIntExtra("event_id", 0));
	}

	@Test
	public void j22EditAPublishedEvent() {
		BmStatusActivity bm = myEvents();
		// A long click opens the dialog with the edit and delete buttons.
		row(bm, 1, 0, "读书会").performLongClick();
		latestDialog().findViewById(R.id.btn_edit_event).performClick();
		ModifyActivity m = next(ModifyActivity.class);
		assertEquals("读书会", text(m, R.id.publish_topic));
		assertEquals("读书会的简介", text(m, R.id.publish_content));
		assertEquals("光华楼", text(m, R.id.publish_location));
		assertEquals("自带书", text(m, R.id.publish_mark));
		// The form is prefilled from the seeded event, with its time split into a date field and a
		// time field.
		assertEquals("2030-05-06 周一", text(m, R.id.publish_time));
		assertEquals("14:30", text(m, R.id.publish_time2));
		type(m, R.id.publish_topic, "周末读书会");
		click(m, R.id.publish_submit);
		waitForToast("修改成功");
		next(BmStatusActivity.class);
		assertEquals("周末读书会", club().title);
		assertEquals("2030-05-06 周一 14:30", club().time);
		// Changing only the title keeps the stored time and picture path as they were.
		assertEquals("images/event/club.png", club().image);
	}

	Store.Event club() {
		return store.events.get(club.id);
	}

	@Test
	public void j23DeleteAPublishedEvent() {
		BmStatusActivity bm = myEvents();
		row(bm, 1, 0, "读书会").performLongClick();
		latestDialog().findViewById(R.id.btn_delete_event).performClick();
		AlertDialog d = (AlertDialog) latestDialog();
		assertEquals("确认删除该事件？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("已删除事件");
		assertFalse(store.events.containsKey(club.id));
		// After the deletion the sign-up event moves up to row 0.
		row(bm, 1, 0, "迎新晚会");
	}

	@Test
	public void j24TheSignUpListAndOneApplicant() {
		BmPublisherUserListActivity list = applicants();
		assertEquals("2", text(list, R.id.bm_publisher_user_list_num));
		assertEquals("10", text(list, R.id.bm_publisher_user_list_total));
		assertEquals("迎新晚会", text(list, R.id.launched_event_detail_title));
		// carol is the second applicant and bob, opened next, the first.
		assertEquals("carol", text(applicant(list, 1), R.id.bm_user_list_name));
		BmPublisherUserDetailActivity d = detail(list, 0);
		assertEquals("bob", text(d, R.id.bm_user_detail_name));
		assertEquals("13900001111", text(d, R.id.bm_user_detail_phone));
		assertEquals("未使用", text(d, R.id.bm_user_detail_status));
		// Each back arrow returns to the sign-up list, which next() picks up again before the next
		// button is tested.
		click(d, R.id.bm_user_detail_arrowback);
		list = next(BmPublisherUserListActivity.class);
		click(list, R.id.bm_publisher_validation_check);
		click(next(BmPublisherUserCheckActivity.class), R.id.bm_user_check_arrowback);
		list = next(BmPublisherUserListActivity.class);
		click(list, R.id.bm_publisher_send_message);
		click(next(SendMessageActivity.class), R.id.bm_send_message_arrowback);
		list = next(BmPublisherUserListActivity.class);
		click(list, R.id.launched_chakan_huodong);
		assertEquals(party.id, next(DetailActivity.class).getIntent().getIntExtra("event_id", 0));
	}

	@Test
	public void j25CheckATicketByCodeAndByScan() throws Exception {
		click(applicants(), R.id.bm_publisher_validation_check);
		BmPublisherUserCheckActivity check = next(BmPublisherUserCheckActivity.class);
		type(check, R.id.bm_user_check_code, "111111");
		click(check, R.id.bm_user_check_validation_button);
		// The check is asynchronous. When it passes, bob's ticket status becomes "1" in the store.
		waitFor("the check", () -> "验证通过".equals(text(check, R.id.bm_user_check_status)));
		assertEquals("bob", text(check, R.id.bm_user_check_name));
		assertEquals("1", bobs.status);

		// carol's ticket, held up to the camera
		click(check, R.id.bm_user_check_scan_button);
		ScanActivity scan = next(ScanActivity.class);
		Camera.Size size = scan.camera.getParameters().getPreviewSize();
		// The frame is sized to the camera's preview and shows carol's stored ticket image.
		shadowOf(scan.camera).invokePreviewCallback(frame(store.files.get(carols.imgPath), size.width, size.height));
		assertTrue(scan.isFinishing());
		// Decoding the frame finishes the scan screen. Its result is handed to the check screen by
		// hand, which fills in carol's code.
		shadowOf(check).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("222222", text(check, R.id.bm_user_check_code));
		click(check, R.id.bm_user_check_validation_button);
		waitFor("the check", () -> "carol".equals(text(check, R.id.bm_user_check_name)));
		assertEquals("1", carols.status);
	}

	/** A camera preview frame (NV21) showing the picture on white. */
	static byte[] frame(byte[] png, int w, int h) {
		// Builds an NV21 frame: w·h luma bytes set to 255 (white), then w·h/2 chroma bytes set to
		// 128 (no colour). The picture's low colour byte becomes the luma of a centred block. For
		// example, with w = 640 and h = 480 the array holds 460800 bytes, and a 200-pixel-wide
		// picture starts at x0 = 220.
		Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertTrue(b.getWidth() <= w && b.getHeight() <= h);
		byte[] f = new byte[w * h * 3 / 2];
		Arrays.fill(f, (byte) 128);
		Arrays.fill(f, 0, w * h, (byte) 255);
		int x0 = (w - b.getWidth()) / 2, y0 = (h - b.getHeight()) / 2;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				f[(y0 + y) * w + x0 + x] = (byte) (b.getPixel(x, y) & 0xFF);
		return f;
	}

	ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void j26TextAllApplicants() {
		click(applicants(), R.id.bm_publisher_send_message);
		SendMessageActivity s = next(SendMessageActivity.class);
		type(s, R.id.bm_send_message_content, "晚会改到七点开始");
		// The counter shows 8 of 130 characters for the 8 characters typed.
		assertEquals("8字/130字", text(s, R.id.bm_send_message_count));
		click(s, R.id.bm_send_message_check);
		// The last text went to carol, the second applicant, and each text carries the [旦事]
		// suffix.
		assertEquals("15800002222", lastSms().getDestinationAddress());
		assertEquals("晚会改到七点开始[旦事]", lastSms().getText());
		next(BmPublisherUserListActivity.class);
	}

	@Test
	public void j27TextOneApplicant() throws Exception {
		click(detail(applicants(), 0), R.id.bm_user_detail_sendphonemessage);
		SendMessageSingleActivity s = next(SendMessageSingleActivity.class);
		type(s, R.id.bm_send_message_content, "请带好学生证");
		click(s, R.id.bm_send_message_check);
		assertEquals("13900001111", lastSms().getDestinationAddress());
		assertEquals("请带好学生证[旦事]", lastSms().getText());
		// Firing the text's sent intent with RESULT_OK brings the success toast and returns to
		// bob's detail.
		lastSms().getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
		waitForToast("短信发送成功");
		assertEquals("bob", text(next(BmPublisherUserDetailActivity.class), R.id.bm_user_detail_name));
	}

	@Test
	public void anEditIsCheckedAndAGoneEventRefused() {
		BmStatusActivity bm = myEvents();
		row(bm, 1, 0, "读书会").performLongClick();
		latestDialog().findViewById(R.id.btn_edit_event).performClick();
		ModifyActivity m = next(ModifyActivity.class);
		// An over-long mark is refused first. The mark is then cleared and the event removed, so
		// the server refuses the edit and the form stays open.
		type(m, R.id.publish_mark, "备注写得太长了超过了二十个字的限制了吧真的");
		click(m, R.id.publish_submit);
		waitForToast("备注要在20字以内");
		type(m, R.id.publish_mark, "");
		store.events.remove(club.id);
		click(m, R.id.publish_submit);
		waitForToast("该活动不存在或已被删除");
		assertFalse(m.isFinishing());
	}

	@Test
	public void deletingAGoneEventIsRefused() {
		BmStatusActivity bm = myEvents();
		row(bm, 1, 0, "读书会").performLongClick();
		// The event is removed after the dialog opens but before the delete is confirmed, so the
		// server refuses it.
		store.events.remove(club.id);
		latestDialog().findViewById(R.id.btn_delete_event).performClick();
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("该活动不存在或已被删除");
	}

	@Test
	public void aWrongOrUsedCodeFailsTheCheck() {
		// bob's ticket is already used, so his own code later gets the used-ticket toast.
		bobs.status = "1";
		click(applicants(), R.id.bm_publisher_validation_check);
		BmPublisherUserCheckActivity check = next(BmPublisherUserCheckActivity.class);
		type(check, R.id.bm_user_check_code, "999999");
		click(check, R.id.bm_user_check_validation_button);
		waitForToast("验证码无效");
		assertEquals("验证失败", text(check, R.id.bm_user_check_status));
		type(check, R.id.bm_user_check_code, "111111");
		click(check, R.id.bm_user_check_validation_button);
		waitForToast("该门票已使用");
		backend.Server.stop();
		type(check, R.id.bm_user_check_code, "222222");
		click(check, R.id.bm_user_check_validation_button);
		waitForToast("当前网络不畅，请稍后再试");
		// The check that failed for lack of network left carol's ticket unused.
		assertEquals("0", carols.status);
	}

	@Test
	public void groupTextsAreCheckedSplitAndSentToMobilesOnly() {
		// With carol's number changed, bob is the only one the texts go to.
		carols.telephone = "17000002222";
		click(applicants(), R.id.bm_publisher_send_message);
		SendMessageActivity s = next(SendMessageActivity.class);
		click(s, R.id.bm_send_message_check);
		waitForToast("发送内容不能为空");
		assertEquals(null, lastSms());
		// divideMessage asks the phone's SMS service (none in Robolectric) about the subscription: one answering 0/false
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == int.class ? (Object) 0 : null));
		// 100 characters plus the suffix are too long for one text, so the message is sent in
		// parts; the last part recorded ends with the suffix and is under 70 characters.
		char[] text = new char[100];
		Arrays.fill(text, '通');
		type(s, R.id.bm_send_message_content, new String(text));
		click(s, R.id.bm_send_message_check);
		// carol's number is no mobile the texts go to; bob's text comes in parts of at most 70
		assertEquals("13900001111", lastSms().getDestinationAddress());
		assertTrue(lastSms().getText().endsWith("通[旦事]") && lastSms().getText().length() < 70);
	}

	@Test
	public void aSingleTextIsCheckedAndItsFailuresShown() throws Exception {
		// bob's changed number is refused when sending: the failure toast shows and nothing is
		// sent.
		bobs.telephone = "17000001111";
		click(detail(applicants(), 0), R.id.bm_user_detail_sendphonemessage);
		SendMessageSingleActivity s = next(SendMessageSingleActivity.class);
		click(s, R.id.bm_send_message_check);
		waitForToast("发送内容不能为空");
		type(s, R.id.bm_send_message_content, "你好");
		click(s, R.id.bm_send_message_check);
		waitForToast("发送不成功");
		assertEquals(null, lastSms());
		// carol's phone is a mobile, but the radio is off
		click(next(BmPublisherUserDetailActivity.class), R.id.bm_user_detail_arrowback);
		click(detail(next(BmPublisherUserListActivity.class), 1), R.id.bm_user_detail_sendphonemessage);
		s = next(SendMessageSingleActivity.class);
		type(s, R.id.bm_send_message_content, "你好");
		click(s, R.id.bm_send_message_check);
		// Firing carol's sent intent with the radio-off error code brings the radio-off toast.
		lastSms().getSentIntent().send(RuntimeEnvironment.getApplication(), SmsManager.RESULT_ERROR_RADIO_OFF, null);
		waitForToast("无线连接关闭,发送不成功");
	}
}
