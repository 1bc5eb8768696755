/*
 * Click handler for the publisher's sign-up list. Each handled button starts a new screen and
 * finishes this one. The back arrow returns to MessageActivity or BmStatusActivity, depending on
 * the origin stored in Declare. Two buttons open ticket checking and message sending. The event
 * button first records in Declare where the detail screen should return, then opens DetailActivity
 * for this event.
 */
package com.example.listener;

import android.content.Intent;
import android.view.View;

import com.example.dream.BmPublisherUserCheckActivity;
import com.example.dream.BmPublisherUserListActivity;
import com.example.dream.BmStatusActivity;
import com.example.dream.DetailActivity;
import com.example.dream.MessageActivity;
import com.example.dream.R;
import com.example.dream.SendMessageActivity;
import com.example.util.Declare;

/**
 * 报名名单页：返回、验票、群发短信、查看活动
 */
public class BmPublisherUserListListener implements View.OnClickListener {
	BmPublisherUserListActivity activity;
	Declare declare;

	@Override
	public void onClick(View v) {
		// The field is overwritten on every click, and jump reads it, so jump must only run after
		// this assignment.
		activity = (BmPublisherUserListActivity) v.getContext();
		declare = (Declare) activity.getApplicationContext();
		Intent intent;
		switch (v.getId()) {
		case R.id.bm_user_list_arrowback:
			// 从消息打开的(2)回到消息，从报名页打开的(1)回到报名页
			if (declare.getInviteDetailReturnTo() == 2) {
				intent = new Intent(activity, MessageActivity.class);
			} else {
				intent = new Intent(activity, BmStatusActivity.class);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.bm_publisher_validation_check:
			jump(new Intent(activity, BmPublisherUserCheckActivity.class));
			break;
		case R.id.bm_publisher_send_message:
			jump(new Intent(activity, SendMessageActivity.class));
			break;
		case R.id.launched_chakan_huodong:
			// 活动详情返回时回到打开名单的页面
			declare.setDetailreturnTo(declare.getInviteDetailReturnTo() == 2 ? 1 : 2);
			intent = new Intent(activity, DetailActivity.class);
			intent.putExtra("event_id", activity.se.getEvent_id());
			jump(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Forward jumps fade while the back arrow slides; either way this activity finishes, so it
	 * does not stay in the back stack.
	 */
	void jump(Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.finish();
	}
}
