/*
 * Bottom-bar handler for the messages screen. Four ids lead to the square, sign-up, contacts and
 * card screens, each opened with a fade while this activity finishes. Any other id, including the
 * messages button itself, is ignored.
 */
package com.example.listener;

import android.content.Intent;
import android.view.View;

import com.example.dream.BmStatusActivity;
import com.example.dream.ContactActivity;
import com.example.dream.MainActivity;
import com.example.dream.MessageActivity;
import com.example.dream.R;
import com.example.dream.UserCardActivity;

/**
 * 消息页的底部导航
 */
public class MessageListener implements View.OnClickListener {
	MessageActivity activity;

	@Override
	public void onClick(View v) {
		// The cast requires a MessageActivity context, and jump uses this field afterwards.
		activity = (MessageActivity) v.getContext();
		switch (v.getId()) {
		case R.id.bottom_square:
			jump(MainActivity.class);
			break;
		case R.id.bottom_bm:
			jump(BmStatusActivity.class);
			break;
		case R.id.bottom_contact:
			jump(ContactActivity.class);
			break;
		case R.id.bottom_setting:
			jump(UserCardActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * No extras are passed; the target opens with only its class.
	 */
	void jump(Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.finish();
	}
}
