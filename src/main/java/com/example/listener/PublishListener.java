/*
 * Handles every click on the event publishing screen by dispatching on the clicked view's id: back
 * navigation, the date and time pickers, picture selection, a registration toggle and submission.
 * Submission reads the form fields one at a time and stops at the first failed check with a toast.
 * If every check passes, it fills an EventMessage, posts code 1 to the activity's handler and
 * sends the form on a background thread. The date picker writes a formatted date into
 * publish_time, which submission later reads together with publish_time2. Per-click state lives in
 * fields so the anonymous thread, date filter and dialog callbacks can reach it: the activity, the
 * Declare application object, the HTTP client, the message and the cutoff date.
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

import com.example.bean.BmRequire;
import com.example.bean.EventMessage;
import com.example.bean.NewCheckMessage;
import com.example.dialog.BaomingFaqiDialog;
import com.example.dialog.MyTimePickerDialog;
import com.example.dream.MainActivity;
import com.example.dream.PublishActivity;
import com.example.dream.R;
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

public class PublishListener implements View.OnClickListener {
	Declare declare;
	PublishActivity activity;
	HttpClient client;
	/**
	 * Replaced on each submit; the background thread reads this field rather than a local copy.
	 */
	EventMessage eventMessage;

	/**
	 * The cutoff instant is recomputed on each publish_time click and read by the date filter.
	 */
	Date yesterday;

	@Override
	public void onClick(View v) {

		// The clicked view must sit in a PublishActivity; for any other context, activity stays
		// null and the next statement throws a NullPointerException.
		Context context = v.getContext();
		activity = null;
		if (context instanceof Activity) {
			activity = (PublishActivity) context;
		}

		// The application object is cast to Declare, which supplies the shared HTTP client and the
		// publish state read below (picture flag, registration settings and cache status).
		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();
		switch (v.getId()) {
		case R.id.publish_arrowback:
			// Back opens MainActivity with slide animations and finishes this screen.
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.finish();
			break;
		case R.id.publish_submit:
			// publishOK gates submission; while it is false, only a toast is shown and nothing is
			// validated or sent.
			if (activity.publishOK) {
				EditText publish_topic_text = (EditText) activity
						.findViewById(R.id.publish_topic);
				final String event_title = publish_topic_text.getText()
						.toString();

				// The keyboard is hidden after the title is read but before any check, so it
				// closes even when validation then fails.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						publish_topic_text.getWindowToken(), 0);

				// Each failed check shows a toast and breaks out of the switch, so the request is
				// built and sent only when every field passes.
				if (!FormatCheck.stringLengthBetween(event_title, 1, 16)) {
					Toast.makeText(activity.getApplicationContext(),
							"标题字数要在2至15个字内", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!FormatCheck.notAllSpace(event_title)) {
					Toast.makeText(activity.getApplicationContext(), "不能全空格",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!FormatCheck.notContainEnter(event_title)) {
					Toast.makeText(activity.getApplicationContext(), "不能包含换行符",
							Toast.LENGTH_SHORT).show();
					break;
				}

				final String event_content = ((EditText) activity
						.findViewById(R.id.publish_content)).getText()
						.toString();
				if (!FormatCheck.stringLengthBetween(event_content, 3, 251)) {
					Toast.makeText(activity.getApplicationContext(),
							"活动简介要在4至250字内", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!FormatCheck.notAllSpace(event_content)) {
					Toast.makeText(activity.getApplicationContext(), "不能全空格",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// A fresh message is created on each submit; checks after this point can still
				// fail, and the partly filled object is then never sent.
				eventMessage = new EventMessage();

				// Only a picture flag of exactly 1 marks the event as having a picture; any other
				// value, including 0, sets it to false.
				if (declare.getPublishhasPicture() == 1) {
					eventMessage.setHaspicture(true);
				} else {
					eventMessage.setHaspicture(false);
				}
				// With registration enabled, the name, phone and head-count requirements are
				// copied from the BmRequire held by Declare; otherwise they are set explicitly to
				// false, false and 0.
				if (declare.isBm_enable()) {
					BmRequire br = declare.getBm_require();
					eventMessage.setBm_enable(true);
					eventMessage.setBm_user_name(br.isName());
					eventMessage.setBm_user_phone(br.isPhone());
					eventMessage.setBm_total(br.getPeople_num());
				} else {
					eventMessage.setBm_enable(false);
					eventMessage.setBm_user_name(false);

					eventMessage.setBm_user_phone(false);
					eventMessage.setBm_total(0);
				}

				eventMessage.setType(activity.type);

				String markString = ((EditText) activity
						.findViewById(R.id.publish_mark)).getText().toString();
				if (!FormatCheck.stringLengthBetween(markString, -1, 20)) {
					Toast.makeText(activity.getApplicationContext(),
							"备注要在20字以内", Toast.LENGTH_SHORT).show();
					break;
				}
				eventMessage.setRemark(markString);
				eventMessage.setEvent_title(event_title);

				String event_time = ((TextView) activity
						.findViewById(R.id.publish_time)).getText().toString();
				// publish_time stays empty until a date is confirmed in the picker dialog.
				if (event_time.length() == 0) {
					Toast.makeText(activity.getApplicationContext(), "请输入日期",
							Toast.LENGTH_SHORT).show();
					break;
				}

				String event_time2 = ((TextView) activity
						.findViewById(R.id.publish_time2)).getText().toString();
				// The time text is appended before its emptiness is checked, but an empty time
				// still stops submission, so the joined value "date, space, time" is only stored
				// when both parts are present.
				event_time += (" " + event_time2);
				if (event_time2.length() == 0) {
					Toast.makeText(activity.getApplicationContext(), "请输入时间",
							Toast.LENGTH_SHORT).show();
					break;
				}
				eventMessage.setEvent_time(event_time);
				eventMessage.setEvent_content(event_content);
				eventMessage.setPicture_path(activity.picture_path);

				String event_location = ((EditText) activity
						.findViewById(R.id.publish_location)).getText()
						.toString();
				if (!FormatCheck.stringLengthBetween(event_location, 0, 15)) {
					Toast.makeText(activity.getApplicationContext(),
							"地点要在1-15字内", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!FormatCheck.notAllSpace(event_location)) {
					Toast.makeText(activity.getApplicationContext(),
							"地点不能为全空格", Toast.LENGTH_SHORT).show();
					break;
				}
				eventMessage.setEvent_location(event_location);
				// Code 1 is posted on the UI thread before the network thread starts.
				Message msg = activity.handler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();

				// The request runs off the UI thread and reports its outcome through the
				// activity's handler: code 30 when the reply cannot be parsed, 0 on success, or 2
				// with the server's error message as the message object.
				new Thread() {
					@Override
					public void run() {
						String url = "http://app-server.example/json/pubEvent.action";

						String result = HttpFunction.sendEventFormToServer(
								url, client, eventMessage);
						NewCheckMessage cm2 = JSONFunction
								.parseNewCheckMessage(result);

						if (cm2 == null) {
							Message msg = activity.handler.obtainMessage();
							msg.what = 30;
							msg.sendToTarget();
						} else {

							if (cm2 != null && cm2.getErrorType() == 0) {
								Message msg = activity.handler.obtainMessage();
								msg.what = 0;
								msg.sendToTarget();
								Intent intent = new Intent(activity,
										MainActivity.class);
								// On success, the event-list cache entry at the index given by the
								// current main mode is set to false before MainActivity is opened.
								declare.getCacheStatus()
										.getEventlist()
										.set(declare.getMainmode(), false);
								eventMessage.isBm_enable();
								activity.startActivity(intent);

								activity.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
								activity.finish();
							} else {
								Message msg = activity.handler.obtainMessage();
								msg.what = 2;
								msg.obj = cm2.getErrorMessage();
								msg.sendToTarget();
							}
						}

					}
				}.start();
			} else {
				Toast.makeText(activity, "等待图片上传", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.publish_time:
			// The calendar spans one year back to one year ahead of now, with today preselected.
			activity.nextYear = Calendar.getInstance();
			activity.nextYear.add(Calendar.YEAR, 1);

			activity.lastYear = Calendar.getInstance();
			activity.lastYear.add(Calendar.YEAR, -1);
			// only dates after this time yesterday can be selected
			yesterday = new Date(System.currentTimeMillis() - 60 * 60 * 24 * 1000);
			activity.dialogView = (CalendarPickerView) activity
					.getLayoutInflater().inflate(R.layout.time_picker_dialog,
							null, false);
			activity.dialogView
					.init(activity.lastYear.getTime(), activity.nextYear
							.getTime()).withSelectedDate(new Date());

			// The filter accepts only dates strictly after the cutoff, so a date equal to it is
			// not selectable.
			CalendarPickerView.DateSelectableFilter dsDateSelectableFilter = new CalendarPickerView.DateSelectableFilter() {

				@Override
				public boolean isDateSelectable(Date date) {
					return date.after(yesterday);
				}
			};
			activity.dialogView.setDateSelectableFilter(dsDateSelectableFilter);

			// Confirm writes the selected date, formatted by getStringDateShort, into
			// publish_time, where submission reads it.
			activity.theDialog = new AlertDialog.Builder(activity)
					.setTitle("选择日期").setView(activity.dialogView)
					.setNeutralButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TextView publish_time_text = (TextView) activity
									.findViewById(R.id.publish_time);
							publish_time_text
									.setText((PublishListener
											.getStringDateShort(activity.dialogView
													.getSelectedDate())));
							dialog.dismiss();
						}
					}).create();
			// fixDialogDimens runs from the show callback, once the dialog is on screen, rather
			// than before show().
			activity.theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					activity.dialogView.fixDialogDimens();
				}
			});
			activity.theDialog.show();
			break;
		case R.id.publish_time2:
			MyTimePickerDialog dialog = new MyTimePickerDialog(activity);
			dialog.show();
			break;
		case R.id.publish_picture:
			PhotoUtil.startEventZoom(activity);
			break;
		case R.id.publish_baoming:

			// The button toggles registration: when it is off, the setup dialog opens with 50 as
			// its argument; when it is on, Declare turns it off and the button label is restored,
			// without any dialog.
			if (!declare.isBm_enable()) {
				activity.baomingDialog = new BaomingFaqiDialog(activity, 50);
				activity.baomingDialog.show();
			} else {
				declare.setBm_enable(false);
				((Button) activity.findViewById(R.id.publish_baoming))
						.setText("发起报名");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 返回简约型日期
	 */
	public static String getStringDateShort(Date currentTime) {
		// Formats the date as yyyy-MM-dd using the default locale and time zone, then appends a
		// space and a Chinese weekday label.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);

		int theday = currentTime.getDay();
		String dayString = "";
		// getDay counts from 0 for Sunday to 6 for Saturday, so a value of 3 appends the Wednesday
		// label; the default branch, which leaves the suffix empty, is not reached for values in
		// that range.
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
