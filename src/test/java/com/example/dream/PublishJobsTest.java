/*
 * Exercises publishing an event. publishForm logs in and opens the form through the main screen's
 * function buttons, pickDate and pickTime drive the date and time dialogs, and cropPicture stands
 * in for the system crop so the picture upload can complete. One test fills every field, turns on
 * sign-up and checks both the stored event and the sports feed. The other walks the form's error
 * toasts in the order the form checks them, then the sign-up count limits, a vanished uploaded
 * picture and a stopped server.
 */
package com.example.dream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import backend.Server;
import backend.Store;

import com.example.dialog.BaomingFaqiDialog;
import com.example.dialog.MyTimePickerDialog;
import com.example.util.PhotoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J15 publishing an event, with its form's checks. */
public class PublishJobsTest extends AppTest {
	/**
	 * A 64×48 PNG built by the store, compared byte for byte with the image file stored for the
	 * event.
	 */
	static final byte[] PICTURE = Store.png(64, 48, 0x00897B);

	PublishActivity publishForm() {
		account("alice", "13900000001", "secret1");
		MainActivity main = login("alice", "secret1");
		click(main, R.id.function_button);
		click(main, R.id.function_button2);
		return next(PublishActivity.class);
	}

	/** Picks the date in the calendar dialog and confirms it; returns the date shown. */
	String pickDate(PublishActivity p, Date date) {
		click(p, R.id.publish_time);
		AlertDialog d = (AlertDialog) latestDialog();
		// Sets the calendar view's date directly and confirms it with the neutral button. Idling
		// the main looper lets the date field update before it is read.
		p.dialogView.selectDate(date);
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) p.findViewById(R.id.publish_time)).getText().toString();
	}

	void pickTime(PublishActivity p, int hour, int minute) {
		click(p, R.id.publish_time2);
		Dialog d = latestDialog();
		assertTrue(d instanceof MyTimePickerDialog);
		TimePicker tp = d.findViewById(R.id.clock_timepicker);
		tp.setHour(hour);
		tp.setMinute(minute);
		d.findViewById(R.id.clock_submit).performClick();
	}

	/** The crop PhotoUtil asks for, done as the system does it: the file written, the result delivered. */
	void cropPicture(PublishActivity p) throws Exception {
		click(p, R.id.publish_picture);
		ShadowActivity.IntentForResult asked = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(PhotoUtil.CROP_REQUEST, asked.requestCode);
		// The picture is written to the file named by the crop intent's EXTRA_OUTPUT before
		// RESULT_OK is delivered, so the file is in place when the result arrives.
		Files.write(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PICTURE);
		shadowOf(p).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void publishAnEventWithPictureAndSignUp() throws Exception {
		PublishActivity p = publishForm();
		type(p, R.id.publish_topic, "周末骑行");
		type(p, R.id.publish_content, "环湖骑行二十公里，自带头盔。");
		type(p, R.id.publish_mark, "雨天取消");
		type(p, R.id.publish_location, "北门");
		((Spinner) p.findViewById(R.id.publish_type)).setSelection(2); // 体育
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		String date = pickDate(p, day.getTime());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), date.substring(0, 10));
		// The shown date is yyyy-MM-dd, a space, then 周 and one weekday character, 13 characters
		// in all.
		assertTrue(date.matches(".{10} 周[一二三四五六日]"));
		pickTime(p, 9, 5);
		// Hour 9 and minute 5 are shown zero-padded as 09:05.
		assertEquals("09:05", ((TextView) p.findViewById(R.id.publish_time2)).getText().toString());
		cropPicture(p);
		waitForToast("图片上传成功");

		click(p, R.id.publish_baoming);
		BaomingFaqiDialog bm = (BaomingFaqiDialog) latestDialog();
		bm.findViewById(R.id.phone_panel).performClick();
		((EditText) bm.findViewById(R.id.baoming_num_text)).setText("30");
		bm.findViewById(R.id.baoming_publish_submit).performClick();
		// Once sign-up is set, the form's button switches to its cancel label.
		assertEquals("取消报名", ((Button) p.findViewById(R.id.publish_baoming)).getText().toString());

		click(p, R.id.publish_submit);
		waitForToast("发布成功");
		MainActivity main = next(MainActivity.class);
		Store.Event e = store.events.lastEntry().getValue();
		assertEquals(Arrays.asList("周末骑行", "环湖骑行二十公里，自带头盔。", "雨天取消", "北门", date + " 09:05"),
				Arrays.asList(e.title, e.content, e.remarks, e.location, e.time));
		// Spinner position 2 is stored as type 4, category is 1 with sign-up on, and 30 is the
		// count typed in the dialog.
		assertEquals(Arrays.asList(4, 1, 30), Arrays.asList(e.type, e.category, e.total));
		assertTrue(e.needName);
		assertFalse(e.needPhone);
		assertArrayEquals(PICTURE, store.files.get(e.image));

		// Back on the main screen, drawer button 4 selects the sports feed. The new event is
		// listed above the seeded one, with 0 of 30 places taken.
		loaded(main);
		click(main, R.id.main_arrowback);
		click(main, R.id.drawer_button4);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.main_ListView)).getRefreshableView();
		waitFor("the sports feed", () -> FeedJobsTest.texts(lv, R.id.main_list_title).equals(Arrays.asList("周末骑行", "新生杯篮球赛")));
		assertEquals("报名 0/30", FeedJobsTest.texts(lv, R.id.list_baoming_num).get(0));
	}

	void submitExpecting(PublishActivity p, String toast) {
		// Clearing the toasts stops waitForToast from matching a toast left by an earlier submit,
		// since some checks repeat the same text.
		ShadowToast.reset();
		click(p, R.id.publish_submit);
		waitForToast(toast);
	}

	@Test
	public void theFormsChecksAndFailures() throws Exception {
		PublishActivity p = publishForm();
		cropPicture(p);
		// Submitting before the upload finishes is refused at once with the waiting toast.
		p.findViewById(R.id.publish_submit).performClick();
		assertEquals("等待图片上传", ShadowToast.getTextOfLatestToast());
		waitForToast("图片上传成功");

		// Each row gives a field's id name, the text to type and the toast expected, or null when
		// the value passes. Fields keep their text, so each row fails on a later check: after 周末骑行
		// passes, the content is checked. The last row leaves the mark empty and reaches the
		// missing-date check.
		String[][] checks = {
				{"publish_topic", "", "标题字数要在2至15个字内"}, {"publish_topic", "一二三四五六七八九十一二三四五六", "标题字数要在2至15个字内"},
				{"publish_topic", "   ", "不能全空格"}, {"publish_topic", "周末\n骑行", "不能包含换行符"}, {"publish_topic", "周末骑行", null},
				{"publish_content", "好好好", "活动简介要在4至250字内"}, {"publish_content", "    ", "不能全空格"},
				{"publish_content", "环湖骑行二十公里", null}, {"publish_mark", "一二三四五六七八九十一二三四五六七八九十", "备注要在20字以内"},
				{"publish_mark", "", "请输入日期"}};
		for (String[] c : checks) {
			// The field id is looked up by name in the app's resources.
			type(p, p.getResources().getIdentifier(c[0], "id", p.getPackageName()), c[1]);
			if (c[2] != null) submitExpecting(p, c[2]);
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(p, day.getTime());
		// Once the date is set, the form checks time next, then the location, then spaces-only
		// location.
		submitExpecting(p, "请输入时间");
		pickTime(p, 18, 0);
		submitExpecting(p, "地点要在1-15字内");
		type(p, R.id.publish_location, "   ");
		submitExpecting(p, "地点不能为全空格");
		type(p, R.id.publish_location, "北门");

		// 0 and 1001 lie outside 1 to 1000, and non-numeric text gets the same toast; each time
		// the dialog stays open and is dismissed by hand.
		for (String n : new String[] {"0", "1001", "三十"}) {
			click(p, R.id.publish_baoming);
			Dialog bm = latestDialog();
			((EditText) bm.findViewById(R.id.baoming_num_text)).setText(n);
			ShadowToast.reset();
			bm.findViewById(R.id.baoming_publish_submit).performClick();
			waitForToast("报名人数在1-1000之间");
			assertTrue(bm.isShowing());
			bm.dismiss();
		}
		// Submitting the dialog unchanged turns sign-up on; pressing the form's button again turns
		// it off.
		click(p, R.id.publish_baoming);
		latestDialog().findViewById(R.id.baoming_publish_submit).performClick();
		assertEquals("取消报名", ((Button) p.findViewById(R.id.publish_baoming)).getText().toString());
		click(p, R.id.publish_baoming);
		assertEquals("发起报名", ((Button) p.findViewById(R.id.publish_baoming)).getText().toString());

		// Removes the uploaded event pictures from the store, keeping recommended ones, so the
		// submit reports the picture missing.
		store.files.keySet().removeIf(f -> f.startsWith("images/event/") && !f.contains("recommended"));
		submitExpecting(p, "图片不存在，请重新上传");
		Server.stop();
		submitExpecting(p, "当前网络不畅，请稍后再试");
		// Neither failed submit added an event; the store still holds 5.
		assertEquals(5, store.events.size());
		click(p, R.id.publish_arrowback);
		MainActivity back = next(MainActivity.class);
		// Going back reloads the feed, and the test waits for its progress dialog to close so the
		// load has finished.
		waitFor("the feed's load to end", () -> !back.myDialog.isShowing());
	}
}
