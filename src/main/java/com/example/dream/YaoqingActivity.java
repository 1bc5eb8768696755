/*
 * Builds the screen for creating an invitation. All its buttons share one YaoqingListener, and its
 * handler is registered with Declare. A background thread loads the user's friend groups into
 * friendGroupList and puts a synthetic first group in front that holds every friend once; the same
 * users are copied into friendList. The handler shows and hides a progress dialog and shows toasts
 * for the message codes posted to it. setShowAvatar and setListViewHeightBasedOnChildren refresh
 * the chosen avatars and the list height when called.
 */
package com.example.dream;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.YaoqingAdapter;
import com.example.bean.FriendGroup;
import com.example.bean.UserMessage;
import com.example.dialog.BaomingFaqiDialog;
import com.example.dialog.MyDialog;
import com.example.listener.InputListener;
import com.example.listener.YaoqingListener;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.HttpClient;

public class YaoqingActivity extends MyActivity {
	
	public TextView yaoqing_time1;
	public TextView yaoqing_time2;
	public EditText contentView;

	// 图片显示控件
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    ListView lv;
    
	/**
	 * Reply options shown in the reply list; it starts with two entries.
	 */
	public List<String> questList;
	public YaoqingAdapter yaoqingAdapter;
	
    /**
     * After loading it holds each friend once, taken from the all-friends group.
     */
    public List<UserMessage> friendList = new ArrayList<UserMessage>();
    /**
     * setShowAvatar scans this list for users marked as chosen.
     */
    public List<UserMessage> subFriendList = new ArrayList<UserMessage>();
    public List<FriendGroup> friendGroupList = new ArrayList<FriendGroup>();
    
