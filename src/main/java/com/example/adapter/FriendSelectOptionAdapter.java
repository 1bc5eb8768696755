/*
 * Shows a list of friends for an invitation popup, with one row per user holding a name and an
 * avatar. The rows have no selection state or click handling here, and each call inflates a new
 * row.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.UserMessage;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendSelectOptionAdapter extends BaseAdapter {  
  
	private LayoutInflater mInflater;
	private List<UserMessage> listItems;
    
    public FriendSelectOptionAdapter(Context context,List<UserMessage> data){
    	mInflater = LayoutInflater.from(context);
    	listItems = data;
    }

    /**
     * Builds the row from the item at position, which must lie within the list.
     */
    public View getView(int position, View convertView, ViewGroup parent) {  
    	//自定义视图
 convertView = mInflater.inflate(R.layout.event_yaoqing_launcher_popup_item, null);
 TextView name = (TextView)convertView.findViewById(R.id.event_publish_yaoqing_popup_choose_friends_item_name);
 name.setText(listItems.get(position).getUser_name());
 ImageView avatar = (ImageView)convertView.findViewById(R.id.event_publish_yaoqing_popup_choose_friends_item_avatar);
 // The path must be non-null because equals is called on it. The placeholder path shows the
 // default avatar, and any other path is loaded from the server.
 String avatarString = listItems.get(position).getPicture_path(); 
 if(!avatarString.equals("images/avatar/null")){
	String uri = "http://server.example/"+avatarString;
	ImageLoader.getInstance().displayImage(uri, avatar,ConfigParameter.avatarOptions);
 } else {
	 avatar.setImageResource(R.drawable.default_avatar);
 }
    	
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
        // Row ids are 0 for every position.
        return 0;  
    }  
      
}
