/*
 * Shows the user's friend groups in an editable list whose adapter wraps the group list held by
 * the Declare application object. The activity registers its handler with Declare. The handler's
 * codes are: 0 refreshes the list, 1 shows the loading dialog, 2 shows msg.obj as an error, 3
 * reports a friend added, 10 reports a network error, and 30 only closes the dialog. The back key
 * leads to ContactActivity.
 */
package com.example.dream;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.EditGroupAdapter;
import com.example.bean.FriendGroup;
import com.example.dialog.MyDialog;
import com.example.util.Declare;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class EditGroupActivity extends MyActivity implements View.OnClickListener
{
	public HttpClient client;
	Declare declare;
	public AlertDialog theDialog;
	/**
	 * Replaced in onCreate by Declare's list, so the adapter and Declare work on the same list and
	 * message 0 shows changes made to it.
	 */
	public List<FriendGroup> groupList = new ArrayList<FriendGroup>();
	public EditGroupAdapter edAdapter;
	ListView lv;
	public ProgressDialog myDialog;

	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)// 更新列表
			{
				if (myDialog.isShowing())
				{
					myDialog.dismiss();
				}
				edAdapter.notifyDataSetChanged();
			}
			else if (msg.what == 1)
			{
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if (msg.what == 2)
			{
				String errorMessage = (String) msg.obj;
				if (myDialog.isShowing())
				{
					myDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), errorMessage,
				        Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 3)
			{
				if (myDialog.isShowing())
				{
					myDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "添加好友成功",
				        Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 10)
			{
				Toast.makeText(EditGroupActivity.this, "当前网络不畅，请稍后再试",
				        Toast.LENGTH_SHORT).show();
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
			else if (msg.what == 30)
			{
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_edit_page);
		// Created but not shown here. Handler message 1 shows it, and the other codes close it.
		myDialog = new MyDialog(this);
		declare = (Declare) this.getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		groupList = declare.getGroupList();
		client = declare.getClient();
		edAdapter = new EditGroupAdapter(EditGroupActivity.this, groupList);
		lv = (ListView) this.findViewById(R.id.listView);

		lv.setAdapter(edAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back starts ContactActivity and finishes this screen. super.onKeyDown still runs
			// afterward.
			Intent intent = new Intent(EditGroupActivity.this,
			        ContactActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
			        android.R.anim.slide_out_right);
			(EditGroupActivity.this).finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		}
	}
}
