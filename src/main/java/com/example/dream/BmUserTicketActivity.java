/*
 * Shows one ticket whose StatusEvent arrives in the intent extra "bm_status", filling the text
 * views and loading an image from a URL built from the event. In onCreate the activity registers
 * itself and its handler with the Declare application object, so code holding that object can post
 * check results here. A result of 1 plays the stamp animation from getAnimSet and shows the stamp.
 * A result of 2 shows the error from a BmCheckMessage, and 10 reports a network failure. Both 1
 * and 2 dismiss the dialog field, which this class never assigns, so a sender must set it first.
 */
package com.example.dream;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BmCheckMessage;
import com.example.bean.StatusEvent;
import com.example.listener.BmUserTicketListener;
import com.example.listener.TicketLongTouchListener;
import com.example.util.ConfigParameter;
import com.example.util.Declare;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.client.HttpClient;

@SuppressLint("NewApi")
public class BmUserTicketActivity extends MyActivity {
	public HttpClient client ;

	public AlertDialog dialog;
	public StatusEvent se;
	public ImageView stampView;

	/**
	 * Runs on the thread that created the activity, so these branches may touch views directly.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) { // 成功返回

				AnimatorSet set = getAnimSet();
				set.start();
				stampView.setVisibility(View.VISIBLE);
				dialog.dismiss();
				refresh = 1;
				

			}

			else if (msg.what == 2) {// 失败返回

				// The failure message must carry a BmCheckMessage in obj, or this cast throws.
				BmCheckMessage checkMessage = (BmCheckMessage) (msg.obj);
				Toast.makeText(getApplicationContext(),
						checkMessage.getErrormessage(), Toast.LENGTH_SHORT)
						.show();
				dialog.dismiss();
			}
			else if (msg.what == 10){
				Toast.makeText(BmUserTicketActivity.this,
						"当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Set to 1 only after a successful check; this class never reads it.
	 */
	public int refresh=0;
	Declare declare;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_user_ticket3);

		BmUserTicketListener ticketlistener = new BmUserTicketListener();
		findViewById(R.id.bm_ticket_arrowback).setOnClickListener(
				ticketlistener);
		findViewById(R.id.bm_ticket_fangqi).setOnClickListener(ticketlistener);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		client = declare.getClient();
		// This needs the intent to carry extras with a StatusEvent under "bm_status"; without
		// extras, getExtras() is null and this line throws.
		se = (StatusEvent) (getIntent().getExtras().get("bm_status"));
		TextView name = (TextView) findViewById(R.id.bm_ticket_name);
		name.setText(se.getEvent_title());
		TextView location = (TextView) findViewById(R.id.bm_ticket_location);
		location.setText(se.getEvent_location());
		TextView time = (TextView) findViewById(R.id.bm_ticket_time);
		time.setText(se.getEvent_time());
		TextView remark = (TextView) findViewById(R.id.bm_ticket_remark);
		remark.setText(se.getRemark());
		TextView status = (TextView) findViewById(R.id.bm_ticket_status);
		// The image address is a fixed host followed by the event's relative path.
		String url = "http://campus-events.example/" + se.getWeima_url();
		ImageView picView = (ImageView) findViewById(R.id.bm_ticket_checkgraph);
		ImageLoader.getInstance().displayImage(
				url,
				picView,
				ConfigParameter.avatarOptions);
		stampView = (ImageView) findViewById(R.id.bm_ticket_stamp);
		// Only "0" counts as unused, and any other value shows the stamp. A null value would throw
		// here.
		if (se.getEvent_use().equals("0")) {
			stampView.setVisibility(View.INVISIBLE);
			status.setText("未使用");
		} else {

			stampView.setVisibility(View.VISIBLE);
			status.setText("已使用");
		}
		TicketLongTouchListener ocl = new TicketLongTouchListener();
		findViewById(R.id.bm_ticket).setOnLongClickListener(ocl);
		TextView checknum = (TextView) findViewById(R.id.bm_ticket_checknum);
		checknum.setText(se.getCheck_num());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The simulated click runs the arrow-back listener, and the key still falls through to
			// super, so default back handling also runs.
			findViewById(R.id.bm_ticket_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Timing: the slide from x = -500 to 0 takes 1000 ms. Alongside it, the stamp scales to 0.5
	 * (300 ms) and then to 1.5 (400 ms), ending at 700 ms. The set4 step starts when the slide
	 * ends at 1000 ms and scales back to 1.0 in 300 ms, for 1300 ms in all. Animators given one
	 * value start from the view's current value.
	 */
	public AnimatorSet getAnimSet() {
		
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim = ObjectAnimator.ofFloat(stampView, "translationX",

		new float[] { -500, 0 });
		anim.setDuration(1000);

		ObjectAnimator anim2 = ObjectAnimator.ofFloat(stampView, "scaleX",

		new float[] { 0.5f });
		anim2.setDuration(300);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(stampView, "scaleY",

		new float[] { 0.5f });
		anim3.setDuration(300);
		ObjectAnimator anim5 = ObjectAnimator.ofFloat(stampView, "scaleX",

		new float[] { 1.5f });
		anim5.setDuration(400);
		ObjectAnimator anim6 = ObjectAnimator.ofFloat(stampView, "scaleY",

		new float[] { 1.5f });
		anim6.setDuration(400);
		ObjectAnimator anim7 = ObjectAnimator.ofFloat(stampView, "scaleX",

		new float[] { 1.0f });
		anim7.setDuration(300);
		ObjectAnimator anim8 = ObjectAnimator.ofFloat(stampView, "scaleY",

		new float[] { 1.0f });
		anim8.setDuration(300);
		AnimatorSet set3 = new AnimatorSet();
		set3.play(anim5).with(anim6);
		AnimatorSet set2 = new AnimatorSet();
		set2.play(anim2).with(anim3).before(set3);
		AnimatorSet set4 = new AnimatorSet();
		set4.play(anim7).with(anim8);
		set.play(anim).with(set2).before(set4);
		return set;
	}

}
