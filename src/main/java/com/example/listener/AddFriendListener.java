/*
 * Back-arrow handler for the new-friends screen. It reads from Declare which screen opened this
 * one and returns there: a stored 2 leads to MessageActivity, and any other value leads to
 * ContactActivity. The current activity then finishes with a slide-right transition, and other
 * view ids are ignored.
 */
package com.example.listener;

import android.content.Intent;
import android.view.View;

import com.example.dream.AddFriendActivity;
import com.example.dream.ContactActivity;
import com.example.dream.MessageActivity;
import com.example.dream.R;
import com.example.util.Declare;

/**
 * 新朋友页：返回到打开它的页面(1联系人，2消息)
 */
public class AddFriendListener implements View.OnClickListener {
	AddFriendActivity activity;
	Declare declare;

	@Override
	public void onClick(View v) {
		// The activity comes from the clicked view's context, so the view must belong to an
		// AddFriendActivity or this cast fails.
		activity = (AddFriendActivity) v.getContext();
		declare = (Declare) activity.getApplicationContext();
		switch (v.getId()) {
		case R.id.add_friend_arrowback:
			Intent intent;
			if (declare.getInviteDetailReturnTo() == 2) {
				intent = new Intent(activity, MessageActivity.class);
			} else {
				intent = new Intent(activity, ContactActivity.class);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
