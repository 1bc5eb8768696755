/*
 * Shows friend search results as rows with a user name and an avatar loaded from the server,
 * falling back to a default image when the user has none.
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

public class SearchFriendAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserMessage> listItems;
	
	public SearchFriendAdapter(Context context, List<UserMessage> data){
		mInflater = LayoutInflater.from(context);
		listItems = data;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row layout is inflated on every call, so convertView from the list is ignored and
		// each row is built from scratch.
		convertView = mInflater.inflate(R.layout.friend_block,null);
		
		TextView name = (TextView)convertView.findViewById(R.id.message_name);		
		name.setText(listItems.get(position).getUser_name());
			
		ImageView imageView = (ImageView)convertView.findViewById(R.id.message_avatar);
		String picString = listItems.get(position).getPicture_path();
		// The path "images/avatar/null" marks a missing avatar; any other path is appended to the
		// base host and loaded asynchronously with the avatar options.
		if(!picString.equals("images/avatar/null")){
			String url = "http://events.example/" + picString;
			ImageLoader.getInstance().displayImage(url, imageView,ConfigParameter.avatarOptions);
			
		} else {
			imageView.setImageResource(R.drawable.default_avatar);
		}
		
		return convertView;
	}

}
