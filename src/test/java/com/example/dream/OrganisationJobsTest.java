/*
 * Drives the app under Robolectric through organisation accounts: logging in as one from an
 * individual's card, applying for one, refusals and a lost network, changing its password, editing
 * its profile, leaving it, and reading, paging and posting on its tweet wall. The helpers chain.
 * card() logs in as an individual and opens the card, groupCard() goes on from that card through
 * the organisation login, editorsCard() joins the two for the seeded organisation, and wall()
 * reaches the tweet wall through an event's publisher page. Tests seed or read the backend store
 * directly, so each flow is checked both on screen and in the stored records. Server.stop() makes
 * later requests fail, and the app's session state is read through the Declare application object.
 */
package com.example.dream;

import static com.example.dream.HomePageJobsTest.row;
import static com.example.dream.HomePageJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;
import backend.Store;

import com.example.util.Declare;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** §I: organisation accounts (J49-J53) and their tweet walls (J54, J55). */
public class OrganisationJobsTest extends AppTest {
	/**
	 * The seeded organisation. store.code of its phone gives the password it logs in with, so the
	 * tests need no literal password.
	 */
	static final String EDITORS = "校园活动编辑部", EDITORS_PHONE = "13800000000";

	/** An individual's card: logged in as 小明, then the bottom bar's card button. */
	UserCardActivity card() {
		// account creates the individual in the store before the login; the bottom bar's setting
		// button then opens that user's card.
		account("小明", "13911112222", "secret1");
		click(login("小明", "secret1"), R.id.bottom_setting);
		return next(UserCardActivity.class);
	}

	/** From an individual's card, logs in as an organisation and opens its card. */
	UserCardActivity groupCard(UserCardActivity card, String name, String password) {
		click(card, R.id.card_group);
		GroupLoginActivity log = next(GroupLoginActivity.class);
		type(log, R.id.group_login_username, name);
		type(log, R.id.group_login_password, password);
		click(log, R.id.group_login_submit);
		// After the organisation login the app lands on MainActivity again, and its setting button
		// now opens the organisation's card rather than the individual's.
		click(next(MainActivity.class), R.id.bottom_setting);
		return next(UserCardActivity.class);
	}

	UserCardActivity editorsCard() {
		return groupCard(card(), EDITORS, store.code(EDITORS_PHONE));
	}

	Declare declare() {
		// The Application object is a Declare, which holds the current user and group the
		// assertions read.
		return (Declare) org.robolectric.RuntimeEnvironment.getApplication();
	}

	@Test
	public void logInAsOrganisation() {
		UserCardActivity card = editorsCard();
		assertEquals(EDITORS, text(card, R.id.card_username));
		assertEquals(store.byName(EDITORS, 1).description, text(card, R.id.card_signature));
		assertNotNull(card.findViewById(R.id.setting_changepwd));
		// As an organisation the user type is 1 while the individual is kept as the original user;
		// leaving the account relies on this and sets the type back to 0.
		assertEquals(1, declare().getUserMessage().getUserType());
		assertEquals("小明", declare().getOriginalUser().getUser_name());
	}

	@Test
	public void applyForOrganisationAndLogInWithTheTextedPassword() {
		UserCardActivity card = card();
		click(card, R.id.card_group);
		click(next(GroupLoginActivity.class), R.id.group_login_regnow);
		GroupUpdateActivity apply = next(GroupUpdateActivity.class);
		// The application form is prefilled with the logged-in individual's phone.
		assertEquals("13911112222", text(apply, R.id.group_update_phone));
		type(apply, R.id.group_update_name, "摄影协会");
		// The spaces and the ampersand check that the description is stored exactly as typed.
		type(apply, R.id.group_update_describe, "记录 校园生活 & 人像");
		type(apply, R.id.group_update_peoplename, "小明");
		type(apply, R.id.group_update_studentnum, "20230001");
		click(apply, R.id.group_update_submit);
		// The submission is asynchronous, so the test waits until the dialog shows before reading
		// its message.
		waitFor("the dialog", () -> latestDialog() != null && latestDialog().isShowing());
		AlertDialog done = (AlertDialog) latestDialog();
		assertTrue(shadowOf(done).getMessage().toString().startsWith("您好，我们已经收到您的申请"));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		card = next(UserCardActivity.class);
		Store.User group = store.byName("摄影协会", 1);
		assertEquals("记录 校园生活 & 人像", group.description);
		// Logging in with store.code of the applicant's phone proves that the application created
		// a usable organisation account with that password.
		card = groupCard(card, "摄影协会", store.code("13911112222"));
		click(card, R.id.setting_homepage);
		GroupHomeActivity home = next(GroupHomeActivity.class);
		assertEquals("摄影协会", text(home, R.id.homepage_name));
		// A new organisation has no followers and one placeholder row; clicking that row must
		// leave the home page open.
		assertEquals("0", text(home, R.id.homepage_public_follow_num));
		ListView events = home.findViewById(R.id.homepage_public_events);
		assertEquals("暂无内容", row(events, 0));
		events.performItemClick(null, 0, 0);
		assertFalse(home.isFinishing());
	}

