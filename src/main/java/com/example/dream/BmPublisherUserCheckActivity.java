/*
 * Ticket-check screen for a publisher. A scan button, a validate button and the back arrow share
 * one BmPublisherUserCheckListener, and a scanned code returned through onActivityResult is shown
 * in the code field. Results come back through the handler registered on Declare: code 2 carries a
 * BmCheckMessage and shows a passed status with its name and time, and code 3 shows a failed
 * status and toasts its error message. Codes 0, 1, 10 and 30 show or hide the loading dialog, and
 * 10 also toasts a network error.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BmCheckMessage;
import com.example.listener.BmPublisherUserCheckListener;
import com.example.util.Declare;

public class BmPublisherUserCheckActivity extends MyActivity {
	private TextView resultTextView;
	Declare declare;
	/**
	 * Must be assigned before the handler runs, since codes 0 to 3 use it without a null check.
	 */
	public ProgressDialog myDialog;
	public Handler handler=new Handler(){
		public void handleMessage(Message msg){
			
			if(msg.what==0){
				myDialog.dismiss();
			}
			
			else if(msg.what==1){
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if(msg.what==2){
				myDialog.dismiss();
				// For codes 2 and 3, msg.obj must be a BmCheckMessage or this cast throws.
				BmCheckMessage checkMessage=(BmCheckMessage)msg.obj;
				TextView bm_user_check=(TextView)findViewById(R.id.bm_user_check_status);
				TextView bm_user_name=(TextView)findViewById(R.id.bm_user_check_name);
				TextView bm_user_time=(TextView)findViewById(R.id.bm_user_check_time);
				bm_user_check.setText("验证通过");
				bm_user_name.setText(checkMessage.getName());
				bm_user_time.setText(checkMessage.getTime());
			}
			else if(msg.what==3){
				myDialog.dismiss();
				BmCheckMessage checkMessage=(BmCheckMessage)msg.obj;
				TextView bm_user_check=(TextView)findViewById(R.id.bm_user_check_status);
				bm_user_check.setText("验证失败");
				Toast toast=Toast.makeText(getApplicationContext(),checkMessage.getErrormessage(), Toast.LENGTH_SHORT);
				toast.show();
			}
			if(msg.what==10){
        		Toast.makeText(BmPublisherUserCheckActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
        		if(myDialog.isShowing()){
        			myDialog.dismiss();
        		}
        	}
        	else if(msg.what==30){
        		if(myDialog.isShowing()){
        			myDialog.dismiss();
        		}
        	}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_check_ticket);
		
		declare = (Declare)getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		
		resultTextView = (TextView) findViewById(R.id.bm_user_check_code);
		BmPublisherUserCheckListener bplistener=new BmPublisherUserCheckListener();
		Button scanButton  = (Button) findViewById(R.id.bm_user_check_scan_button);
		scanButton.setOnClickListener(bplistener);
		findViewById(R.id.bm_user_check_arrowback).setOnClickListener(bplistener);
		findViewById(R.id.bm_user_check_validation_button).setOnClickListener(bplistener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		// The scan text is taken from any returned Intent, whatever requestCode or resultCode say,
		// and is read as its "result" extra; it assumes the extras bundle is present whenever data
		// is.
		if (data != null)
		{
			String scanResult = data.getExtras().getString("result");
			resultTextView.setText(scanResult);
		}
	}
	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first runs the back arrow's click listener, then the event still goes to
        // super.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            findViewById(R.id.bm_user_check_arrowback).performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

}
