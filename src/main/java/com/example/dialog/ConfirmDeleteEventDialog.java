/*
 * Builds a Yes/No confirmation for deleting an event; the caller creates and shows the dialog. Yes
 * runs the deleteEvent action for event_id on a background thread, using the host
 * BmStatusActivity's client. It posts what 3 on success or what 2 with the server message on
 * failure, then dismisses the activity's stored dialog. No cancels the confirmation.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.example.bean.NewCheckMessage;
import com.example.dream.BmStatusActivity;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class ConfirmDeleteEventDialog extends AlertDialog.Builder {
	
	public ConfirmDeleteEventDialog(final Context context, final int event_id) {
		
		super(context);
	    
	    this.setMessage("确认删除该事件？").setCancelable(false)
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    @SuppressLint("NewApi")
		@Override
	   public void onClick(DialogInterface dialog, int which) {
		   // The context must be a BmStatusActivity, or pressing Yes throws ClassCastException.
		   final BmStatusActivity activity = (BmStatusActivity) context;
		   new Thread(){
				 public void run(){
					 String url = "http://api.example/json/deleteEvent.action?event_id="+event_id;
					 String result = HttpFunction.getMessage(url, activity.client);
					 NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result); 
					 if(cm!=null)
					 {
						 if(cm.getErrorType() == 0){
							 Message msg = activity.handler.obtainMessage();
			                 msg.what = 3;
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
	   })
	   .setNegativeButton("No", new DialogInterface.OnClickListener() {
	   public void onClick(DialogInterface dialog, int which) {
	                dialog.cancel();
	           }
	   });
	}
}
