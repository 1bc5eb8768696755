/*
 * Two bottom-sheet confirmations that call a server action on a background thread and report back
 * to the host activity's handler. getCancelCollectDialog cancels a collected event for a
 * BmStatusActivity. getCancelFollowDialog, for a ContactActivity, deletes a friend when type is 0
 * and cancels a follow otherwise. Both store the sheet in activity.dialog and send the request
 * with the activity's shared client. Both parse the reply with JSONFunction and close the sheet
 * once the request ends.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.bean.NewCheckMessage;
import com.example.dream.BmStatusActivity;
import com.example.dream.ContactActivity;
import com.example.dream.R;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class BottomRemoveDialog {

	/**
	 * id is the event id appended to the cancelCollect query. The confirm button reuses the
	 * btn_use_ticket id from its layout.
	 */
	public static void getCancelCollectDialog(final BmStatusActivity activity, final int id) {
		activity.dialog = new AlertDialog.Builder(activity).create();
		// Shown before the custom layout is set, because show() installs the AlertDialog's default
		// content.
		activity.dialog.show();

		Window window = activity.dialog.getWindow();

		window.setContentView(R.layout.bottom_cancel_collection_dialog);

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);

		window.setWindowAnimations(R.style.bottom_dialog_style);

		final Button btn_use_ticket = (Button) window
				.findViewById(R.id.btn_use_ticket);
		final Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		final RelativeLayout alert_main = (RelativeLayout) window
				.findViewById(R.id.alert_main);
		final LinearLayout alert_layout = (LinearLayout) window
				.findViewById(R.id.alert_layout);

		alert_main.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch released above the panel's top closes the sheet, for example y=80 with
				// the top at 350. Every touch is consumed.
				int height = alert_layout.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						activity.dialog.dismiss();
					}
				}
				return true;
			}
		});

		btn_use_ticket.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The request runs off the main thread, and its outcome goes back through
				// activity.handler. It posts what 1 when errorType is 0, and what 2 with the
				// server's error message in obj otherwise.
				new Thread() {
					public void run() {
						String url = "http://api.example/json/cancelCollect.action?event_id="
								+ id;
						String result = HttpFunction.getMessage(url,
								activity.client);
						NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result); 
						// When parsing yields null, no message is posted, but the sheet is still
						// dismissed below.
						if(cm!=null)
						{
							if(cm.getErrorType() == 0){
								 Message msg = activity.handler.obtainMessage();
				                 msg.what = 1;
				                 msg.sendToTarget(); 
							}
							else{
								Message msg = activity.handler.obtainMessage();
				                msg.obj = cm.getErrorMessage();
				                msg.what = 2;
				                msg.sendToTarget();
							}
						}
						activity.dialog.dismiss();
					}
				}.start();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.dialog.dismiss();

			}
		});
	}
	
	/**
	 * type 0 is the friend-list case: the button is relabelled and the deleteFriend action is
	 * called. Any other type calls cancelFollow. id is the user id sent in either request.
	 */
	public static void getCancelFollowDialog(final ContactActivity activity, final int id, final int type) {
	activity.dialog = new AlertDialog.Builder(activity).create();
	activity.dialog.show();

	Window window = activity.dialog.getWindow();

	window.setContentView(R.layout.bottom_cancel_follow_dialog);

	WindowManager.LayoutParams wlp = window.getAttributes();
	wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
	wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	wlp.gravity = Gravity.BOTTOM;
	window.setAttributes(wlp);

	window.setWindowAnimations(R.style.bottom_dialog_style);

	final Button btn_use_ticket = (Button) window
	.findViewById(R.id.btn_use_ticket);
	if(type == 0){//到好友列表界面的操作
		btn_use_ticket.setText("删除好友");
	}
	final Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
	final RelativeLayout alert_main = (RelativeLayout) window
	.findViewById(R.id.alert_main);
	final LinearLayout alert_layout = (LinearLayout) window
	.findViewById(R.id.alert_layout);

	alert_main.setOnTouchListener(new View.OnTouchListener() {
	@Override
	public boolean onTouch(View v, MotionEvent event) {

	int height = alert_layout.getTop();
	int y = (int) event.getY();
	if (event.getAction() == MotionEvent.ACTION_UP) {
		if (y < height) {
			activity.dialog.dismiss();
		}
	}
	return true;
	}
	});

	btn_use_ticket.setOnClickListener(new View.OnClickListener() {
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
	new Thread() {
	public void run() {
		String url;
	if(type == 0){//删除好友
		 url = "http://api.example/json/deleteFriend.action?user_id="
			+ id;
	}
	else {
	 url = "http://api.example/json/cancelFollow.action?user_id="
			+ id;
	}
		String result = HttpFunction.getMessage(url, activity.client);
		NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result); 
		if(cm!=null)
		{
			if(cm.getErrorType() == 0){
				// Success codes differ by action so the handler can tell them apart: 1 after
				// deleting a friend, 3 after cancelling a follow. Failures from either action post
				// what 2 with the error message.
				if(type == 0)
					activity.handler.sendEmptyMessage(1);
				else 
					activity.handler.sendEmptyMessage(3);

			}
			else{
				Message msg = activity.handler.obtainMessage();
                msg.obj = cm.getErrorMessage();
                msg.what = 2;
                msg.sendToTarget();
			}
		}

	// Reached whether the call succeeded, failed or parsed to null.
	activity.dialog.dismiss();
	}
	}.start();
	}
	});

	btn_cancel.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	activity.dialog.dismiss();

	}
	});
	}
	
	
}
