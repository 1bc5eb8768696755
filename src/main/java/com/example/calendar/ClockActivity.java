/*
 * Lets the user pick a time and returns it to the calling activity when the submit button is
 * tapped. The time goes back as an "HH:mm" string in the "thetime" extra, with RESULT_OK, and the
 * activity then finishes.
 */
package com.example.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.example.dream.R;

// 用于设置日程时间的闹钟，点确定后，将时间返回给调用者

public class ClockActivity extends Activity implements View.OnClickListener
{
	TimePicker tp;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.clock);
		
		tp = (TimePicker)findViewById(R.id.clock_timepicker);
		findViewById(R.id.clock_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int hour = tp.getCurrentHour();
		int minutes = tp.getCurrentMinute();
		// Each part is zero-padded, so hour 9 and minute 5 give "09:05". getCurrentHour is 0-23.
		String timeformat = "";
		if(hour<10)
			timeformat+="0";
		timeformat+=hour;
		timeformat+=":";
		if(minutes<10)
			timeformat+="0";
		timeformat+=minutes;
		
		Intent ret = new Intent();
		ret.putExtra("thetime", timeformat);
		setResult(RESULT_OK, ret);
		finish();
	}
}
