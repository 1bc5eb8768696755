/*
 * Shows one received invitation, passed in as the bm_status extra: its deadline, content, inviter
 * avatar and name, and its options in a list. A reply of 0 means not yet answered: the first
 * option is preselected and submit gets a YaoqingDetailListener. Otherwise the replied option is
 * marked and submit is grayed out with no listener. The handler registered in Declare shows the
 * progress dialog and result toasts.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.YaoqingDetailAdapter;
import com.example.bean.StatusEvent;
import com.example.beanUpload.Option;
import com.example.dialog.MyDialog;
import com.example.listener.YaoqingDetailListener;
import com.example.util.Declare;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class YaoqingDetailActivity extends MyActivity {
	

	public List<Option> listItem=new ArrayList<Option>();

	public StatusEvent statusEvent;
	public int answer_id;
	public Declare declare;
	
	HttpClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.event_yaoqing_receiver);
		myDialog = new MyDialog(this);
		mylistview = (ListView)findViewById(R.id.event_yaoqing_receiver_reply_statistic);
		declare= (Declare) getApplicationContext();
		// The launching intent must carry a bm_status extra, or the fields below cannot be filled.
		statusEvent=(StatusEvent) this.getIntent().getExtras().get("bm_status");
		client = declare.getClient();
    	declare.setActiveMenu(this);
    	declare.setHandler(handler);
		//截止时间
		TextView timeView = (TextView)findViewById(R.id.event_yaoqing_receiver_deadline);
		timeView.setText(statusEvent.getEvent_time());
		//活动简介
		TextView titleView = (TextView)findViewById(R.id.event_yaoqing_receiver_desc);
		titleView.setText(statusEvent.getEvent_content());
		//邀请人头像
		ImageView avatarView = (ImageView)findViewById(R.id.event_yaoqing_receiver_avatar);
    	String url = "http://campus-app.example/"+statusEvent.getUserMessage().getPicture_path();
    	ImageLoader.getInstance().displayImage(url, avatarView);
		//邀请人姓名
		TextView nameView = (TextView)findViewById(R.id.event_yaoqing_receiver_name);
		nameView.setText(statusEvent.getUserMessage().getUser_name());
		//候选列表
		listItem = statusEvent.getOptionList();
		// A nonzero reply is a 1-based option number. Reply 2, for example, marks listItem index
		// 1. The option list must not be empty, since index 0 is always touched.
		if(statusEvent.getReply()==0)  listItem.get(0).setSelected(true);
		else listItem.get(statusEvent.getReply()-1).setSelected(true); 
        YaoqingDetailAdapter listItemAdapter = new YaoqingDetailAdapter(this,listItem);
		mylistview.setAdapter(listItemAdapter);
		//提交按钮
		YaoqingDetailListener ydl =new YaoqingDetailListener();
		findViewById(R.id.launched_event_detail_arrowback).setOnClickListener(ydl);	
		// Once answered, the button is only grayed and gets no click listener, so a second reply
		// cannot be submitted here.
		if(statusEvent.getReply()!=0)
		{
			findViewById(R.id.event_yaoqing_receiver_submit).setBackgroundResource(R.drawable.btn_gray);
		}
		else {
			findViewById(R.id.event_yaoqing_receiver_submit).setOnClickListener(ydl);
		}
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is forwarded to the arrow's click handler, and the key is still passed on to
            // super.
            this.findViewById(R.id.launched_event_detail_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Codes 0 and 2 both show the success toast, 3 shows the error text from msg.obj, 10 shows a
	 * network notice, and 30 only dismisses the dialog.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0) {
				Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
				myDialog.dismiss(); 

			}
			else if (msg.what == 1) {
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if(msg.what==2){
				if(myDialog.isShowing()){
               	 myDialog.dismiss();
                }
	   		   Toast.makeText(YaoqingDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
            }
			else if(msg.what==3) {
				if(myDialog.isShowing()){
	               	 myDialog.dismiss();
	                }
				 String errorMessage = (String)msg.obj;	
				 Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();	    
			}
			else if(msg.what==10) {
              	 Toast.makeText(YaoqingDetailActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
              	 if(myDialog.isShowing()){
	                 myDialog.dismiss();
              	 }          	
			}
			else if(msg.what==30) {
              	 if(myDialog.isShowing()){
	                 myDialog.dismiss();
              	 }          	
			}
		}
	};
	public ProgressDialog myDialog;
	private ListView mylistview;

	
}
