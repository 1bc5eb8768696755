/*
 * Shows one registered attendee, passed in as a BmUserInfo in the "bm_user" intent extra: name,
 * phone and a used or unused status. The same object is stored on Declare with setBmUserInfo. The
 * back, message and phone-message buttons share one BmPublisherUserDetailListener. The handler
 * only reacts to code 10, by toasting a network error.
 */
package com.example.dream;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BmUserInfo;
import com.example.listener.BmPublisherUserDetailListener;
import com.example.util.Declare;

public class BmPublisherUserDetailActivity extends MyActivity{
   
	Declare declare;
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what==10){
        		Toast.makeText(BmPublisherUserDetailActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
        	}
        }
    };
    public BmUserInfo bi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_publisher_user_detail);
        
        declare=(Declare) getApplicationContext();
        declare.setActiveMenu(this);
        declare.setHandler(handler);
        BmPublisherUserDetailListener detaillistener=new BmPublisherUserDetailListener();
        findViewById(R.id.bm_user_detail_arrowback).setOnClickListener(detaillistener);
        findViewById(R.id.bm_user_detail_sendmessage).setOnClickListener(detaillistener);
        findViewById(R.id.bm_user_detail_sendphonemessage).setOnClickListener(detaillistener);
        // The activity must be started with a "bm_user" extra holding a BmUserInfo; with no extras
        // at all, getExtras() returns null and this line throws.
        bi=(BmUserInfo)getIntent().getExtras().get("bm_user");
        declare.setBmUserInfo(bi);
        TextView name=(TextView)findViewById(R.id.bm_user_detail_name);
        name.setText(bi.getUser_name());
        TextView phone=(TextView)findViewById(R.id.bm_user_detail_phone);
        phone.setText(bi.getUser_phone());
        TextView status=(TextView)findViewById(R.id.bm_user_detail_status);
        // Only the exact string "0" counts as unused; any other value, e.g. "1", shows as used,
        // and a null event_use throws here.
        if(bi.getEvent_use().equals("0")){
        	status.setText("未使用");
        }
        else{
        	status.setText("已使用");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first runs the back arrow's click listener, then the event still goes to
        // super.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            findViewById(R.id.bm_user_detail_arrowback).performClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