	public CalendarPickerView dialogView; 
    public BaomingFaqiDialog baomingDialog;
	public  Calendar lastYear;
	public  Calendar nextYear;
	public AlertDialog theDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.event_publish_yaoqing);
		
		YaoqingListener yqlistener = new YaoqingListener(); 
		// Stored as the ProgressDialog that the handler shows and dismisses.
		this.myDialog = new MyDialog(this);
		
		//返回箭头
		findViewById(R.id.yaoqing_arrowback).setOnClickListener(yqlistener);
		//发起活动
		findViewById(R.id.yaoqing_publish).setOnClickListener(yqlistener);
		
		//约定内容
		contentView = (EditText) findViewById(R.id.yaoqing_content);
		contentView.setOnFocusChangeListener(new InputListener());
		//添加备选时间
		findViewById(R.id.yaoqing_add_option).setOnClickListener(yqlistener);
		//选择截止时间
		findViewById(R.id.yaoqing_chosen_panel).setOnClickListener(yqlistener);
		
		yaoqing_time1 = (TextView) findViewById(R.id.yaoqing_time1);
		yaoqing_time2 = (TextView) findViewById(R.id.yaoqing_time2);			
		yaoqing_time1.setOnClickListener(yqlistener);
		yaoqing_time2.setOnClickListener(yqlistener);
		
        iv1 = (ImageView) findViewById(R.id.yaoqing_avatar1);
    	iv2 = (ImageView) findViewById(R.id.yaoqing_avatar2);
    	iv3 = (ImageView) findViewById(R.id.yaoqing_avatar3);
    	iv4 = (ImageView) findViewById(R.id.yaoqing_avatar4);
    	
    	declare= (Declare) getApplicationContext();
    	declare.setActiveMenu(this);
    	// Registering the handler with Declare lets other components post dialog and toast
    	// messages to this screen.
    	declare.setHandler(handler);
    	client=declare.getClient();
		questList = new ArrayList<String>();
		questList.add("参加");
		questList.add("不参加");
		yaoqingAdapter = new YaoqingAdapter(this, questList);
		lv=(ListView) findViewById(R.id.yaoqing_reply_list);
		lv.setAdapter(yaoqingAdapter);
		
    	// The list is cleared and the all-friends group added before parsing. Even when parsing
    	// returns null, friendGroupList then holds that one empty group.
    	new Thread()
    	{
			public void run() {
        		String url="http://campus-app.example/json/getAllUserGroupAndUser.action";
        		String result=HttpFunction.getMessage(url,client);
        		friendGroupList.clear();
        		FriendGroup fd=new FriendGroup();
        		fd.setGroupName("全部好友");
        		List<UserMessage> myList=new ArrayList<UserMessage>();
        		fd.setUserMessageList(myList);
        		friendGroupList.add(fd);
        		List<FriendGroup> fdList=JSONFunction.parseFriendGroupListMessage(result);
        		if(fdList != null)
        		{
        			friendGroupList.addAll(fdList);
        			
        			// The HashSet drops users who appear in several groups, using UserMessage
        			// equality. For example, a friend in two groups ends up once in the first
        			// group. The set does not keep the original order.
        			Set<UserMessage> fulllist=new HashSet<UserMessage>();//全部好友
        			for(FriendGroup g :  friendGroupList ) {
        				Set<UserMessage> tmplist1=new HashSet<UserMessage>();
        				tmplist1.addAll(g.getUserMessageList());
        				fulllist.addAll(tmplist1);
        			}
        			friendGroupList.get(0).getUserMessageList().addAll(fulllist);
        			friendList.addAll(friendGroupList.get(0).getUserMessageList());
        		}
			}
    	}.start();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is forwarded to the arrow's click handler, and the key is still passed on to
			// super.
			this.findViewById(R.id.yaoqing_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during construction on the main thread, so messages posted from worker threads are
	 * handled there. Codes 0 and 30 dismiss the dialog, 1 shows it, 2 shows the text in msg.obj,
	 * and 10 shows a network notice.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) { 
					myDialog.dismiss();
			}
			else if (msg.what == 1) {
				myDialog.show();
				// Replaces the default progress content with the animated loading layout after the
				// dialog is shown.
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if(msg.what==2){
					 String errorMessage = (String)msg.obj;
					 if(myDialog.isShowing()){
					 myDialog.dismiss();
					 }
					 Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
						
			}	
			else if(msg.what==10) {
              	 Toast.makeText(YaoqingActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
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

	/**
	 * Fills the four avatar slots in order with the chosen users from subFriendList; chosen users
	 * after the fourth are ignored. count ends as the number of slots filled.
	 */
	public void setShowAvatar() {
		int count = 0;
        boolean isv1_set = false;
        boolean isv2_set = false;
        boolean isv3_set = false;
        boolean isv4_set = false;
		for (UserMessage um : subFriendList) {
			if (um.isChoose()) {
				if (isv1_set == false) {
					String url = "http://campus-app.example/"
							+ um.getPicture_path();
					ImageLoader.getInstance().displayImage(url, iv1);
					isv1_set = true;
					count = 1;
				} else if (isv2_set == false) {
					String url = "http://campus-app.example/"
							+ um.getPicture_path();
					ImageLoader.getInstance().displayImage(url, iv2);
					isv2_set = true;
					count = 2;
				} else if (isv3_set == false) {
					String url = "http://campus-app.example/"
							+ um.getPicture_path();
					ImageLoader.getInstance().displayImage(url, iv3);
					isv3_set = true;
					count = 3;
				} else if (isv4_set == false) {
					String url = "http://campus-app.example/"
							+ um.getPicture_path();
					ImageLoader.getInstance().displayImage(url, iv4);
					isv4_set = true;
					count = 4;
				}
			}
		}
        // The cases have no break, so execution falls from the matching case through all later
        // ones. Count 2 resets iv3 and iv4 to the default avatar; count 0 resets all four.
        if(count < 4) {
        	switch(count) {
        		case 0:iv1.setImageResource(R.drawable.default_avatar);
        		case 1:iv2.setImageResource(R.drawable.default_avatar);
        		case 2:iv3.setImageResource(R.drawable.default_avatar);
        		case 3:iv4.setImageResource(R.drawable.default_avatar);
        	}
        }
	}
	
	/**
	 * Rounds to the nearest pixel. For example, density 1.5 and 40 dp give 60 + 0.5 = 60.5, cast
	 * to 60 px.
	 */
	public int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Treats every row as 40 dp tall. For example, 2 options at density 2 give 2 × 80 = 160 px as
	 * the list height.
	 */
	public void setListViewHeightBasedOnChildren() {
		int totalHeight = 0;
		totalHeight += yaoqingAdapter.getCount() * dip2px(this, 40);
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight;
		lv.setLayoutParams(params);
	}
	
     Declare declare;
     public HttpClient client;
}
