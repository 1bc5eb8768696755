package com.example.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dream.BmPublisherUserListActivity;
import com.example.dream.R;
import com.example.dream.SendMessageSingleActivity;

/**
 * Handles the signup-user detail screen. Back opens the user list with a slide animation and
 * finishes. The phone-message button reads the shown phone number, passes it as the "phone" extra
 * to SendMessageSingleActivity and finishes. The in-app message button only shows a toast.
 */
public class BmPublisherUserDetailListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		Activity activity = null;
		if (context instanceof Activity)
		{
			activity = (Activity) context;
		}
		switch (v.getId()) {
		case R.id.bm_user_detail_arrowback:
			Intent intent = new Intent(activity,
					BmPublisherUserListActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.bm_user_detail_sendphonemessage:
			Intent intent2 = new Intent(activity,
					SendMessageSingleActivity.class);
			// The number is taken from the displayed TextView, not from any model object.
			String phoneNumber = ((TextView) activity
					.findViewById(R.id.bm_user_detail_phone)).getText()
					.toString();
			// The receiving screen reads the number under the key "phone".
			intent2.putExtra("phone", phoneNumber);
			activity.startActivity(intent2);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.bm_user_detail_sendmessage:
			Toast.makeText(activity.getApplicationContext(), "发送站内消息", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

	
}
