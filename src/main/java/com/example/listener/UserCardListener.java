/*
 * Click handler for the personal card screen. The home-page button fetches the user's own data on
 * a background thread and opens UserHomeActivity with it. Quit shows a LogoutDialog. The other
 * handled buttons fade to another screen and finish this one, including the group login screen.
 * The fetch reports through activity.handler: code 2 before the request, 30 for an unparsable
 * reply, 3 with the error text, and 0 on success.
 */
package com.example.listener;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.example.bean.UserMessage;
import com.example.dialog.LogoutDialog;
import com.example.dream.AboutUsActivity;
import com.example.dream.AccountActivity;
import com.example.dream.BmStatusActivity;
import com.example.dream.ContactActivity;
import com.example.dream.GroupLoginActivity;
import com.example.dream.MainActivity;
import com.example.dream.MessageActivity;
import com.example.dream.R;
import com.example.dream.UserCardActivity;
import com.example.dream.UserHomeActivity;
import com.example.dream.UserSettingActivity;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

/**
 * 个人名片页：主页、账号、资料设置、社团登录、关于、退出登录和底部导航
 */
public class UserCardListener implements View.OnClickListener {
	UserCardActivity activity;

	@Override
	public void onClick(View v) {
		// The cast requires a UserCardActivity context; the field is overwritten on each click and
		// read by jump and the thread.
		activity = (UserCardActivity) v.getContext();
		switch (v.getId()) {
		case R.id.setting_homepage:
			// 取自己的资料和活动，打开自己的主页(返回时回到名片页)
			activity.handler.sendEmptyMessage(2);
			new Thread() {
				public void run() {
					String url = "http://api.campus.example/json/getUserInf.action?user_id="
							+ activity.usermessage.getUser_id();
					// The request goes through activity.client, so cookies held by that client are
					// sent with it.
					String result = HttpFunction.getMessage(url, activity.client);
					UserMessage um = JSONFunction.parseSingleUserMessage(result);
					// A null parse sends 30, a non-zero error type sends 3 with its message in
					// obj, and type 0 continues to the home page.
					if (um == null) {
						activity.handler.sendEmptyMessage(30);
					} else if (um.getErrorType() != 0) {
						Message msg = activity.handler.obtainMessage();
						msg.what = 3;
						msg.obj = um.getErrorMessage();
						msg.sendToTarget();
					} else {
						// Code 0 is posted before the new screen starts and this one finishes.
						activity.handler.sendEmptyMessage(0);
						Intent intent = new Intent(activity, UserHomeActivity.class);
						intent.putExtra("userMessage", um);
						// returnTo 2 is the value this card path gives the home page.
						intent.putExtra("returnTo", 2);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						activity.finish();
					}
				}
			}.start();
			break;
		case R.id.setting_person_account:
			jump(AccountActivity.class);
			break;
		case R.id.card_settings:
			jump(UserSettingActivity.class);
			break;
		case R.id.card_group:
			// Group login is reached from the personal card; the group card has no such button.
			jump(GroupLoginActivity.class);
			break;
		case R.id.setting_about:
			jump(AboutUsActivity.class);
			break;
		case R.id.card_quit:
			// Logging out only shows the dialog; nothing else happens in this listener.
			new LogoutDialog(activity).create().show();
			break;
		case R.id.bottom_square:
			jump(MainActivity.class);
			break;
		case R.id.bottom_bm:
			jump(BmStatusActivity.class);
			break;
		case R.id.bottom_contact:
			jump(ContactActivity.class);
			break;
		case R.id.bottom_message:
			jump(MessageActivity.class);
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
