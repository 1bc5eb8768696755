/*
 * Checks the screens reached from a user or from an event: a person's and an organisation's home
 * page opened by tapping an event's publisher, the logged-in user's own card and home page,
 * profile editing with avatar cropping and signature checks, the feedback form, and the demo video
 * page. Backend state is built straight into the store (accounts, events, applies), then the app
 * is driven by login and clicks. card() creates and logs in an account and opens the settings tab,
 * and tapPublisher() opens an event page by id and taps the publisher's name. text() and row()
 * read back what views show, with row() building a list row through the adapter so the list needs
 * no layout.
 */
package com.example.dream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.Server;
import backend.Store;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** §H: home pages (J43, J44), my card (J45), my profile (J46), feedback (J47), the demo video (J48). */
public class HomePageJobsTest extends AppTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What row i of a list of event cards shows: the card's title, or the no-contents text. */
	static String row(ListView list, int i) {
		// Passing null as the recycled view makes the adapter inflate a fresh row, so nothing has
		// to be laid out first.
		View v = list.getAdapter().getView(i, null, list);
		TextView title = v.findViewById(R.id.main_list_title);
		// The empty-list row has no main_list_title, so the first child of its root is read
		// instead; myCardAndMyHomePage reads 暂无内容 this way.
		return (title != null ? title : (TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
	}

	/** An event published by u, made in the backend. */
	Store.Event event(Store.User u, String title) {
		Store.Event e = new Store.Event();
		e.id = store.id();
		e.publisher = u.id;
		e.title = title;
		e.type = 2;
		e.postTime = Store.now();
		// store.events is a sorted map (the tests use its firstKey and lastKey), and these tests
		// pick events by those two ends.
		store.events.put(e.id, e);
		return e;
	}

	/** Opens an event's page as the feed does, and taps its publisher's name. */
	static void tapPublisher(AppTest t, int eventId) {
		// Static and given the test as a parameter, so it can run without an instance of this
		// class.
		DetailActivity detail = t.show(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("event_id", eventId));
		// Waits for the header's name view before tapping it.
		t.waitFor("the event's page", () -> detail.findViewById(R.id.detail_header_publish_name) != null);
		// The tap sends getUserInf, so it is wrapped in answeredLater under that name.
		t.answeredLater("getUserInf", () -> t.click(detail, R.id.detail_header_publish_name));
	}

	UserCardActivity card(String name) {
		// Every test in this class uses the same phone and password.
		account(name, "13911112222", "secret1");
		click(login(name, "secret1"), R.id.bottom_setting);
		return next(UserCardActivity.class);
	}

	@Test
	public void personsHomePage() {
		Store.User red = account("小红", "13922223333", "pw");
		event(red, "读书会");
		// Red joins the store's first event, which is not hers, so her home page has different
		// joined and published lists.
		Store.Apply joined = new Store.Apply();
		joined.id = store.id();
		joined.user = red.id;
		joined.event = store.events.firstKey();
		store.applies.put(joined.id, joined);
		account("小明", "13911112222", "secret1");
		login("小明", "secret1");
		// lastKey picks red's 读书会, as the published list's single row confirms below.
		tapPublisher(this, store.events.lastKey());
		UserHomeActivity home = next(UserHomeActivity.class);
		assertEquals("小红", text(home, R.id.homepage_person_username));
		assertEquals("他没有设置签名", text(home, R.id.homepage_person_sig));
		assertEquals(View.VISIBLE, home.findViewById(R.id.add_friend).getVisibility());
		ListView list = home.findViewById(R.id.homepage_person_events);
		// The list opens on the events she joined, so row 0 is the first event's title.
		assertEquals(store.events.firstEntry().getValue().title, row(list, 0));
		// Switching to her published events leaves one row, with no sign-up labels on the card.
		click(home, R.id.homepage_person_pub_event);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("读书会", row(list, 0));
		assertEquals(0, FeedJobsTest.signUpLabels(list.getAdapter().getView(0, null, list)));
		list.performItemClick(null, 0, 0);
		next(DetailActivity.class);
	}

	@Test
	public void organisationsHomePage() {
		Store.User editors = store.byName("校园活动编辑部", 1);
		// Following the organisation is what makes its follower count read 1.
		account("小明", "13911112222", "secret1").following.add(editors.id);
		login("小明", "secret1");
		tapPublisher(this, store.events.firstKey());
		GroupHomeActivity home = next(GroupHomeActivity.class);
		assertEquals("校园活动编辑部", text(home, R.id.homepage_name));
		assertEquals("1", text(home, R.id.homepage_public_follow_num));
		assertEquals(editors.description, text(home, R.id.homepage_public_message));
		assertEquals(editors.notice, text(home, R.id.homepage_public_notice));
		ListView list = home.findViewById(R.id.homepage_public_events);
		// The list holds every event in the store, with the store's last entry in row 0.
		assertEquals(store.events.size(), list.getAdapter().getCount());
		assertEquals(store.events.lastEntry().getValue().title, row(list, 0));
	}

	@Test
	public void myCardAndMyHomePage() {
		UserCardActivity card = card("小明");
		assertEquals("小明", text(card, R.id.card_username));
		assertEquals("您还没有签名", text(card, R.id.card_signature));
		// A full back press (down then up) opens a quit confirmation instead of closing the card.
		card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog quit = latestDialog();
		assertEquals("确认退出程序？", ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
		assertFalse(card.isFinishing());
		quit.dismiss();
		click(card, R.id.setting_homepage);
		UserHomeActivity home = next(UserHomeActivity.class);
		assertEquals("小明", text(home, R.id.homepage_person_username));
		// On one's own home page the add-friend button is hidden.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.add_friend).getVisibility());
		ListView list = home.findViewById(R.id.homepage_person_events);
		// With no events, the single row shows the no-contents text.
		assertEquals("暂无内容", row(list, 0));
		click(home, R.id.homepage_person_arrowback);
		next(UserCardActivity.class);
	}

	@Test
	public void editMyAvatarAndSignature() throws Exception {
		UserCardActivity card = card("小明");
		click(card, R.id.card_settings);
		UserSettingActivity setting = next(UserSettingActivity.class);
		assertEquals("小明", setting.user_name_text.getText().toString());
		click(setting, R.id.card_user_avatar);
		// The avatar tap starts an activity for a result whose intent names an output file;
		// writing a 40×40 PNG there stands in for the crop, and RESULT_OK comes back with no data,
		// so the screen must read the file.
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		byte[] picture = Store.png(40, 40, 0xC62828);
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);
		ImageView avatar = setting.findViewById(R.id.card_user_avatar);
		// A width of 40 shows the written file is what the avatar now displays.
		assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		type(setting, R.id.setting_person_sign, "爱运动");
		click(setting, R.id.card_save);
		waitForToast("修改成功");
		Store.User me = store.byName("小明", 0);
		assertEquals("爱运动", me.signature);
		// The stored avatar bytes equal the written PNG exactly.
		assertArrayEquals(picture, store.files.get(me.avatar));
		click(setting, R.id.me_settings_arrowback);
		assertEquals("爱运动", text(next(UserCardActivity.class), R.id.card_signature));
	}

	@Test
	public void profileChecksAndLostNetwork() {
		UserCardActivity card = card("小明");
		click(card, R.id.card_settings);
		UserSettingActivity setting = next(UserSettingActivity.class);
		// A 50-character signature is refused with this toast.
		type(setting, R.id.setting_person_sign, "长".repeat(50));
		click(setting, R.id.card_save);
		assertEquals("签名要在0至50字内", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.setting_person_sign, "   ");
		click(setting, R.id.card_save);
		assertEquals("签名不能为全空格", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.setting_person_sign, "爱运动");
		// With the server stopped, saving shows the network toast and the stored signature stays
		// as it was.
		Server.stop();
		click(setting, R.id.card_save);
		waitFor("the network toast", () -> ShadowToast.showedToast("当前网络不畅，请稍后再试"));
		assertEquals("", store.byName("小明", 0).signature);
	}

	@Test
	public void sendFeedback() {
		UserCardActivity card = card("小明");
		click(card, R.id.setting_about);
		AboutUsActivity about = next(AboutUsActivity.class);
		click(about, R.id.about_question);
		UserQuestionActivity q = next(UserQuestionActivity.class);
		click(q, R.id.setting_contact_submit);
		// The form checks in this order: name empty, name all blanks, content empty, content all
		// blanks, then the phone number.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(q, R.id.setting_contact_name, "  ");
		click(q, R.id.setting_contact_submit);
		assertEquals("姓名不能为全空格", ShadowToast.getTextOfLatestToast());
		type(q, R.id.setting_contact_name, "小明");
		click(q, R.id.setting_contact_submit);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(q, R.id.setting_contact_text, " ");
		click(q, R.id.setting_contact_submit);
		assertEquals("内容不能为全空格", ShadowToast.getTextOfLatestToast());
		type(q, R.id.setting_contact_text, "希望加上日历提醒 & 分享");
		// Ten digits is refused; the eleven-digit number below passes.
		type(q, R.id.setting_contact_phone, "1391111222");
		click(q, R.id.setting_contact_submit);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(q, R.id.setting_contact_phone, "13911112222");
		click(q, R.id.setting_contact_submit);
		waitForToast("谢谢您的意见，我们将尽快处理");
		// One record is stored, under the keys content, username and telephone.
		assertEquals(1, store.feedback.size());
		assertEquals("希望加上日历提醒 & 分享", store.feedback.get(0).get("content"));
		assertEquals("小明", store.feedback.get(0).get("username"));
		assertEquals("13911112222", store.feedback.get(0).get("telephone"));
	}

	@Test
	public void demoVideo() {
		click(card("小明"), R.id.setting_about);
		click(next(AboutUsActivity.class), R.id.about_function_show);
		FunctionShowActivity show = next(FunctionShowActivity.class);
		ShadowVideoView video = shadowOf((VideoView) show.findViewById(R.id.videoView1));
		// Opening the page sets this address and starts playback at once.
		assertEquals("http://media.example/demo.avi", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		click(show, R.id.me_settings_arrowback);
		next(AboutUsActivity.class);
	}
}
