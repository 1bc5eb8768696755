/*
 * Builds a bottom sheet of event actions over a BmStatusActivity. The AlertDialog is stored in the
 * activity's dialog field, so these listeners and the delete confirmation can close it. Edit opens
 * ModifyActivity with the StatusEvent and finishes the current activity. Delete passes the event
 * id to ConfirmDeleteEventDialog and closes the sheet. Cancel, or a touch released above the
 * panel, just closes it.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.bean.StatusEvent;
import com.example.dream.BmStatusActivity;
import com.example.dream.ModifyActivity;
import com.example.dream.R;

public class BottomManageEventDialog {
	
		public static void getBottomManageEventDialog(final BmStatusActivity activity, final int id, final StatusEvent se)
		{
			activity.dialog = new AlertDialog.Builder(activity).create();
			// The dialog must be shown first: show() installs the AlertDialog's own content, which
			// would replace a layout set before it. The window is then made full width, content
			// height and bottom-aligned.
			activity.dialog.show();
			
			Window window = activity.dialog.getWindow();
			
			window.setContentView(R.layout.bottom_manage_event_dialog);
			
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.gravity = Gravity.BOTTOM;
			window.setAttributes(wlp);
			
			window.setWindowAnimations(R.style.bottom_dialog_style);
			
			final Button btn_delete = (Button)window.findViewById(R.id.btn_delete_event);
			final Button btn_edit = (Button)window.findViewById(R.id.btn_edit_event);
			final Button btn_cancel = (Button)window.findViewById(R.id.btn_cancel);
			final RelativeLayout alert_main = (RelativeLayout)window.findViewById(R.id.alert_main);
			final LinearLayout alert_layout = (LinearLayout)window.findViewById(R.id.alert_layout);
			
			alert_main.setOnTouchListener (new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// A touch released above the panel's top edge dismisses the sheet, for example
					// y=120 with the panel top at 400. Returning true consumes every touch on the
					// backdrop, released or not.
					int height = alert_layout.getTop();
					int y=(int) event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){		
						if(y<height){
							activity.dialog.dismiss(); 
						}
					}
					return true;
				}});
			
			btn_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//进行编辑
					Intent intent = new Intent(activity,ModifyActivity.class);  //跳转到编辑页面...
		            // The StatusEvent travels as an intent extra. Finishing here removes the
		            // status screen from the back stack.
		            intent.putExtra("bm_status", se);
		            activity.startActivity(intent);
		            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
		            activity.finish();
				}
			});
			
			btn_delete.setOnClickListener(new Button.OnClickListener() {
				@SuppressLint("NewApi") @Override
				public void onClick(View v) 
				{
					// id is the event id that the confirmation sends to the delete action. The
					// sheet is dismissed right after the confirmation is shown.
					ConfirmDeleteEventDialog builder = new ConfirmDeleteEventDialog(activity, id);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					
					activity.dialog.dismiss();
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
