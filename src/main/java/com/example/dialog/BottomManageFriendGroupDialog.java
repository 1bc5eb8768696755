/*
 * Shows a bottom sheet of actions for one FriendGroup over a ContactActivity, kept in the
 * activity's dialog field. Delete group, rename group and edit friends each open their own dialog,
 * built from the activity and the group, and then close the sheet. Cancel, or a touch released
 * above the panel, only closes the sheet.
 */
package com.example.dialog;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.bean.FriendGroup;
import com.example.dream.ContactActivity;
import com.example.dream.R;

public class BottomManageFriendGroupDialog {
	
		public static void getBottomManageFriendGroupDialog(final ContactActivity activity, final FriendGroup fg)
		{
			activity.dialog = new AlertDialog.Builder(activity).create();
			// Shown before setContentView because show() installs the AlertDialog's default
			// content, which would replace the custom layout. The window is then made full width,
			// content height and bottom-aligned, with the bottom dialog animation.
			activity.dialog.show();
			
			Window window = activity.dialog.getWindow();
			
			window.setContentView(R.layout.bottom_manage_friend_group);
			
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.gravity = Gravity.BOTTOM;
			window.setAttributes(wlp);
			
			window.setWindowAnimations(R.style.bottom_dialog_style);
			
			final Button btn_delete_group = (Button)window.findViewById(R.id.btn_delete_group);
			final Button btn_rename_group = (Button)window.findViewById(R.id.btn_rename_group);
			final Button btn_edit_friend = (Button)window.findViewById(R.id.btn_edit_friend);
			final Button btn_cancel = (Button)window.findViewById(R.id.btn_cancel);
			final RelativeLayout alert_main = (RelativeLayout)window.findViewById(R.id.alert_main);
			final LinearLayout alert_layout = (LinearLayout)window.findViewById(R.id.alert_layout);
			
			alert_main.setOnTouchListener (new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Releasing a finger above the panel top dismisses the sheet, for example y=50
					// with the top at 300. All backdrop touches are consumed by returning true.
					int height = alert_layout.getTop();
					int y=(int) event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){		
						if(y<height){
							activity.dialog.dismiss(); 
						}
					}
					return true;
				}});
			
			btn_delete_group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every action dialog gets the same activity and group. Each is shown before
					// the sheet is dismissed.
					DeleteFriendGroupDialog frg = new DeleteFriendGroupDialog(activity, fg);
					frg.show();
					
					activity.dialog.dismiss();
				}
			});
			
			btn_rename_group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FriendRenameGroupDialog frg = new FriendRenameGroupDialog(activity, fg);
					frg.show();
					
					activity.dialog.dismiss();
				}
			});
			
			btn_edit_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FriendAddFriendDialog frg = new FriendAddFriendDialog(activity, fg);
					frg.show();
					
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
