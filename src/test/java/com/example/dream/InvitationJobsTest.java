/*
 * Tests invitations end to end: alice picks friends by group, sets the text, date, time and reply
 * options, and publishes; bob answers from his messages and from the invitations tab; alice reads
 * the reply counts and who gave them. Other tests cover the screen's checks, a server refusal and
 * a lost network, none of which leave an invitation stored. friends() and invitation() write the
 * backend state directly, and the tests then reach the screens through login and the bottom bar.
 * row() lays a list out at a fixed size so its children exist before they are read. tab() waits
 * until the fragment pages have loaded before a list is used.
 */
package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import backend.Server;
import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** E: sending an invitation (J28), answering it (J29), seeing the answers (J30). */
public class InvitationJobsTest extends AppTest {
	/**
	 * Set by friends() at the start of each test.
	 */
	Store.User alice, bob, carol;

	/** alice has two friends: bob in her default group, carol in "同学". */
	private void friends() {
		alice = account("alice", "13800000001", "pw1234");
		bob = account("bob", "13800000002", "pw1234");
		carol = account("carol", "13800000003", "pw1234");
		// Each friend counts alice as a friend and has her in his first group.
		for (Store.User f : new Store.User[] {bob, carol}) {
			alice.friends.add(f.id);
			f.friends.add(alice.id);
			f.friendGroups.get(0).members.add(alice.id);
		}
		// Bob goes into alice's first group and carol into the new 同学 group, so each group picks
		// out a different friend.
		alice.friendGroups.get(0).members.add(bob.id);
		Store.FriendGroup g = new Store.FriendGroup();
		g.id = store.id();
		g.name = "同学";
		g.members.add(carol.id);
		alice.friendGroups.add(g);
	}