	@Test
	public void refusalsAndLostNetwork() throws Exception {
		UserCardActivity card = card();
		click(card, R.id.card_group);
		GroupLoginActivity log = next(GroupLoginActivity.class);
		type(log, R.id.group_login_username, EDITORS);
		type(log, R.id.group_login_password, "wrong");
		click(log, R.id.group_login_submit);
		waitForToast("用户名或密码错误");
		// Repeats the submit through AccountJobsTest.onAWebPage, with the login's progress dialog
		// being shown as the condition it checks.
		AccountJobsTest.onAWebPage(this, () -> click(log, R.id.group_login_submit), () -> log.myDialog.isShowing());
		click(log, R.id.group_login_regnow);
		GroupUpdateActivity apply = next(GroupUpdateActivity.class);
		type(apply, R.id.group_update_name, EDITORS);
		type(apply, R.id.group_update_peoplename, "小明");
		click(apply, R.id.group_update_submit);
		// The name belongs to the editors, so the application is refused while the server is still
		// up.
		waitForToast("该团体名称已被使用");
		Server.stop();
		type(apply, R.id.group_update_name, "摄影协会");
		click(apply, R.id.group_update_submit);
		waitForToast("当前网络不畅，请稍后再试");
		assertEquals(0, store.groupApplications.size());
	}

	@Test
	public void changeOrganisationPassword() throws Exception {
		click(editorsCard(), R.id.setting_changepwd);
		GroupChangePwdActivity pwd = next(GroupChangePwdActivity.class);
		type(pwd, R.id.group_login_old_pwd, "wrong");
		type(pwd, R.id.group_login_new_pwd, "newpass1");
		type(pwd, R.id.group_login_new_pwd2, "newpass2");
		click(pwd, R.id.group_changepwd_submit);
		// The old password is also wrong here, but the mismatch check runs first and locally: its
		// toast is already there without waiting.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.group_login_new_pwd2, "newpass1");
		click(pwd, R.id.group_changepwd_submit);
		waitForToast("原密码错误");
		AccountJobsTest.onAWebPage(this, () -> click(pwd, R.id.group_changepwd_submit), () -> pwd.myDialog.isShowing());
		// Only the correct old password (the code for the editors' phone) lets the change through,
		// and the store then holds the new password.
		type(pwd, R.id.group_login_old_pwd, store.code(EDITORS_PHONE));
		click(pwd, R.id.group_changepwd_submit);
		waitForToast("修改成功");
		assertEquals("newpass1", store.byName(EDITORS, 1).password);
	}

	@Test
	public void editOrganisationProfile() {
		click(editorsCard(), R.id.card_settings);
		UserSettingActivity setting = next(UserSettingActivity.class);
		Store.User editors = store.byName(EDITORS, 1);
		// For an organisation the settings screen puts the description in the name field, which
		// cannot take focus, and the notice in the signature field.
		assertEquals(editors.description, setting.user_name_text.getText().toString());
		assertFalse(setting.user_name_text.isFocusable());
		assertEquals(editors.notice, setting.user_signature_text.getText().toString());
		// A notice of 100 characters is refused synchronously, so the accepted length is below
		// 100.
		type(setting, R.id.setting_person_sign, "公".repeat(100));
		click(setting, R.id.card_save);
		assertEquals("公告要在0至100字内", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.setting_person_sign, "本周六摄影展");
		click(setting, R.id.card_save);
		waitForToast("修改成功");
		assertEquals("本周六摄影展", editors.notice);
		// The save also leaves an avatar file in the store and updates the group held by Declare.
		assertNotNull(store.files.get(editors.avatar));
		assertEquals("本周六摄影展", declare().getGroupMessage().getNotice());
	}

