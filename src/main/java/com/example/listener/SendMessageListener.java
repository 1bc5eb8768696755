/*
 * Sends the typed text as an SMS to every entry in Declare's list whose phone passes isMobileNO,
 * then returns to the publisher user list. The list is fetched again on each click and kept in
 * bmlist for sendGroupSMS and the receiver. Each recipient's SMS gets a PendingIntent that
 * broadcasts SENT_SMS_ACTION with that recipient's phone. mReceiver is registered right after
 * sending and logs the result for each phone. checkbroad records that the receiver is registered.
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
import com.example.dream.BmPublisherUserListActivity;
import com.example.dream.R;
import com.example.util.Declare;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendMessageListener implements View.OnClickListener{
	protected List<BmUserInfo> bmlist;
	protected Activity act1;
	/**
	 * The broadcast intents and the IntentFilter both use this action, so the two must stay equal
	 * for results to arrive.
	 */
	protected String SENT_SMS_ACTION = "SENT_SMS_ACTION"; 
	protected Boolean checkbroad;
	private BroadcastReceiver mReceiver = new BroadcastReceiver()   
    {   
       @Override   
       public void onReceive(Context context, Intent intent)   
       {   
    	   // All recipients share one action, so the phone extra is what tells which recipient
    	   // this broadcast is about.
    	   String phone = intent.getStringExtra("phone");
           // getResultCode carries the send outcome: RESULT_OK is logged as success, and every
           // other code falls to default and is logged as failure.
           switch(getResultCode())   
           {   
               case Activity.RESULT_OK:   
            	   Log.i("testphone","Sms sent to the phone "+ phone + " success.");
            	   // Each entry whose phone equals the broadcast's phone is written back at its
            	   // own index.
            	   for(BmUserInfo bu:bmlist){
           			if(bu.getUser_phone().equals(phone)){
           				int k = bmlist.indexOf(bu);
           				bmlist.set(k, bu);
           			}
           		}
                   break;
               default:
            	   Log.i("test ohone","Sms sent to the phone "+ phone + " failure.");
                   break;   
           }   
       }
       
       // The body runs only while checkbroad is true and then clears it, so a repeated call does
       // nothing; it also writes bmlist back to Declare.
       public void OnDestroy(Context context, Intent intent) { 
       	if(checkbroad){
           context.unregisterReceiver(this);
           Declare de=(Declare)act1.getApplicationContext();
       	de.setBmlist(bmlist);
           checkbroad=false;
       	}
       }
    };
	
	@Override
	public void onClick(View v) {
		Context context = v.getContext();   
        Activity activity = null;   
        if (context   instanceof   Activity) {   
        	activity = (Activity) context; 
        } 
        act1 = activity;
		Declare declare = (Declare)activity.getApplicationContext();
		bmlist=declare.getBmlist();
		
		for(BmUserInfo bu:bmlist){
			String phone = bu.getUser_phone();
		}
		switch(v.getId()){//选择监听控件
		case R.id.bm_send_message_arrowback://左上角返回
			Intent intent = new Intent(activity,BmPublisherUserListActivity.class);
			intent.putExtra("mode", "publisher");
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.bm_send_message_check://发送
			EditText content = (EditText) act1.findViewById(R.id.bm_send_message_content);
			if(content.getText()==null || content.getText().length()==0)
				Toast.makeText(activity.getApplicationContext(), "发送内容不能为空", Toast.LENGTH_SHORT).show();
			else{
				// All messages are handed to SmsManager before the receiver is registered on the
				// next lines.
				sendGroupSMS();
				checkbroad=true;
				activity.registerReceiver(mReceiver,new IntentFilter(SENT_SMS_ACTION));
				Intent intent1 = new Intent(activity,BmPublisherUserListActivity.class);
				intent1.putExtra("mode", "publisher");
				activity.startActivity(intent1);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
		}

	}
	
	private void sendGroupSMS() {
		EditText content = (EditText) act1.findViewById(R.id.bm_send_message_content);
		PendingIntent sentPI;
		String phone;
		int sentnum=0;
		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION); 
		for(BmUserInfo bu:bmlist){
			phone = bu.getUser_phone();
			if(isMobileNO(phone)){
				sentnum++;
				Log.i("testbefore",bu.getUser_phone() + " success.");
				sentIntent.putExtra("phone", bu.getUser_phone());
				Log.i("testafter", sentIntent.getStringExtra("phone") + " success.");
				// The request code sentnum runs 1, 2, 3 and so on, one per recipient. Distinct
				// codes keep a separate PendingIntent for each phone, because with
				// FLAG_UPDATE_CURRENT a reused code would replace the phone extra of the earlier
				// one.
				sentPI = PendingIntent.getBroadcast(act1.getApplicationContext(), sentnum,sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				String con =content.getText().toString();
				// The suffix is added before the length test, so it counts toward it: 66 typed
				// characters plus the 4-character suffix make 70 and go as one message, while 67
				// are split.
				con=con+"[旦事]";
				if (con.length() > 70) {  
				    List<String> msgs = smsManager.divideMessage(con);  
				    for (String msg : msgs) {  
				        // Every part carries the same sentPI, so one send-result broadcast can
				        // arrive for each part.
				        smsManager.sendTextMessage(bu.getUser_phone(), null, msg, sentPI, null);      
				    }  
				} else { 
					smsManager.sendTextMessage(bu.getUser_phone(), null, con, sentPI, null);  
				}
			}
		}
		Log.i("testnumber",sentnum + " success.");
	}
	
	/**
	 * 验证手机或固话号码格式
	 */

	public static boolean isMobileNO(String mobiles) {
		// The first alternative accepts 11 digits starting with 13, 15 or 18, such as 13812345678.
		// The others accept a 0, an area code, an optional hyphen, 7 or 8 digits and an optional
		// hyphen with a 1 to 4 digit extension, such as 010-12345678 or 0571-1234567-12.
		Pattern p = Pattern.compile("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");

		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
