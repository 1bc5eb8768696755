/*
 * Handles a long press on a ticket view inside BmUserTicketActivity. While the activity's stamp
 * view is invisible, it opens a full-width dialog anchored to the bottom of the screen. The dialog
 * is kept in the activity's dialog field so every handler here can dismiss it. The use-ticket
 * button starts a background thread that sends the event id and check number to the confirmApply
 * endpoint and parses the reply. It then reports through the activity's handler: message 1 on
 * success, or message 2 carrying the parsed result otherwise.
 */
package com.example.listener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.bean.BmCheckMessage;
import com.example.dream.BmUserTicketActivity;
import com.example.dream.R;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

public class TicketLongTouchListener implements View.OnLongClickListener {

	/**
	 * Reassigned from the pressed view's context on every long press, so the inner handlers below
	 * read whichever activity was pressed last.
	 */
	BmUserTicketActivity activity;
	
	@Override
	public boolean onLongClick(View v) {
		Context context = v.getContext();
		activity = (BmUserTicketActivity)context;
		// With the stamp view visible no dialog is offered, and the press is still reported as
		// unconsumed.
		if(activity.stampView.getVisibility() == View.INVISIBLE){
			activity.dialog = new AlertDialog.Builder(activity).create();
			// The dialog is shown before its window content, size, gravity and animation are
			// replaced, so these settings apply to the live window.
			activity.dialog.show();		
			Window window = activity.dialog.getWindow();
			window.setContentView(R.layout.bottom_dialog); 
			
			window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM); 
			window.setWindowAnimations(R.style.bottom_dialog_style); 

			Button btn_use_ticket = (Button)window.findViewById(R.id.btn_use_ticket);
			Button btn_cancel = (Button)window.findViewById(R.id.btn_cancel);
			final RelativeLayout alert_main = (RelativeLayout)window.findViewById(R.id.alert_main);
			final LinearLayout alert_layout = (LinearLayout) window.findViewById(R.id.alert_layout);
			
			// a tap above the dialog content closes the dialog
			alert_main.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        // Top edge of the content layout in alert_main's coordinates; a release at y = 40
		        // when the top is 300 lands on the empty strip above and dismisses.
		        int height = alert_layout.getTop();
		            int y=(int) event.getY();
		            if(event.getAction()==MotionEvent.ACTION_UP){
		                if(y<height){
		                	activity.dialog.dismiss();
		                }
		            }
		            // Returning true consumes every touch on the background, including presses
		            // that do not dismiss.
		            return true;
		        }
		    });
			btn_use_ticket.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Network work runs off the UI thread, and results reach the UI only through
					// the activity's handler.
					new Thread(){
						@Override
						public void run(){
							String url = "http://app.example/json/confirmApply.action?event_id=" + 
									activity.se.getEvent_id() + "&code=" + activity.se.getCheck_num();
							String result = HttpFunction.getMessage(url, activity.client);
							BmCheckMessage checkMessage = JSONFunction.parseCheckBm(result,
									activity.client);
							// A null parse result sends nothing, so the activity gets no message
							// for that attempt.
							if(checkMessage != null){
								if(checkMessage.getChecksresult() == 1){
									activity.handler.sendEmptyMessage(1);
								}
								else{
									Message message = activity.handler.obtainMessage();
									message.obj = checkMessage;
									message.what = 2;
									activity.handler.sendMessage(message);
								}
								
							}
							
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
		// The long press is reported as not consumed whether or not a dialog was opened.
		return false;
	}

}