	@Test
	public void leaveOrganisationAccount() {
		// Confirming the quit dialog returns to the individual's card, shows the organisation
		// button again and resets the user type to 0.
		click(editorsCard(), R.id.card_quit);
		AlertDialog quit = (AlertDialog) latestDialog();
		assertEquals("确认退出团体账号？", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UserCardActivity card = next(UserCardActivity.class);
		assertEquals("小明", text(card, R.id.card_username));
		assertNotNull(card.findViewById(R.id.card_group));
		assertEquals(0, declare().getUserMessage().getUserType());
	}

	/** Opens the editors' tweet wall from their home page, reached from one of their events. */
	MiyuActivity wall() {
		// The wall is opened while logged in as the individual, through the publisher of the
		// store's first event.
		card();
		HomePageJobsTest.tapPublisher(this, store.events.firstKey());
		click(next(GroupHomeActivity.class), R.id.miyu);
		return next(MiyuActivity.class);
	}

	/**
	 * Builds row i from the adapter rather than from the ListView, so rows that are not laid out
	 * can still be read.
	 */
	static String tweet(MiyuActivity wall, int i) {
		return ((TextView) wall.listItemAdapter.getView(i, null, null).findViewById(R.id.miyu_block_content)).getText().toString();
	}

	Store.Tweet tweet(String content) {
		Store.Tweet t = new Store.Tweet();
		t.id = store.id();
		t.groupId = store.byName(EDITORS, 1).groupId;
		t.content = content;
		t.postTime = Store.now();
		store.tweets.put(t.id, t);
		return t;
	}

	@Test
	public void readTweetWall() {
		tweet("第一条");
		tweet("第二条");
		MiyuActivity wall = wall();
		// The tweets load asynchronously, so the test waits for both before reading rows.
		waitFor("the tweets", () -> wall.listItemAdapter.getCount() == 2);
		assertEquals("第二条", tweet(wall, 0));
		assertEquals("第一条", tweet(wall, 1));
		// back from publishing, the reload finds the tweets gone
		store.tweets.clear();
		click(wall, R.id.miyu_publish);
		// Delivering RESULT_OK for the publish request makes the wall reload, and the reload finds
		// the store empty.
		shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ListView lv = ((PullToRefreshListView) wall.findViewById(R.id.miyu_ListView)).getRefreshableView();
		// An emptied pull-to-refresh list holds only its header and footer rows.
		waitFor("the emptied wall", () -> lv.getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount());
	}

	@Test
	public void pullTweetWallForOlderTweets() {
		// With 12 tweets the first load shows 10. The pull brings the other 2, so the oldest tweet
		// ends up at index 11.
		for (int i = 1; i <= 12; i++) tweet("第" + i + "条");
		MiyuActivity wall = wall();
		waitFor("the first page", () -> wall.listItemAdapter.getCount() == 10);
		// The pull runs inside answeredLater for the getTweet request; advancing the main looper
		// one second lets the pull's handling run.
		answeredLater("getTweet", () -> {
			FeedJobsTest.pull(wall.findViewById(R.id.miyu_ListView), false);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		});
		waitFor("the older tweets", () -> wall.listItemAdapter.getCount() == 12);
		assertEquals("第1条", tweet(wall, 11));
	}

	@Test
	public void pullTweetWallAfterALostNetwork() {
		card();
		HomePageJobsTest.tapPublisher(this, store.events.firstKey());
		GroupHomeActivity home = next(GroupHomeActivity.class);
		Server.stop();
		click(home, R.id.miyu);
		MiyuActivity wall = next(MiyuActivity.class);
		// Waits until no thread has a MiyuActivity frame on its stack, so the wall's first load
		// has ended before the pull starts.
		waitFor("the wall's load", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(MiyuActivity.class.getName())));
		FeedJobsTest.pull(wall.findViewById(R.id.miyu_ListView), false);
		// With the server down, the pull ends with the toast saying there are no earlier items.
		waitFor("the toast", () -> ShadowToast.showedToast("已无更早的事件"));
	}

	@Test
	public void postTweet() {
		MiyuActivity wall = wall();
		click(wall, R.id.miyu_publish);
		// The start-for-result request is captured before next() takes the publish screen, so its
		// result can be delivered to the wall later.
		IntentForResult started = shadowOf(wall).getNextStartedActivityForResult();
		MiyuPublishActivity publish = next(MiyuPublishActivity.class);
		click(publish, R.id.miyu_publish_fabu);
		// Empty content and spaces-only content are refused synchronously, each with its own
		// toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.miyu_publish_content, "  ");
		click(publish, R.id.miyu_publish_fabu);
		assertEquals("内容不能为全空格", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.miyu_publish_content, "周末一起去拍银杏 & 红叶");
		click(publish, R.id.miyu_publish_fabu);
		waitForToast("发布成功");
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		answeredLater("getTweet", () -> {
			// Hands the wall the publish screen's real result code and intent, as the system would
			// when that screen finishes.
			shadowOf(wall).receiveResult(started.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
		});
		waitFor("the new tweet", () -> wall.listItemAdapter.getCount() == 1);
		assertEquals("周末一起去拍银杏 & 红叶", tweet(wall, 0));
		// lastEntry shows the new tweet was also stored, as the last entry of the store's tweet
		// map.
		assertEquals("周末一起去拍银杏 & 红叶", store.tweets.lastEntry().getValue().content);
	}
}
