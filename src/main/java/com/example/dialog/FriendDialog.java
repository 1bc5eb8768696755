/*
 * Lets the user choose friends to invite for YaoqingActivity, optionally filtered by friend group.
 * It edits the activity's friendList in place, and a selection lives in each friend's temporary
 * flag until Submit. Submit copies those flags to the real choose flag, copies the list into
 * subFriendList, writes the chosen count into the activity's counter view and calls setShowAvatar.
 * The group spinner replaces friendList's contents with the selected group's members, and the
 * select-all control toggles every shown friend's temporary flag.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adapter.FriendAdapter;
import com.example.bean.FriendGroup;
import com.example.bean.UserMessage;
import com.example.dream.R;
import com.example.dream.YaoqingActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendDialog extends Dialog implements View.OnClickListener{
	ImageView allPickImageView;
	FriendAdapter friendAdapter;
	ListView lv;
	YaoqingActivity activity;
	
	private List<String> list = new ArrayList<String>();  
    /** 创建下拉框适配器*/  
    private ArrayAdapter<String> adapter;  
    /** 声明下拉框*/  
    private Spinner mySpinner;  
	
	public FriendDialog(Context context) {
		super(context, R.style.Translucent_NoTitle);
		this.setContentView(R.layout.event_publish_yaoqing_popup_choose_friends);
		activity = (YaoqingActivity)context;
		this.setCancelable(true);
		lv = (ListView)this.findViewById(R.id.friends_list);
		// Temporary flags start cleared, so earlier unsubmitted picks do not carry over into this
		// dialog.
		for(UserMessage message: activity.friendList)
			message.setTempChoose(false);
		friendAdapter = new FriendAdapter(context, activity.friendList);
		lv.setAdapter(friendAdapter);
		allPickImageView = (ImageView)this.findViewById(R.id.all_pick);
		// The visibility of this check image is the select-all state: invisible means not all are
		// selected.
		allPickImageView.setVisibility(View.INVISIBLE);
		this.findViewById(R.id.friends_cancel).setOnClickListener(this);
		this.findViewById(R.id.friends_submit).setOnClickListener(this);
		this.findViewById(R.id.all_pick_warp).setOnClickListener(this);
		
		mySpinner = (Spinner) this.findViewById(R.id.choose_group_spinner);
		// Spinner rows line up by index with friendGroupList, which onItemSelected relies on.
		// Appending "" turns a null name into the text "null".
		for(FriendGroup fg : activity.friendGroupList){
			list.add(fg.getGroupName() + "");
		}
		
		/** 将可选内容与ArrayAdapter连接起来 */  
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list); 
            
        /** 设置下拉列表的风格 */  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
          
        /** 将adapter 添加到spinner中 */  
        mySpinner.setAdapter(adapter);  
        
       
        /** 添加事件Spinner事件监听 */    
        mySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {    
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// friendList is cleared and refilled, so the activity's list itself now holds only
				// this group's members, with whatever temporary flags those objects carry. A
				// Spinner also reports its initial selection, which can replace the full list with
				// the first group's members.
				activity.friendList.clear();
				activity.friendList.addAll(activity.friendGroupList.get(position).getUserMessageList());
				friendAdapter.notifyDataSetChanged();
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

        });  
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.all_pick_warp:
			if(allPickImageView.getVisibility() == View.VISIBLE){
				allPickImageView.setVisibility(View.INVISIBLE);
				for(UserMessage um : activity.friendList){
					um.setTempChoose(false);
					// The refresh sits inside the loop and runs once per friend; the end state
					// matches a single call after the loop.
					friendAdapter.notifyDataSetChanged();
				}
				
			}
			else{
				allPickImageView.setVisibility(View.VISIBLE);
				for(UserMessage message: activity.friendList){
					message.setTempChoose(true);
					friendAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.friends_cancel:
			this.dismiss();
			break;
		case R.id.friends_submit:
			// Example: three friends with two flagged give num 2, shown in the activity's counter
			// as "2".
			int num = 0;
			for(UserMessage um : activity.friendList){
				um.setChoose(um.isTempChoose());
				if(um.isChoose())
					num++;
			}
			// subFriendList receives every listed friend, chosen or not; their choose flags tell
			// them apart.
			activity.subFriendList.clear();
			activity.subFriendList.addAll(activity.friendList);
			
			TextView numTextView = (TextView)activity.findViewById(R.id.yaoqing_chosen_friends_num);
			numTextView.setText(num + "");
			
			activity.setShowAvatar();
			
			this.dismiss();
			break;
		}
	}
}
