/*
 * Touch listener for one contact-group header, which tells a tap from a long press by timing. The
 * gap is measured from the ACTION_DOWN down time to the ACTION_UP event time. Under 500 ms, the
 * group expands or collapses with animation, and the fragment's handler gets code 10 or 11 with
 * the group position. A longer press opens the group-management dialog, but only for positions
 * above 2.
 */
package com.example.listener;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.example.bean.FriendGroup;
import com.example.dialog.BottomManageFriendGroupDialog;
import com.example.dream.ContactActivity;
import com.example.dream.ContactFragment;
import com.idunnololz.widgets.AnimatedExpandableListView;

/**
 * 给分组的view添加一个触摸事件，轻击展开/收起分组，长按呼出管理dialog
 */
public class MyOnTouchListener implements View.OnTouchListener{
	int groupPosition;
	AnimatedExpandableListView listView;
	ContactActivity activity;
	FriendGroup item;
	ContactFragment cf;
	public MyOnTouchListener(
			int groupPosition,
			AnimatedExpandableListView listView,
			ContactActivity activity,
			FriendGroup item,
			ContactFragment cf){
		this.groupPosition = groupPosition;
		this.listView = listView;
		this.activity = activity;
		this.item  = item;
		this.cf = cf;
		
	}
	
	/**
	 * Both times start at 0 and keep their values between touch events, so each gap is measured
	 * from the most recent ACTION_DOWN.
	 */
	long downTime = 0;
	long eventTime = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			eventTime = event.getEventTime();
			if(eventTime-downTime<500){
				// 轻击效果
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroupWithAnimation(groupPosition);
					Message m = cf.handler.obtainMessage();
					m.what = 11;
					m.obj = groupPosition;
					cf.handler.sendMessage(m);
				} else {
					listView.expandGroupWithAnimation(groupPosition);
					Message m = cf.handler.obtainMessage();
					m.what = 10;
					m.obj = groupPosition;
					cf.handler.sendMessage(m);
				}
				
			}
			else{
				/** 长按的触发了呼出dialog效果 **/
				if(groupPosition>2){
					BottomManageFriendGroupDialog.getBottomManageFriendGroupDialog(activity, item);
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downTime = event.getDownTime();
			break;
		}
		// 返回值决定是否此消息需要继续传送
		return true;
	}

}
