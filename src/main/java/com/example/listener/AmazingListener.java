/*
 * Handles clicks for the main screen's gift view. The activity's amazingDialog is closed and
 * replaced by a new AmazingContentDialog, which shows the amazing_content layout. Clicks from
 * views with other ids do nothing.
 */
package com.example.listener;

import android.content.DialogInterface;
import android.view.View;

import com.example.dialog.AmazingContentDialog;
import com.example.dream.MainActivity;
import com.example.dream.R;

public class AmazingListener implements View.OnClickListener
{
	MainActivity activity;
	public AmazingListener(MainActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.amazing_gift:
				activity.amazingDialog.dismiss();
				activity.amazingContent = new AmazingContentDialog(activity);
				activity.amazingContent.show();
				// The layout is set after show().
				activity.amazingContent.setContentView(R.layout.amazing_content);
				activity.amazingContent.setOnDismissListener(new MyDismissListener());
			break;
		}
		
	}
	
	/**
	 * Dismiss callback with an empty body.
	 */
	private class MyDismissListener implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
		}		
	}
}
