/*
 * Dialog for setting up sign-up for an event. Two toggle panels choose whether name and phone are
 * required, and a text field holds the participant limit, prefilled from the constructor. Submit
 * parses and range-checks the limit. It then enables sign-up in the Declare application object and
 * changes the host's publish_baoming button label. The host must be a PublishActivity or a
 * ModifyActivity for submit to do more than validate. Cancel only dismisses the dialog.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bean.BmRequire;
import com.example.dream.ModifyActivity;
import com.example.dream.PublishActivity;
import com.example.dream.R;
import com.example.util.Declare;
import com.example.util.FormatCheck;

public class BaomingFaqiDialog extends Dialog implements View.OnClickListener {

	/**
	 * Both start true. Each tap on a panel flips one flag and swaps that panel's tick image and
	 * background.
	 */
	boolean name_require = true;
	boolean phone_require = true;
	int people_num;
	/**
	 * The host activity. Its concrete type decides what submit writes and where.
	 */
	Context context;

	public BaomingFaqiDialog(Context context, int num) {
		super(context,R.style.Translucent_NoTitle);
		this.context = context;
		
		setContentView(R.layout.baoming_publish_dialog);
		
		setCancelable(true);
		
		findViewById(R.id.name_panel).setOnClickListener(this);
		findViewById(R.id.phone_panel).setOnClickListener(this);
		findViewById(R.id.baoming_publish_cancel).setOnClickListener(this);
		findViewById(R.id.baoming_publish_submit).setOnClickListener(this);
		
		EditText numText = (EditText)findViewById(R.id.baoming_num_text);
		numText.setText(""+num);
		people_num = num;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_panel:
			ImageView iv = (ImageView) findViewById (R.id.name_tick);
			if (name_require) {
				// Unchecked look: inactive tick on white. Checked look: active tick on light grey.
				iv.setImageResource (R.drawable.add_public_event_dialog_check_inactive);
				v.setBackgroundColor (Color.parseColor("#ffffff"));
				name_require = false;
			} else {
				iv.setImageResource (R.drawable.add_public_event_dialog_check_active);
				v.setBackgroundColor (Color.parseColor("#eeeeee"));
				name_require = true;
			}
			break;
		case R.id.phone_panel:
			iv = (ImageView) findViewById (R.id.phone_tick);
			if (phone_require) {
				iv.setImageResource (R.drawable.add_public_event_dialog_check_inactive);
				v.setBackgroundColor (Color.parseColor("#ffffff"));
				phone_require = false;
			} else {
				iv.setImageResource (R.drawable.add_public_event_dialog_check_active);
				v.setBackgroundColor (Color.parseColor("#eeeeee"));
				phone_require = true;
			}
			break;
		case R.id.baoming_publish_cancel:
			this.dismiss();
			break;
		case R.id.baoming_publish_submit:
			EditText et = (EditText)findViewById(R.id.baoming_num_text);
			// Non-numeric or empty text shows the range toast, and break leaves the switch with
			// the dialog still open. A number that fails the range check does the same.
			try{
				people_num = Integer.parseInt(et.getText().toString());
			}catch(NumberFormatException e)
			{
				Toast.makeText(getContext(), "报名人数在1-1000之间", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!FormatCheck.between(people_num, 0, 1001))
			{
				Toast.makeText(getContext(), "报名人数在1-1000之间", Toast.LENGTH_SHORT).show();
				break;
			}
		// The PublishActivity path stores a BmRequire with both flags and the limit in Declare.
		// The ModifyActivity path only sets the total on the activity's se event. With any other
		// host the dialog stays open.
		if (context instanceof PublishActivity) {
				Declare declare = (Declare) context
						.getApplicationContext();
				declare.setBm_enable(true);
				BmRequire bmRequire = new BmRequire();
				bmRequire.setName(name_require);
				bmRequire.setPhone(phone_require);
				bmRequire.setPeople_num(people_num);
				declare.setBm_require(bmRequire);
				// The button is in the host's layout, so it is found through the activity rather
				// than the dialog.
				Activity activity = (Activity) context;
				Button temp_btn = (Button)activity.findViewById(R.id.publish_baoming);
			
				temp_btn.setText("取消报名");
				this.dismiss();
			} else if (context instanceof ModifyActivity) {
				Declare declare = (Declare) context
						.getApplicationContext();
				declare.setBm_enable(true);

				ModifyActivity checkedActivity = (ModifyActivity) context;
				checkedActivity.se.setTotal_num(people_num);
				Button temp_btn = (Button)checkedActivity.findViewById(R.id.publish_baoming);
				temp_btn.setText("取消报名");
				this.dismiss();
			}
			break;
		}
		
	}
}
