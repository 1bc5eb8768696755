/*
 * Supplies rows for a list of users who can be added as friends. Each row shows the user's name,
 * the reason text, and an avatar that is either loaded from the server by the image loader or
 * replaced by a default drawable. getCount and getItem read straight from the supplied list.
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
import com.example.dream.AddFriendActivity;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddFriendAdapter extends BaseAdapter {  
  
	private LayoutInflater mInflater;
	private List<UserMessage> listItems;
	private AddFriendActivity activity;
    
    public AddFriendAdapter(Context context,List<UserMessage> data){
    	mInflater = LayoutInflater.from(context);
    	listItems = data;
    	// The context must be an AddFriendActivity, or this cast throws ClassCastException.
    	activity = (AddFriendActivity) context;
    }

	/**
	 * A new row is inflated on every call, so the passed convertView is never reused. The picture
	 * path must be non-null because equals is called on it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {  
    	//自定义视图
    	convertView = mInflater.inflate(R.layout.add_friend_block, null);
    	TextView name = (TextView)convertView.findViewById(R.id.message_name);
    	name.setText(listItems.get(position).getUser_name());
    	TextView describe = (TextView)convertView.findViewById(R.id.message_describe);
    	describe.setText(listItems.get(position).getReason());
    	ImageView imageView = (ImageView)convertView.findViewById(R.id.message_avatar);
    	String picString;
    	picString = listItems.get(position).getPicture_path();
				
		// The placeholder path shows the bundled default avatar. Any other path is requested from
		// the server.
		if(!picString.equals("images/avatar/null")){
			String uri;
			uri = "http://server.example/"+picString;
			ImageLoader.getInstance().displayImage(uri, imageView,ConfigParameter.avatarOptions );
		}
		else{
			imageView.setImageResource(R.drawable.default_avatar);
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
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;  
    }  
  
    
      
}
