/*
 * Drives a multi-select friend picker. Each row shows a name, an avatar and a check mark whose
 * visibility mirrors the item's tempChoose flag. Tapping a row flips both the flag in the shared
 * list and the check mark, so the caller reads the selection back from the same list objects.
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

public class FriendAdapter extends BaseAdapter {  
  
	private LayoutInflater mInflater;
	private List<UserMessage> listItems;
    
    public FriendAdapter(Context context,List<UserMessage> data){
    	mInflater = LayoutInflater.from(context);
    	listItems = data;
    }

    /**
     * position is final because the click listener below captures it to update the right item.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {  
    	//自定义视图
    convertView = mInflater.inflate(R.layout.event_publish_yaoqing_popup_choose_friends_item, null);
    TextView name = (TextView)convertView.findViewById(R.id.friend_item_name);
    name.setText(listItems.get(position).getUser_name());
    ImageView avatar = (ImageView)convertView.findViewById(R.id.friend_item_avatar);
    String avatarString = listItems.get(position).getPicture_path();
	// Only a null path falls back to the default avatar. Any other path is requested from the
	// server.
	if(avatarString!=null){
		String uri = "http://server.example/"+avatarString;
		ImageLoader.getInstance().displayImage(uri, avatar,ConfigParameter.avatarOptions);
	}
	else{
		avatar.setImageResource(R.drawable.default_avatar);
	}
	final ImageView check = (ImageView)convertView.findViewById(R.id.friend_item_check);
   // Restores the check mark from the stored flag, since each call builds a new row.
   if(listItems.get(position).isTempChoose()){
    	check.setVisibility(View.VISIBLE);
    }
    else{
    	check.setVisibility(View.INVISIBLE);
    }
    convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check mark's current visibility decides the toggle. Invisible becomes chosen
				// and visible, and visible becomes unchosen and invisible.
				if(check.getVisibility()==View.INVISIBLE){
					listItems.get(position).setTempChoose(true);
					check.setVisibility(View.VISIBLE);
				}
				else{
					listItems.get(position).setTempChoose(false);
					check.setVisibility(View.INVISIBLE);
				}
			}
    	
    });
	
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
