/*
 * Shows a time picker in a dialog and, when its submit button is tapped, formats the chosen time
 * as a zero-padded "HH:MM" string, writes it into a time TextView of the activity that opened it,
 * then closes. Which view is written depends on the class of that activity.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.dream.ModifyActivity;
import com.example.dream.PublishActivity;
import com.example.dream.R;
import com.example.dream.YaoqingActivity;

public class MyTimePickerDialog extends Dialog implements View.OnClickListener{
	Context context;
	TimePicker tp;

	public MyTimePickerDialog(Context context) {
		super(context,R.style.Translucent_NoTitle);
		this.context=context;
		setContentView(R.layout.clock);
		setCancelable(true);
		tp=(TimePicker)findViewById(R.id.clock_timepicker);
		findViewById(R.id.clock_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int hour=tp.getCurrentHour();
		int minutes=tp.getCurrentMinute();
		String timeformat="";
		// Single-digit values are padded, so hour 9 and minute 5 give "0"+"9"+":"+"0"+"5" =
		// "09:05", while 14 and 30 give "14:30".
		if(hour<10){
			timeformat+="0";
		}
		timeformat+=hour;
		timeformat+=":";
		if(minutes<10){
			timeformat+="0";
		}
		timeformat+=minutes;
		// The constructor's context must be an Activity or this cast throws; if it is none of the
		// three classes below, nothing is written but the dialog still dismisses.
		Activity activity=(Activity) context;
		if(activity instanceof PublishActivity){
			TextView publish_time2=(TextView)activity.findViewById(R.id.publish_time2);
			publish_time2.setText(timeformat);
		}
		else if(activity instanceof YaoqingActivity){
			TextView yaoqing_time2=(TextView)activity.findViewById(R.id.yaoqing_time2);
			yaoqing_time2.setText(timeformat);
		}
		else if(activity instanceof ModifyActivity){
			TextView publish_time2=(TextView)activity.findViewById(R.id.publish_time2);
			publish_time2.setText(timeformat);
		}
		dismiss();
	}

}
