/*
 * Handles every click on the screen for creating an invitation event, reading the views and lists
 * that the YaoqingActivity exposes as fields. The publish button checks the title, date, time,
 * chosen friends and reply options in turn, and the first failure shows a toast and stops. A valid
 * form is packed into an EventMessage whose extra field holds the options and friends as JSON.
 * That message is posted from a background thread, and progress and results go back to the
 * activity's handler as message codes. The other buttons open the date, time and friend pickers,
 * add an empty option or go back to MainActivity.
 */
package com.example.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.EventMessage;
import com.example.bean.NewCheckMessage;
import com.example.bean.UserMessage;
import com.example.beanUpload.Option;
import com.example.beanUpload.SpecifiedActivity;
import com.example.dialog.FriendDialog;
import com.example.dialog.MyTimePickerDialog;
import com.example.dream.MainActivity;
import com.example.dream.R;
import com.example.dream.YaoqingActivity;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;

public class YaoqingListener implements View.OnClickListener{
	/**
	 * These fields are set again on every click, so each click works on the activity that owns the
	 * clicked view.
	 */
	YaoqingActivity activity;
	HttpClient client;
	Declare declare;
	/**
	 * Built by the publish branch and read later by the sending thread through this field, not
	 * through a local copy.
	 */
	EventMessage eMessage;
	EventMessage eventMessage;
	@Override
	public void onClick(View v) {
		// The view's context is taken to be the YaoqingActivity, because every branch below reads
		// that activity's public fields.
		Context context = v.getContext();
		activity = null;
		if(context instanceof Activity)
			activity = (YaoqingActivity) context;
		// The application object is a Declare, and it supplies the shared HttpClient used for the
		// server call.
		declare =(Declare)activity.getApplicationContext();
		client = declare.getClient();
		switch(v.getId()) {
			case R.id.yaoqing_arrowback:	
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				activity.finish();
				break;
			case R.id.yaoqing_publish:
				SpecifiedActivity extra = new SpecifiedActivity();
				// Moving focus to the title view before reading the inputs lets any edit still in
				// progress finish first.
				activity.contentView.requestFocus();
				
				//Event
				eMessage = new EventMessage();
				String content = activity.contentView.getText().toString();
				eMessage.setEvent_content(content);
				if(!FormatCheck.stringLengthBetween(content, 1, 16)) {
					Toast.makeText(activity.getApplicationContext(), "标题字数要在2至15个字内", Toast.LENGTH_SHORT).show();
					break;
				} else if(!FormatCheck.notAllSpace(content)) {
					Toast.makeText(activity.getApplicationContext(), "标题不能全空格", Toast.LENGTH_SHORT).show();
					break;
				}
				String time1 = activity.yaoqing_time1.getText().toString();
				if(time1.length() == 0) {
					Toast.makeText(activity.getApplicationContext(), "请输入日期", Toast.LENGTH_SHORT).show();
					break;
				}
				String time2 = activity.yaoqing_time2.getText().toString();
				if(time2.length() == 0) {
					Toast.makeText(activity.getApplicationContext(), "请输入时间", Toast.LENGTH_SHORT).show();
					break;
				}
				// The stored event time joins the date text and the time text with one space, so a
				// date view showing "D" and a time view showing "T" give "D T".
				eMessage.setEvent_time(time1 + " " + time2);
				//Specified Users
				int num = 0;
				String userString = "";
				// Only friends marked as chosen are counted. Their ids are joined with a trailing
				// comma, so ids 3 and 7 build "3,7," here.
				for(UserMessage um : activity.subFriendList) {
					if(um.isChoose() == true) {
						num++;
						userString += um.getUser_id() + ",";
					}
				}
				// The total is set before the zero check, but on zero the branch stops and extra
				// is never sent.
				extra.setTotal(num);
				if(num == 0) {
					Toast.makeText(activity.getApplicationContext(), "请指定至少一位好友", Toast.LENGTH_SHORT).show();
					break;
				} else if(num > 0){
					// The trailing comma is cut off, so "3,7," becomes "3,7".
					userString = userString.substring(0, userString.length()-1);
				}
				extra.setSpecifiedUsers(userString);
				
				// Options
				List<Option> questionList = new ArrayList<Option>();
				if(activity.questList.size() == 0) {
					Toast.makeText(activity.getApplicationContext(), "请添加至少一个选项", Toast.LENGTH_SHORT).show();
					break;
				}
				int failedCheck = 0;
				// Option ids are numbered from 1 in list order, and every vote count starts at 0.
				// The first invalid entry stops the loop, and failedCheck records which check failed.
				for(int i = 0; i < activity.questList.size(); i++) {
					Option option = new Option();
					option.setChoiceNum(0);
					option.setOptionId(i+1);
					if(activity.questList.get(i).equals("")) {
						failedCheck = 1;
						break;
					} else if(!FormatCheck.stringLengthBetween(activity.questList.get(i), 0, 13)) {
						failedCheck = 2;
						break;
					} else if(!FormatCheck.notAllSpace(activity.questList.get(i))) {
						failedCheck = 3;
						break;
					}
					option.setDescription(activity.questList.get(i));
					questionList.add(option);
				}
				// Only the first option that fails is reported, and the code shows which of the
				// three checks it failed.
				if(failedCheck == 1) {
					Toast.makeText(activity.getApplicationContext(), "选项不能为空", Toast.LENGTH_SHORT).show();
					break;
				} else if(failedCheck == 2) {
					Toast.makeText(activity.getApplicationContext(), "回复选项要在1至12字内", Toast.LENGTH_SHORT).show();
					break;
				} else if(failedCheck == 3) {
					Toast.makeText(activity.getApplicationContext(), "选项不能为全空格", Toast.LENGTH_SHORT).show();
					break;
				}
				extra.setOptions(questionList);
				
				Gson gson = new Gson();
				// The whole SpecifiedActivity, including its friend list, total and options, is
				// turned into one JSON string and stored as the event's extra field.
				String extraString = gson.toJson(extra, new TypeToken<SpecifiedActivity>() {}.getType());
				
				eMessage.setExtra(extraString);
				// The soft keyboard is closed using the window token of the date view, which
				// belongs to the same window as the form.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.yaoqing_time1.getWindowToken(), 0); 
				
				// Code 1 is sent before the request starts. The thread later sends 30 when the
				// reply cannot be parsed, 0 on success, or 2 with the server's error text in obj.
				Message msg = activity.handler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();
				
				//发送
				new Thread() {
					@Override
					public void run() {
						// The request is blocking, so it runs off the UI thread. It reads eMessage
						// and declare from this listener's fields.
						String result = HttpFunction.sendInviteFormToServer("http://server.example/json/pubEvent.action", declare.getClient(), eMessage);
						NewCheckMessage cm2 = JSONFunction.parseNewCheckMessage(result);
						if(cm2 == null){
							Message msg = activity.handler.obtainMessage();
							msg.what = 30;
							msg.sendToTarget();
						} 
						else if(cm2!=null&&cm2.getErrorType() == 0){
							Message msg = activity.handler.obtainMessage();
							msg.what = 0;
							msg.sendToTarget();
							
							// On success the screen goes back to MainActivity with a fade and
							// closes itself.
							Intent intent = new Intent(activity, MainActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							activity.finish();
						}
						else{
							Message msg = activity.handler.obtainMessage();
							msg.what = 2;
							msg.obj = cm2.getErrorMessage();
							msg.sendToTarget();
						}
					}
				}.start();
				
				break;
			case R.id.yaoqing_time1:
				// The calendar spans one year before and one year after the current moment.
				activity.nextYear = Calendar.getInstance();
				activity.nextYear.add(Calendar.YEAR, 1);
				activity.lastYear = Calendar.getInstance();
				activity.lastYear.add(Calendar.YEAR, -1);
				// only dates from today on can be picked
				yesterday = new Date(System.currentTimeMillis() - 24*60*60*1000);
				activity.dialogView = (CalendarPickerView) activity.getLayoutInflater().inflate(R.layout.time_picker_dialog, null, false);
				activity.dialogView.init(activity.lastYear.getTime(), activity.nextYear.getTime())
				        .withSelectedDate(new Date());
				CalendarPickerView.DateSelectableFilter dsDateSelectableFilter = new CalendarPickerView.DateSelectableFilter(){
					@Override
					public boolean isDateSelectable(Date date) {
						return date.after(yesterday);
					}
				};
				
				activity.dialogView.setDateSelectableFilter(dsDateSelectableFilter);
				
				// Pressing the confirm button writes the selected date into the date text view in
				// the format from getStringDateShort.
				activity.theDialog = new AlertDialog.Builder(activity)
						.setTitle("选择日期")
						.setView(activity.dialogView)
						.setNeutralButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TextView yaoqing_time_text = (TextView) activity.findViewById(R.id.yaoqing_time1);
				  				yaoqing_time_text.setText(getStringDateShort(activity.dialogView.getSelectedDate()));
				  				
								dialog.dismiss();
							}
						})
						.create();
		
