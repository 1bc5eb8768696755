package com.example.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.example.bean.NewCheckMessage;
import com.example.dream.BmStatusActivity;
import com.example.dream.BmUserTicketActivity;
import com.example.dream.R;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import org.apache.http.client.HttpClient;

/**
 * Handles the signup ticket screen. Back returns whatever result code activity.refresh holds.
 * Give-up asks for confirmation first; Yes sends a cancel request for activity.se's event on a
 * worker thread, and an errorType of 0 sets result 1 and finishes.
 */
public class BmUserTicketListener implements View.OnClickListener{
	/**
	 * Set on each click from the view's context, then used by the dialog and worker thread created
	 * later.
	 */
	BmUserTicketActivity activity;
	
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		if (context instanceof Activity)
		{
			activity = (BmUserTicketActivity) context;
		}
		switch (v.getId()) {
		case R.id.bm_ticket_arrowback:
			Intent intent = new Intent(activity, BmStatusActivity.class);
			// 返回上一个页面
			activity.setResult(activity.refresh, intent);
			activity.finish();
			break;
		//放弃
		case R.id.bm_ticket_fangqi:
			//提醒用户是否确定放弃
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// With cancelable false, back or an outside tap does not close the prompt; the user
			// must press Yes or No.
			builder.setMessage("确定放弃这张门票吗？")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			               new Thread(){
				        	    public void run(){
				        	    	Declare declare = (Declare) activity.getApplicationContext();
				        	    	HttpClient client = declare.getClient();
			        	    		String url = "http://app-server.example/json/cancelApply.action?event_id="
									+activity.se.getEvent_id();
									String result = HttpFunction.getMessage(url, client);
									NewCheckMessage ncm = JSONFunction.parseNewCheckMessage(result);
									// A null parse result or a nonzero errorType leaves the screen
									// open with no message to the user.
									if (ncm!=null) {
										if (ncm.getErrorType()==0) {
											Intent intent = new Intent(activity, BmStatusActivity.class);
											activity.setResult(1,intent);
											activity.finish();
										}
									}
				        	    }
				        	}.start();   
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}
	}

}
