/*
 * Click handler for the contacts screen. Three tab buttons switch mPager to pages 0, 1 and 2. The
 * search button opens friend search, and the bottom bar jumps to the square, sign-up, messages or
 * card screen. Every jump goes through jump, which fades and finishes this activity.
 */
package com.example.listener;

import android.content.Intent;
import android.view.View;

import com.example.dream.BmStatusActivity;
import com.example.dream.ContactActivity;
import com.example.dream.MainActivity;
import com.example.dream.MessageActivity;
import com.example.dream.R;
import com.example.dream.SearchFriendActivity;
import com.example.dream.UserCardActivity;

/**
 * 联系人页：三个标签页、查找好友、底部导航
 */
public class ContactListener implements View.OnClickListener {
	ContactActivity activity;

	@Override
	public void onClick(View v) {
		// The cast requires a ContactActivity context; the stored field is what jump later uses to
		// start and finish.
		activity = (ContactActivity) v.getContext();
		switch (v.getId()) {
		case R.id.contact_listbutton1:
			activity.mPager.setCurrentItem(0);
			break;
		case R.id.contact_listbutton2:
			activity.mPager.setCurrentItem(1);
			break;
		case R.id.contact_listbutton3:
			activity.mPager.setCurrentItem(2);
			break;
		case R.id.search_friend:
			jump(SearchFriendActivity.class);
			break;
		case R.id.bottom_square:
			jump(MainActivity.class);
			break;
		case R.id.bottom_bm:
			jump(BmStatusActivity.class);
			break;
		case R.id.bottom_message:
			jump(MessageActivity.class);
			break;
		case R.id.bottom_setting:
			jump(UserCardActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * No extras are put on the Intent, and this activity finishes right after starting the target.
	 */
	void jump(Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.finish();
	}
}