	/** An invitation from alice to bob and carol, with its messages, as the server keeps one. */
	private Store.Event invitation(String content, String time) {
		Store.Event e = new Store.Event();
		e.id = store.id();
		e.publisher = alice.id;
		e.category = 2;
		e.type = 10000;
		e.title = "这是标题"; // what the app sends for every invitation
		e.content = content;
		e.time = time;
		e.postTime = Store.now();
		e.invited.addAll(List.of(bob.id, carol.id));
		e.options.addAll(List.of("参加", "晚 点到"));
		store.events.put(e.id, e);
		// One message of type 5 per invited friend, the same count the publish test expects from
		// the app.
		for (int to : e.invited) store.message(to, alice.id, 5, e.id);
		return e;
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows a list shows, laid out as on a screen. */
	private View row(ListView lv, int i) {
		// A ListView has no children until measured and laid out; doing both on every call also
		// lets the rows follow the adapter's latest data.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, 2000);
		return lv.getChildAt(i);
	}

	@Test
	public void sendInvitationToFriendsPickedByGroup() {
		friends();
		MainActivity main = login("alice", "pw1234");
		click(main, R.id.function_button3);
		YaoqingActivity y = next(YaoqingActivity.class);
		// Alice has two groups but the spinner gets three entries; the picks below use index 2 for
		// 同学 and index 0 for every friend.
		waitFor("friends", () -> y.friendGroupList.size() == 3 && y.friendList.size() == 2);
		y.contentView.requestFocus();
		type(y, R.id.yaoqing_content, "周末去爬山");

		click(y, R.id.yaoqing_time1);
		AlertDialog date = (AlertDialog) latestDialog();
		Calendar day = Calendar.getInstance();
		// Three days ahead; the expected text comes from the app's own formatter, so it follows
		// whatever format that uses.
		day.add(Calendar.DAY_OF_MONTH, 3);
		y.dialogView.selectDate(day.getTime());
		// The neutral button confirms the date, and idle() runs the main-looper work it posts
		// before the field is read.
		date.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		String dateText = com.example.listener.YaoqingListener.getStringDateShort(day.getTime());
		assertEquals(dateText, y.yaoqing_time1.getText().toString());

		click(y, R.id.yaoqing_time2);
		Dialog clock = latestDialog();
		TimePicker tp = clock.findViewById(R.id.clock_timepicker);
		// Hour 9 and minute 5 are shown zero-padded as 09:05.
		tp.setCurrentHour(9);
		tp.setCurrentMinute(5);
		clock.findViewById(R.id.clock_submit).performClick();
		assertEquals("09:05", y.yaoqing_time2.getText().toString());

		// the friends: group "同学" picked, carol ticked; then all friends, select all
		click(y, R.id.yaoqing_chosen_panel);
		Dialog pick = latestDialog();
		Spinner groups = pick.findViewById(R.id.choose_group_spinner);
		// Index 2 lists only carol; ticking her and submitting gives a count of 1.
		groups.setSelection(2);
		idle();
		ListView lv = pick.findViewById(R.id.friends_list);
		assertEquals("carol", ((TextView) row(lv, 0).findViewById(R.id.friend_item_name)).getText().toString());
		assertEquals(1, lv.getCount());
		row(lv, 0).performClick();
		pick.findViewById(R.id.friends_submit).performClick();
		assertEquals("1", ((TextView) y.findViewById(R.id.yaoqing_chosen_friends_num)).getText().toString());

		click(y, R.id.yaoqing_chosen_panel);
		// Index 0 lists both friends, and pick-all then submit gives 2.
		pick = latestDialog();
		((Spinner) pick.findViewById(R.id.choose_group_spinner)).setSelection(0);
		idle();
		pick.findViewById(R.id.all_pick_warp).performClick();
		pick.findViewById(R.id.friends_submit).performClick();
		assertEquals("2", ((TextView) y.findViewById(R.id.yaoqing_chosen_friends_num)).getText().toString());

		// options: "参加", "不参加" to start; one added and typed, "不参加" edited, then removed while still in edit
		ListView options = y.findViewById(R.id.yaoqing_reply_list);
		// The new option becomes row 2 after the two starting ones.
		click(y, R.id.yaoqing_add_option);
		EditText added = row(options, 2).findViewById(R.id.yaoqing_list_text);
		added.requestFocus();
		added.setText("晚点到");
		EditText no = row(options, 1).findViewById(R.id.yaoqing_list_text);
		no.requestFocus();
		no.setText("不去");
		// The edit to 不去 dies with its row, so the options end as 参加 and 晚点到.
		row(options, 1).findViewById(R.id.yaoqing_list_delete).performClick();

		click(y, R.id.yaoqing_publish);
		next(MainActivity.class);
		// The newest event is the one just published.
		Store.Event e = store.events.lastEntry().getValue();
		assertEquals(2, e.category);
		assertEquals("周末去爬山", e.content);
		// The stored time is the date text and 09:05 joined by a space.
		assertEquals(dateText + " 09:05", e.time);
		// Sorted, so the check does not depend on the order friends were picked.
		assertEquals(List.of(bob.id, carol.id), e.invited.stream().sorted().toList());
		assertEquals(List.of("参加", "晚点到"), e.options);
		assertEquals(2, store.messages.values().stream().filter(m -> m.type == 5 && m.event == e.id).count());

		// carol finds it on her invitations tab
		prefs().edit().putBoolean("ISCHECK", false).commit();
		ListView tab = invitations(login("carol", "pw1234"), 1);
		// List positions here run one past the item index, so position 1 is the first invitation.
		assertEquals("alice", ((TextView) row(tab, 1).findViewById(R.id.bm_status_name)).getText().toString());
		assertEquals(e.time, ((TextView) row(tab, 1).findViewById(R.id.bm_status_time)).getText().toString());
	}

	@Test
	public void answerInvitationFromItsMessageAndFromTheTab() {
		friends();
		// Two invitations; the first one is the older.
		Store.Event first = invitation("周五聚餐", "2030-05-10 周五 18:00"), second = invitation("周日看电影", "2030-05-12 周日 14:00");
		MainActivity main = login("bob", "pw1234");

		// from its message (the older one, second in the list)
		click(main, R.id.bottom_message);
		MessageActivity messages = next(MessageActivity.class);
		ListView list = messages.<PullToRefreshListView>findViewById(R.id.message_ListView).getRefreshableView();
		waitFor("messages", () -> list.getAdapter().getCount() == 4);
		// Position 2 is the older message, the first invitation.
		list.performItemClick(row(list, 2), 2, 0);
		YaoqingDetailActivity d = next(YaoqingDetailActivity.class);
		assertEquals("alice", text(d, R.id.event_yaoqing_receiver_name));
		assertEquals("周五聚餐", text(d, R.id.event_yaoqing_receiver_desc));
		assertEquals("2030-05-10 周五 18:00", text(d, R.id.event_yaoqing_receiver_deadline));
		ListView options = d.findViewById(R.id.event_yaoqing_receiver_reply_statistic);
		// Row 1 is the second option; it is stored as reply 2, since replies count options from 1.
		row(options, 1).findViewById(R.id.content).performClick();
		click(d, R.id.event_yaoqing_receiver_submit);
		waitForToast("回复成功");
		assertEquals(Integer.valueOf(2), first.replies.get(bob.id));
		// The answer sends alice one message of type 10.
		assertEquals(1, store.messages.values().stream().filter(m -> m.type == 10 && m.to == alice.id).count());

		// a second look, from the invitations tab: answered, the submit grey and dead
		click(d, R.id.launched_event_detail_arrowback);
		ListView tab = invitations(next(MessageActivity.class), 2);
		tab.performItemClick(row(tab, 2), 2, 0);
		d = next(YaoqingDetailActivity.class);
		View submit = d.findViewById(R.id.event_yaoqing_receiver_submit);
		// Reopened after answering: the submit has the btn_gray background, no click listener, and
		// the chosen option shows its check.
		assertEquals(R.drawable.btn_gray, org.robolectric.Shadows.shadowOf(submit.getBackground()).getCreatedFromResId());
		assertTrue(!submit.hasOnClickListeners());
		assertEquals(View.VISIBLE, row(d.<ListView>findViewById(R.id.event_yaoqing_receiver_reply_statistic), 1).findViewById(R.id.check).getVisibility());

		// the other, answered from the tab
		click(d, R.id.launched_event_detail_arrowback);
		// The tab now lists both invitations.
		tab = tab(next(BmStatusActivity.class), 3, 2);
		tab.performItemClick(row(tab, 1), 1, 0);
		d = next(YaoqingDetailActivity.class);
		// Clears the earlier 回复成功 so the wait needs a fresh toast.
		ShadowToast.reset();
		click(d, R.id.event_yaoqing_receiver_submit);
		waitForToast("回复成功");
		// Submitting with no option tapped records reply 1, the first option.
		assertEquals(Integer.valueOf(1), second.replies.get(bob.id));
	}

	@Test
	public void seeTheAnswersToMyInvitation() {
		friends();
		Store.Event e = invitation("周五聚餐", "2030-05-10 周五 18:00");
		// Bob has answered with option 1; carol has not answered.
		e.replies.put(bob.id, 1);
		MainActivity main = login("alice", "pw1234");
		click(main, R.id.bottom_bm);
		BmStatusActivity bm = next(BmStatusActivity.class);
		click(bm, R.id.bm_listbutton2);
		ListView mine = tab(bm, 1, 1);
		mine.performItemClick(row(mine, 1), 1, 0);
		YaoqingPublishDetailActivity d = next(YaoqingPublishDetailActivity.class);
		assertEquals("alice", text(d, R.id.event_yaoqing_launcher_name));
		assertEquals("周五聚餐", text(d, R.id.event_yaoqing_launcher_desc));
		// One unanswered (carol), one answered (bob), two in all.
		assertEquals(List.of("1", "1", "2"), List.of(text(d, R.id.event_yaoqing_launcher_no_reply_num),
				text(d, R.id.event_yaoqing_launcher_reply_num), text(d, R.id.event_yaoqing_launcher_total_num)));
		ListView options = d.findViewById(R.id.event_yaoqing_launcher_reply_statistic);
		// Per option, the same view id holds that option's count: option 1 has bob, option 2
		// nobody.
		assertEquals("1", ((TextView) row(options, 0).findViewById(R.id.event_yaoqing_launcher_no_reply_num)).getText().toString());
		assertEquals("0", ((TextView) row(options, 1).findViewById(R.id.event_yaoqing_launcher_no_reply_num)).getText().toString());

		// Each tap fetches getOptionUserList and opens a people dialog, which shown() reads and
		// closes.
		answeredLater("getOptionUserList", () -> options.performItemClick(row(options, 0), 0, 0));
		assertEquals(List.of("已回复好友(1)", "bob"), shown());
		answeredLater("getOptionUserList", () -> click(d, R.id.weihuifu));
		assertEquals(List.of("未回复列表", "carol"), shown());
		answeredLater("getOptionUserList", () -> click(d, R.id.zonghuifu));
		assertEquals(List.of("所有好友列表", "bob", "carol"), shown());
	}

	@Test
	public void publishChecksRefusalAndLostNetwork() {
		friends();
		click(login("alice", "pw1234"), R.id.function_button3);
		YaoqingActivity y = next(YaoqingActivity.class);
		waitFor("friends", () -> y.friendList.size() == 2);
		// With no text, the length check for 2 to 15 characters fails first; the screen then
		// checks date, time and friends in that order.
		refused(y, "标题字数要在2至15个字内");
		y.contentView.requestFocus();
		type(y, R.id.yaoqing_content, "   ");
		refused(y, "标题不能全空格");
		type(y, R.id.yaoqing_content, "聚餐");
		refused(y, "请输入日期");
		// Confirming without choosing a date accepts the picker's preset one.
		click(y, R.id.yaoqing_time1);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		refused(y, "请输入时间");
		click(y, R.id.yaoqing_time2);
		latestDialog().findViewById(R.id.clock_submit).performClick();
		refused(y, "请指定至少一位好友");
		click(y, R.id.yaoqing_chosen_panel);
		latestDialog().findViewById(R.id.all_pick_warp).performClick();
		latestDialog().findViewById(R.id.friends_submit).performClick();

		ListView options = y.findViewById(R.id.yaoqing_reply_list);
		// Two starting options plus 24 makes 26; the next add is refused and the count stays 26.
		for (int i = 0; i < 24; i++) click(y, R.id.yaoqing_add_option);
		click(y, R.id.yaoqing_add_option);
		assertEquals("选项不能多于26个", ShadowToast.getTextOfLatestToast());
		assertEquals(26, options.getCount());
		// The added options are empty, so publishing is refused; the loop below deletes row 0
		// until none remain.
		refused(y, "选项不能为空");
		while (options.getCount() > 0) row(options, 0).findViewById(R.id.yaoqing_list_delete).performClick();
		refused(y, "请添加至少一个选项");
		click(y, R.id.yaoqing_add_option);
		// Thirteen characters is one past the limit of 12, and blanks alone are refused.
		for (String[] o : new String[][] {{"一二三四五六七八九十一二三", "回复选项要在1至12字内"}, {"  ", "选项不能为全空格"}}) {
			EditText option = row(options, 0).findViewById(R.id.yaoqing_list_text);
			option.requestFocus();
			option.setText(o[0]);
			refused(y, o[1]);
		}
		EditText option = row(options, 0).findViewById(R.id.yaoqing_list_text);
		option.requestFocus();
		option.setText("参加");

		// the server's refusal: they are no longer friends of alice
		alice.friends.clear();
		click(y, R.id.yaoqing_publish);
		waitForToast("请指定至少一位好友");
		alice.friends.addAll(List.of(bob.id, carol.id));
		// With the server stopped, publishing shows the network toast, stores nothing and leaves
		// the screen open.
		Server.stop();
		click(y, R.id.yaoqing_publish);
		waitForToast("当前网络不畅，请稍后再试");
		assertTrue(store.events.values().stream().noneMatch(e -> e.category == 2));
		assertTrue(!y.isFinishing());
	}

	/** Publishing is refused on the screen with this toast; nothing is sent. */
	private void refused(YaoqingActivity y, String toast) {
		// Clears earlier toasts so the assert reads the one this click shows.
		ShadowToast.reset();
		click(y, R.id.yaoqing_publish);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerRefusedByTheServer() {
		friends();
		Store.Event e = invitation("周五聚餐", "2030-05-10 周五 18:00");
		ListView tab = invitations(login("bob", "pw1234"), 1);
		tab.performItemClick(row(tab, 1), 1, 0);
		YaoqingDetailActivity d = next(YaoqingDetailActivity.class);
		store.events.remove(e.id); // alice took it back
		click(d, R.id.event_yaoqing_receiver_submit);
		waitForToast("该活动不存在或已被删除");
		// The refused answer stores no reply.
		assertTrue(e.replies.isEmpty());
	}

	/** The people dialog's title and names. */
	private List<String> shown() {
		// Waits because the dialog opens only after the server's answer.
		waitFor("the people dialog", () -> latestDialog() != null && latestDialog().isShowing());
		Dialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		List<String> out = new java.util.ArrayList<>();
		out.add(((TextView) dialog.findViewById(R.id.event_yaoqing_launcher_num)).getText().toString());
		ListView lv = dialog.findViewById(R.id.event_yaoqing_launcher_list);
		for (int i = 0; i < lv.getCount(); i++)
			out.add(((TextView) row(lv, i).findViewById(R.id.event_publish_yaoqing_popup_choose_friends_item_name)).getText().toString());
		// Closing with the OK button makes the next call's wait hold until a new dialog is
		// showing, not this one.
		dialog.findViewById(R.id.event_yaoqing_launcher_ok).performClick();
		return out;
	}

	/** From a screen's bottom bar to the invitations tab; returns its list once it holds n rows. */
	private ListView invitations(android.app.Activity from, int n) {
		click(from, R.id.bottom_bm);
		BmStatusActivity bm = next(BmStatusActivity.class);
		click(bm, R.id.bm_listbutton4);
		return tab(bm, 3, n);
	}

	/** A tab's list once it holds n rows and every page made has loaded (so no load outlives the test). */
	private ListView tab(BmStatusActivity bm, int page, int n) {
		// Cast to reach the adapter's fragments and their item lists.
		BmStatusFragmentAdapter pages = (BmStatusFragmentAdapter) bm.mAdapter;
		// A page that exists but is still empty holds the wait, so a half-loaded page cannot pass;
		// pages not yet made are skipped.
		waitFor("tab " + page, () -> pages.getFragment(page) != null && pages.getFragment(page).listItem.size() == n
				&& java.util.stream.IntStream.range(0, 4).allMatch(i -> pages.getFragment(i) == null || !pages.getFragment(i).listItem.isEmpty()));
		// The list lives inside the fragment's pull-to-refresh view.
		return pages.getFragment(page).getView().<PullToRefreshListView>findViewById(R.id.contact_ListView).getRefreshableView();
	}

	private void idle() {
		// Runs the main-looper tasks due now, such as those posted by dialog buttons and spinner
		// selections.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
