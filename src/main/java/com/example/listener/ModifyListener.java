/*
 * Handles the clicks on the event-modify screen: going back, submitting the edited event, picking
 * the date and the time, picking a picture, and turning registration (报名) off or opening its setup
 * dialog. On submit, the form fields are read from the activity and checked through FormatCheck.
 * The first failed check shows a toast and returns. Otherwise an EventMessage is filled, code 1 is
 * posted to the activity's handler, and the message is uploaded on a background thread. The parsed
 * reply decides which handler code follows; on success the thread also drops the cached event JSON
 * and switches to BmStatusActivity. The activity, the Declare application object and the client
 * are fetched again from the clicked view on every click and kept in fields, which the dialog and
 * thread callbacks created here read later.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.EventMessage;
import com.example.bean.NewCheckMessage;
import com.example.dialog.BaomingFaqiDialog;
import com.example.dialog.MyTimePickerDialog;
import com.example.dream.BmStatusActivity;
import com.example.dream.ModifyActivity;
import com.example.dream.R;
import com.example.sqllite.DBManager;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.example.util.PhotoUtil;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.HttpClient;

public class ModifyListener implements View.OnClickListener {
	ModifyActivity activity;
	Declare declare;
	Date yesterday;
	HttpClient client;
	EventMessage eventMessage ;
	@Override
	public void onClick(View v) {
		// The view's context is cast to ModifyActivity, so this listener expects to be set only on
		// views inside that activity.
		Context c = v.getContext();
		activity = null;
		if (c instanceof Activity) {// 如果是activity就直接转换
			activity = (ModifyActivity) c;
		}
		// The application object supplies the shared state used below: the HTTP client, the
		// picture flag, the registration flag, the cache status and the main mode.
		declare = (Declare) activity.getApplicationContext();
		client=declare.getClient();
		switch (v.getId()) {
		// Going back opens BmStatusActivity and finishes this screen, so the modify screen is not
		// left on the back stack.
		case R.id.publish_arrowback:
			Intent intent = new Intent(activity, BmStatusActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.publish_submit:
			/************ 标记所有的传递完成 *************/
			if (activity.publishOK) {
				EditText publish_topic_text = (EditText) activity.findViewById(R.id.publish_topic);
				String event_title = publish_topic_text.getText().toString();

				// The keyboard is hidden before any check runs, so the toasts below are not
				// covered by it.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(publish_topic_text.getWindowToken(), 0);

				// Title checks run in a fixed order: length, not all spaces, no line break. Each
				// failure returns before any message is built or sent.
				if (FormatCheck.stringLengthBetween(event_title, 1, 16) == false) {
					Toast.makeText(activity.getApplicationContext(),
							"标题字数要在2至15个字内", Toast.LENGTH_SHORT).show();
					return;
				}
				if (FormatCheck.notAllSpace(event_title) == false) {
					Toast.makeText(activity.getApplicationContext(),
							"不能全空格", Toast.LENGTH_SHORT).show();
					return;
				}
				if (FormatCheck.notContainEnter(event_title) == false) {
					Toast.makeText(activity.getApplicationContext(),
							"不能包含换行符", Toast.LENGTH_SHORT).show();
					return;
				}

				EditText publish_content_text = (EditText) activity
						.findViewById(R.id.publish_content);
				String event_content = publish_content_text.getText().toString();
				if (FormatCheck.stringLengthBetween(event_content, 3, 251) == false) {
					Toast.makeText(activity.getApplicationContext(),
							"活动简介要在4至250字内", Toast.LENGTH_SHORT).show();
					return;
				}
				if (FormatCheck.notAllSpace(event_content) == false) {
					Toast.makeText(activity.getApplicationContext(),
							"不能全空格", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new EventMessage is built on each submit; the upload thread sends the one its
				// submit built, so a second submit does not change what the first sends.
				eventMessage = new EventMessage();// 信息保存
				// A picture flag of 1 marks the event as having a picture; any other value means
				// it has none.
				if (declare.getPublishhasPicture() == 1) {
					eventMessage.setHaspicture(true);
				} else {
					eventMessage.setHaspicture(false);
				}
				/** 设置传过去上传的信息 **/
				if (declare.isBm_enable()) {
					eventMessage.setBm_enable(true);
					eventMessage.setBm_user_name(true);
					eventMessage.setBm_user_phone(true);
					eventMessage.setBm_total(activity.se.getTotal_num());
				} else {
					eventMessage.setBm_enable(false);
					eventMessage.setBm_user_name(false);
					eventMessage.setBm_user_phone(false);
					eventMessage.setBm_total(0);
				}

				eventMessage.setType(activity.se.getEvent_type());
				EditText publish_mark_text = (EditText) activity
						.findViewById(R.id.publish_mark);
				String mark = publish_mark_text.getText().toString();
				eventMessage.setRemark(mark);
				eventMessage.setEvent_title(event_title);
				// This check runs after the remark is already stored; a failure returns, and the
				// partly filled message is dropped, because the next submit builds a new one.
				if (FormatCheck.stringLengthBetween(mark, -1, 20) == false) {
					Toast.makeText(activity.getApplicationContext(),
							"备注要在20字以内", Toast.LENGTH_SHORT).show();
					return;
				}
				EditText publish_location_text = (EditText) activity
						.findViewById(R.id.publish_location);
				String event_location = publish_location_text.getText()
						.toString();
				eventMessage.setEvent_location(event_location);

				TextView publish_time_text = (TextView) activity
						.findViewById(R.id.publish_time);
				String event_time = publish_time_text.getText().toString();
				if (event_time.length() == 0) {
					Toast.makeText(activity.getApplicationContext(), "请输入日期",
							Toast.LENGTH_SHORT).show();
					return;
				}
				TextView publish_time_text2 = (TextView) activity
						.findViewById(R.id.publish_time2);
				String event_time2 = publish_time_text2.getText().toString();
				// Date text and time text are joined with a space. When the date was set by the
				// picker below, its weekday suffix sits between the date and the time.
				event_time = event_time + " " + event_time2;

				// The time is checked after the join; the joined string is used only when this
				// check passes.
				if (event_time2.length() == 0) {
					Toast.makeText(activity.getApplicationContext(), "请输入时间",
							Toast.LENGTH_SHORT).show();
					return;
				}
				eventMessage.setEvent_time(event_time);
				eventMessage.setEvent_content(event_content);

				// The picture path and the event id come from the event being modified, so the
				// server updates that event instead of creating a new one.
				eventMessage.setPicture_path(activity.se.getPic_url()); // modify用到

				eventMessage.setEvent_id(activity.se.getEvent_id());
				if(FormatCheck.stringLengthBetween(event_location, 0, 15)==false){
					Toast.makeText(activity.getApplicationContext(),
							"地点要在1-15字内", Toast.LENGTH_SHORT).show();
					return;
				}
				if(FormatCheck.notAllSpace(event_location)==false){
					Toast.makeText(activity.getApplicationContext(),
							"地点不能为全空格", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Code 1 reaches the activity's handler before the upload thread starts.
				Message msg = activity.handler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();

				/************ 上传到后台 *************/
				final EventMessage sent = eventMessage;
				new Thread() {
					// 手机端修改活动内容
					public void run() {
						final String url = "http://app-server.example/json/modifyEvent.action";
						// 把表单发送给服务器
						final String response = HttpFunction
								.sendModifyFormToServer(url,
										client, sent);
						// A reply that cannot be parsed (null) posts code 30. Error type 0 posts
						// code 0 and leaves the screen. Any other error type posts code 2,
						// carrying the server's error text as the message object.
						NewCheckMessage cm2 = JSONFunction.parseNewCheckMessage(response);
						if (cm2 == null) {
							/** 上传失败 **/
							Message msg = activity.handler.obtainMessage();
							msg.what = 30;
							msg.sendToTarget();
						} else if (cm2 != null && cm2.getErrorType() == 0) {
							/** 上传成功 **/
							Message msg = activity.handler.obtainMessage();
							msg.what = 0;
							msg.sendToTarget();
							
							/** 重新调整缓存 **/
							DBManager dm = new DBManager(activity);
							// The cached JSON for this event is removed, so the old copy is not
							// read back after the edit.
							dm.removeEventJson(activity.se.getEvent_id());
							dm.closeDB();
							
							// 启动另外一个Activity
							Intent intent = new Intent(activity, BmStatusActivity.class);
							
							// Sets the cache flag for the current main mode to false in the shared
							// event list.
							declare.getCacheStatus().getEventlist().set(declare.getMainmode(), false);
							

							if (sent.isBm_enable()) {
							}
							activity.startActivity(intent);
							activity.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
							activity.finish();
							
						} 
						else {// 服务器返回，不能发布的情况
							Message msg = activity.handler.obtainMessage();
							msg.what = 2;
							msg.obj = cm2.getErrorMessage();
							msg.sendToTarget();
						}
					}

				}.start();
			} // 图片上传 end
			else {// 如果图片还没有收到上传服务器的信息
				Toast.makeText(activity, "等待图片上传", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.publish_time:
			// The calendar spans one year back to one year ahead from now and starts with today
			// selected.
			long timeInMillis = System.currentTimeMillis();
			activity.nextYear = Calendar.getInstance();// 获取日期对象
			activity.nextYear.add(Calendar.YEAR, 1);// 结束日期设置为一年后
			activity.lastYear = Calendar.getInstance();
			activity.lastYear.add(Calendar.YEAR, -1);// 起始日期设置为一年前

			// The cutoff is now minus 86,400,000 ms. For example, at 15:00 any date after 15:00
			// the day before passes the filter. The value is kept in a field because the filter
			// below reads it each time it is called.
			yesterday = new Date(timeInMillis - 1000 * 60 * 60 * 24);// 设置为昨天
			activity.dialogView = (CalendarPickerView) activity
					.getLayoutInflater().inflate(R.layout.time_picker_dialog,
							null, false);

			CalendarPickerView.DateSelectableFilter myDateFilter = new CalendarPickerView.DateSelectableFilter() {

				@Override
				public boolean isDateSelectable(Date date) {
					if (date.after(yesterday)) {
						return true;
					} else
						return false;
				}
			};

			// init must come before withSelectedDate and the filter, because both act on the range
			// that init sets.
			activity.dialogView
					.init(activity.lastYear.getTime(), activity.nextYear.getTime())
					.withSelectedDate(new Date());// 默认选中今天
			activity.dialogView.setDateSelectableFilter(myDateFilter);

			activity.theDialog = new AlertDialog.Builder(activity)
					.setTitle("选择日期")
					.setView(activity.dialogView)
					.setNeutralButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									TextView publish_time_text = (TextView) activity
											.findViewById(R.id.publish_time);

									// Confirming writes the chosen date into publish_time as
									// "yyyy-MM-dd" plus the weekday. The submit branch later reads
									// it back from there.
									publish_time_text.setText(getStringDateShort(activity.dialogView
											.getSelectedDate()));
									dialogInterface.dismiss();
								}
							}).create();
			activity.theDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialogInterface) {
					// Runs once the dialog is on screen, so the calendar adjusts its size to the
					// dialog it sits in.
					activity.dialogView.fixDialogDimens();
				}
			});
			activity.theDialog.show();

			break;
		case R.id.publish_time2:
			// 时间选择
			MyTimePickerDialog dialog = new MyTimePickerDialog(activity);
			dialog.show();
			break;
		case R.id.publish_picture:

			// Picture choosing and cropping are handed to PhotoUtil with this activity.
			PhotoUtil.startEventZoom(activity);
			break;
		case R.id.publish_baoming:
			// This branch only opens the setup dialog, using the event's current total, and does
			// not set the flag. The other branch turns registration off at once and resets the
			// button label.
			if (declare.isBm_enable() == false) {
				activity.baomingDialog = new BaomingFaqiDialog(activity,
						activity.se.getTotal_num());
				activity.baomingDialog.show();
			} else {
				declare.setBm_enable(false);
				Button bm_button = (Button) activity
						.findViewById(R.id.publish_baoming);
				bm_button.setText("发起报名");
			}
			break;
		}
	}

	/**
	 * Formats with a new SimpleDateFormat on each call, then appends a space and the weekday. For
	 * example, a Wednesday gives getDay() 3, so " 周三" is added. An unmatched value leaves the
	 * suffix empty.
	 */
	public static String getStringDateShort(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		// getDay() 返回 0（周日）到 6（周六）
		int theday = currentTime.getDay();
		String dayString = "";
		switch (theday) {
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
		default:
			break;
		}
		return dateString + dayString;
	}
}