						// The picker's size is fixed only once the dialog is showing.
						activity.theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								activity.dialogView.fixDialogDimens();
							}
				        });
				  		
				  		activity.theDialog.show();
				break;
			case R.id.yaoqing_time2:
				// The time picker dialog is given the activity.
				new MyTimePickerDialog(activity).show();
				break;
			case R.id.yaoqing_chosen_panel:
				new FriendDialog(activity).show();
				break;
			case R.id.yaoqing_add_option:
				// A 27th option is refused. Otherwise a blank entry is added, and the adapter and
				// list height are refreshed so the new row appears.
				if(activity.questList.size() == 26){
					Toast.makeText(activity.getApplicationContext(), "选项不能多于26个", Toast.LENGTH_SHORT).show();
					break;
				}
				activity.questList.add("");
				activity.yaoqingAdapter.notifyDataSetChanged();
				activity.setListViewHeightBasedOnChildren();
				break;
			}
		}
	Date yesterday;

	/**
	 * Formats a date as yyyy-MM-dd and adds the weekday after a space, using the default time
	 * zone. Date.getDay returns 0 for Sunday up to 6 for Saturday, so a Wednesday gives the
	 * formatted date followed by " 周三".
	 */
	public static String getStringDateShort(Date currentTime) {   
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");   
		String dateString = formatter.format(currentTime); 
		int theday = currentTime.getDay();
		String dayString = "";
		switch(theday){
			case 1:
				dayString = " 周一";
				break;
			case 2:
				dayString = " 周二";
				break;
			case 3:
				dayString = " 周三";
				break;
			case 4:
				dayString = " 周四";
				break;
			case 5:
				dayString = " 周五";
				break;
			case 6:
				dayString = " 周六";
				break;
			case 0:
				dayString = " 周日";
				break;
		}
		return dateString+=dayString;   
	}   
}
