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
 * 社团的报名页：两个标签页(我发布的、收藏)和底部导航
 */
public class BmStatusListener2 implements View.OnClickListener {
	BmStatusActivity activity;

	@Override
	public void onClick(View v) {
		activity = (BmStatusActivity) v.getContext();
		switch (v.getId()) {
		case R.id.bm_listbutton1:
			activity.mPager.setCurrentItem(0);
			break;
		case R.id.bm_listbutton2:
			activity.mPager.setCurrentItem(1);
			break;
		case R.id.bottom_square:
			jump(MainActivity.class);
			break;
		case R.id.bottom_contact:
			jump(ContactActivity.class);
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

	void jump(Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.finish();
	}
}
