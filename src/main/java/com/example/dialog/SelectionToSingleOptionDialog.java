/*
 * Popup that lists the opening YaoqingPublishDetailActivity's userlist through a
 * FriendSelectOptionAdapter, with a counter label and an OK button that only dismisses it. The
 * adapter is built on the activity's list, so callers change that list and then call alertAdapter
 * to redraw the rows. setNum and setInnerText both write the same label.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.FriendSelectOptionAdapter;
import com.example.dream.R;
import com.example.dream.YaoqingPublishDetailActivity;

public class SelectionToSingleOptionDialog extends Dialog implements View.OnClickListener
{
	YaoqingPublishDetailActivity activity;
	FriendSelectOptionAdapter friendAdapter;
	ListView lv;
	int num;
	
	public SelectionToSingleOptionDialog(Context context) {
		super(context,R.style.Translucent_NoTitle);
		setContentView(R.layout.event_yaoqing_launcher_popup);
		// The context must be a YaoqingPublishDetailActivity; any other context throws
		// ClassCastException here.
		activity=(YaoqingPublishDetailActivity) context;
        setCancelable(true);
        lv= (ListView) findViewById(R.id.event_yaoqing_launcher_list);
        friendAdapter=new FriendSelectOptionAdapter(context,activity.userlist);
        lv.setAdapter(friendAdapter);
        findViewById(R.id.event_yaoqing_launcher_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.event_yaoqing_launcher_ok:
				dismiss();
				break;
			default:
				break;
		}		
	}
	
	public void alertAdapter(){
		friendAdapter.notifyDataSetChanged();
	}
	
	public int getNum() {
		return num;
	}

	/**
	 * Stores num and shows it in the label, e.g. 3 gives "已回复好友(3)"; a later setInnerText replaces
	 * the text but leaves num unchanged.
	 */
	public void setNum(int num) {
		this.num = num;
		TextView textnum=((TextView)findViewById(R.id.event_yaoqing_launcher_num));
		textnum.setText("已回复好友("+num+")");
	}
	
	public void setInnerText(String inner){
		TextView textnum=((TextView)findViewById(R.id.event_yaoqing_launcher_num));
		textnum.setText(inner);		
	}
}
