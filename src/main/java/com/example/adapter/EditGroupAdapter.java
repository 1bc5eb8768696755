/*
 * Lists friend groups for editing, with one row per group that shows only its name from the
 * supplied list. A fresh row layout is inflated on every getView call, and row ids are all 0.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.FriendGroup;
import com.example.dream.R;

import java.util.List;

public class EditGroupAdapter extends BaseAdapter {  
  
	private LayoutInflater mInflater;
	private List<FriendGroup> listItems;
    
    public EditGroupAdapter(Context context,List<FriendGroup> data){
    	mInflater = LayoutInflater.from(context);
    	listItems = data;
    }
    /**
     * Only the group name text is filled. The row gets no click handling here, and position must
     * lie within the list.
     */
    public View getView(int position, View convertView, ViewGroup parent) {  
    	//自定义视图
    	convertView = mInflater.inflate(R.layout.group_edit_block, null);
    	TextView name = (TextView)convertView.findViewById(R.id.message_name);
    	name.setText(listItems.get(position).getGroupName());
    	
        return convertView;  
    }  
    @Override  
    public int getCount() {  
        return listItems.size();  
    }  
   
    @Override  
    public Object getItem(int position) {  
        return listItems.get(position);  
    }  
   
    @Override  
    public long getItemId(int position) {  
        return 0;  
    }  
      
}
