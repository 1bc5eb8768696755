/*
 * Sends the typed text as an SMS to the single number in the activity's intent extra "phone", then
 * returns to the user detail screen with the BmUserInfo held in Declare. The number is checked
 * with isMobileNO; a missing or invalid number shows a failure toast and nothing is sent. After a
 * send, an anonymous receiver is registered for SENT_SMS_ACTION. It shows a toast for the result
 * code and unregisters itself in every branch, so it handles a single broadcast.
 */
package com.example.listener;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bean.BmUserInfo;
import com.example.dream.BmPublisherUserDetailActivity;
import com.example.dream.R;
import com.example.dream.SendMessageSingleActivity;
import com.example.util.Declare;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendMessageSingleListener implements View.OnClickListener{
	protected String SENT_SMS_ACTION = "SENT_SMS_ACTION"; 
	protected Activity act1;
	
	@Override
	public void onClick(View v) {
		Context context = v.getContext();   
        SendMessageSingleActivity activity = null;   
        if (context   instanceof   Activity) {   
        	activity = (SendMessageSingleActivity) context; 
        } 
        act1 = activity;
		Declare declare = (Declare)activity.getApplicationContext();
		List<BmUserInfo> bmlist=declare.getBmlist();
		
		for(BmUserInfo bu:bmlist){
			String phone = bu.getUser_phone();
		}
		switch(v.getId()){//选择监听控件
		case R.id.bm_send_message_arrowback://左上角返回
			Intent intent = new Intent(activity,BmPublisherUserDetailActivity.class);
			// The back arrow passes Declare's BmUserInfo as the bm_user extra, the same extra the
			// send path uses below.
			intent.putExtra("bm_user", declare.getBmUserInfo());
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.bm_send_message_check://发送
			EditText content = (EditText) activity.findViewById(R.id.bm_send_message_content);
			if(content.getText()==null || content.getText().length()==0)
				Toast.makeText(activity.getApplicationContext(), "发送内容不能为空", Toast.LENGTH_SHORT).show();
			else{
				int failnum=0;
				// Without a phone extra the default "0" fails isMobileNO, so failnum becomes 1 and
				// the failure toast is shown.
				String phone="0";
				if(activity.getIntent().getExtras().get("phone")!=null)
				phone=activity.getIntent().getExtras().get("phone").toString();
				Log.i("tel",phone);
				if(isMobileNO(phone)){
					SmsManager smsManager = SmsManager.getDefault();
					Intent sentIntent = new Intent(SENT_SMS_ACTION);  
					// One PendingIntent, with request code 0, is shared by every part of this
					// message.
					PendingIntent sentPI = PendingIntent.getBroadcast(activity.getApplicationContext(), 0,sentIntent, 0);
					
					String con =content.getText().toString();
					con=con+"[旦事]";
					// The suffix counts toward the 70-character limit: 66 typed characters plus
					// the 4-character suffix go as one SMS, while 67 are split by divideMessage.
					if (con.length() > 70) {  
					    List<String> msgs = smsManager.divideMessage(con);  
					    for (String msg : msgs) {  
					        smsManager.sendTextMessage(phone, null, msg, sentPI, null);      
					    }  
					} else { 
						smsManager.sendTextMessage(phone, null, con, sentPI, null);  
					}	
				}else{
					failnum++;
				}
				if(failnum>0){
					Toast.makeText(activity.getBaseContext(), "发送不成功", Toast.LENGTH_SHORT).show();
				}else{
					// The receiver is registered only when a message was handed to SmsManager.
					// Because every branch unregisters it, a message split into three parts shows
					// a toast for the first result that arrives and ignores the rest.
					context.registerReceiver(new BroadcastReceiver()   
					{   
					   @Override   
					   public void onReceive(Context _context, Intent _intent)   
					   {   
					       switch(getResultCode())   
					       {   
					           case Activity.RESULT_OK:   
					        	   Toast.makeText(act1.getApplicationContext(),   
					                           "短信发送成功", Toast.LENGTH_SHORT).show();   
					        	   _context.unregisterReceiver(this);
					               break;   
					           case SmsManager.RESULT_ERROR_GENERIC_FAILURE:  
					        	    Toast.makeText(act1.getApplicationContext(),   
					                         "发送不成功", Toast.LENGTH_SHORT).show();   
					        	    _context.unregisterReceiver(this);
					        	    break;  
					           // Radio-off has its own toast text, while the generic, null-PDU and
					           // other codes share the plain failure text.
					           case SmsManager.RESULT_ERROR_RADIO_OFF:   
					        	   Toast.makeText(act1.getApplicationContext(),   
					                          "无线连接关闭,发送不成功", Toast.LENGTH_SHORT).show();   
					        	   _context.unregisterReceiver(this);
					               break;   
					           case SmsManager.RESULT_ERROR_NULL_PDU:   
					        	   Toast.makeText(act1.getApplicationContext(),   
					                         "发送不成功", Toast.LENGTH_SHORT).show();   
					        	   _context.unregisterReceiver(this);
					               break;   
					           default:
					        	   Toast.makeText(act1.getApplicationContext(),   
				                         "发送不成功", Toast.LENGTH_SHORT).show();   
					        	   _context.unregisterReceiver(this);
					        	   break;
					       }   
					   }   
					}, new IntentFilter(SENT_SMS_ACTION)); 
				}
				// The screen change happens right after sending, whatever the outcome, so the
				// receiver's toast can appear once the detail screen is already shown.
				Intent intent1 = new Intent(activity,BmPublisherUserDetailActivity.class);
				intent1.putExtra("bm_user", declare.getBmUserInfo());
				activity.startActivity(intent1);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
		}

	}
	
	/**
	 * 验证手机或固话号码格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// This is the same pattern as SendMessageListener.isMobileNO: 11-digit numbers starting
		// with 13, 15 or 18, or numbers starting with 0 that have an area code, 7 or 8 digits and
		// an optional 1 to 4 digit extension.
		Pattern p = Pattern.compile("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
