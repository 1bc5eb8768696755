/*
 * Drives the contacts screen's expandable friend-group list under Robolectric to check creating,
 * renaming and deleting a group, setting a group's members, and the presses that open no managing
 * dialog. Each test first calls open(), which builds two befriended accounts plus an extra group
 * in the backend store, logs in and waits for that group's row. After that, row() polls the list
 * for a name, manage() long-presses a row and takes the dialog it opens, and group() reads the
 * outcome back from the store, so every test checks both the screen and the stored groups.
 */
package com.example.dream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J39-J42: the friend groups on the contacts' first tab. */
public class FriendGroupJobsTest extends AppTest {
	/**
	 * Set by open(): me is the account that logs in, li the friend he is given.
	 */
	Store.User me, li;
	/**
	 * The contacts screen's group list, which row() and the find calls search.
	 */
	ExpandableListView list;

	/** 小明, friend of 李雷, with a second group 同学, on his contacts. */
	void open() {
		me = account("小明", "13900000001", "pw1");
		li = account("李雷", "13900000002", "pw2");
		ContactJobsTest.befriend(me, li);
		// Put into the store before logging in, so the screen has a second group to show besides
		// the default 我的好友.
		Store.FriendGroup g = new Store.FriendGroup();
		g.id = store.id();
		g.name = "同学";
		me.friendGroups.add(g);
		click(login("小明", "pw1"), R.id.bottom_contact);
		list = next(ContactActivity.class).findViewById(R.id.expand_listview);
		// Waits for the added group's row, so each test starts with the list filled.
		row("同学");
	}

	View row(String name) {
		// A one-slot array lets the lambda hand back the row it found, and waitFor repeats the
		// check until find returns non-null.
		View[] found = new View[1];
		waitFor("a row " + name, () -> (found[0] = ContactJobsTest.find(list, name)) != null);
		return found[0];
	}

	Dialog manage(String group) {
		// 600 ms counts as a long press; the last test shows a 100 ms press only expands a group.
		ContactJobsTest.press(row(group), 600);
		return latestDialog();
	}

	Store.FriendGroup group(String name) {
		// Yields null when no group has the name, which the rename and delete tests assert on.
		return me.friendGroups.stream().filter(g -> g.name.equals(name)).findFirst().orElse(null);
	}

	@Test
	public void j39CreatesAGroup() {
		open();
		list.getChildAt(1).performClick();
		Dialog d = latestDialog();
		((EditText) d.findViewById(R.id.new_name_text)).setText("室友");
		answeredLater("addUserGroup", () -> d.findViewById(R.id.friend_new_group_submit).performClick());
		row("室友");
		assertNotNull(group("室友"));
		assertFalse(d.isShowing());
	}

	@Test
	public void j39ChecksTheNameHereAndOnTheServer() {
		open();
		list.getChildAt(1).performClick();
		Dialog d = latestDialog();
		EditText name = d.findViewById(R.id.new_name_text);
		// Each pair is an input and its toast; the 16-character name is one past the limit of 15,
		// and 同学 duplicates an existing group, and every case must leave the dialog open.
		String[][] cases = {{"   ", "不能为全空格"}, {"", "分组组名要在1至15字内"}, {"一二三四五六七八九十一二三四五六", "分组组名要在1至15字内"}, {"同学", "您已经有了该分组"}};
		for (String[] c : cases) {
			name.setText(c[0]);
			d.findViewById(R.id.friend_new_group_submit).performClick();
			waitForToast(c[1]);
			assertTrue(d.isShowing());
		}
		// This group goes into the store only after the dialog opened, so the screen's own checks
		// pass and the server refuses the name; the count stays 3 (default, 同学, 室友).
		Store.FriendGroup g = new Store.FriendGroup();
		g.name = "室友";
		me.friendGroups.add(g);
		name.setText("室友");
		d.findViewById(R.id.friend_new_group_submit).performClick();
		waitForToast("该分组已存在");
		assertEquals(3, me.friendGroups.size());
	}

	@Test
	public void j40RenamesAGroup() {
		open();
		manage("同学").findViewById(R.id.btn_rename_group).performClick();
		Dialog d = latestDialog();
		assertEquals("重命名该组", ((TextView) d.findViewById(R.id.main_list_title)).getText().toString());
		((EditText) d.findViewById(R.id.new_name_text)).setText("室友");
		answeredLater("modifyUserGroup", () -> d.findViewById(R.id.friend_new_group_submit).performClick());
		row("室友");
		assertNull(group("同学"));
		assertNotNull(group("室友"));
	}

	@Test
	public void j41DeletesAGroup() {
		open();
		manage("同学").findViewById(R.id.btn_delete_group).performClick();
		// Deleting first asks for confirmation in an AlertDialog.
		AlertDialog confirm = (AlertDialog) latestDialog();
		answeredLater("deleteUserGroup", () -> {
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the dialog's buttons answer through its handler
		});
		waitFor("the group to go", () -> ContactJobsTest.find(list, "同学") == null);
		assertNull(group("同学"));
		// After the delete, the default group still counts one friend.
		assertEquals("1", ((TextView) row("我的好友").findViewById(R.id.group_friend_num)).getText().toString());
	}

	@Test
	public void j42SetsAGroupsMembers() {
		open();
		manage("同学").findViewById(R.id.btn_edit_friend).performClick();
		Dialog d = latestDialog();
		ListView friends = d.findViewById(R.id.friends_list);
		// The picker lists the single friend, li.
		waitFor("the friends", () -> friends.getChildCount() == 1);
		friends.getChildAt(0).performClick();
		answeredLater("groupFriend", () -> d.findViewById(R.id.friends_submit).performClick());
		waitFor("the count", () -> "1".equals(((TextView) row("同学").findViewById(R.id.group_friend_num)).getText().toString()));
		assertTrue(group("同学").members.contains(li.id));
		// With li moved into 同学, the default group's count drops to 0.
		assertEquals("0", ((TextView) row("我的好友").findViewById(R.id.group_friend_num)).getText().toString());
	}

	@Test
	public void aShortTapOrTheDefaultGroupOpensNoManaging() {
		open();
		// Clears earlier dialogs so the null check at the end sees only what these presses open.
		ShadowDialog.reset();
		// A short press expands the default group to show li; a long one on that group opens no
		// dialog.
		ContactJobsTest.press(row("我的好友"), 100);
		row("李雷");
		ContactJobsTest.press(row("我的好友"), 700);
		assertNull(latestDialog());
		assertNotNull(ContactJobsTest.find(list, "李雷"));
	}
}
