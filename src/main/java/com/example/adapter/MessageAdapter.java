/*
 * Renders a notification list: each entry's type picks either an empty-state layout or a message
 * card with the sender's avatar, name, a fixed phrase for the notification kind, and its time.
 * Every call inflates a fresh view, so convertView is never reused.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.MessageMessage;
import com.example.bean.ViewHolder;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<MessageMessage> listItems;
	
	public MessageAdapter(Context context, List<MessageMessage> data){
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
		
		// The type selects the layout and, for message cards, the phrase shown in the content
		// line.
		int type = listItems.get(position).getType();
		// 类型0表示没有消息
		if(type == 0){
			convertView = mInflater.inflate(R.layout.no_contents, null);
		} else {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_block,null);
			
			String avatarString = listItems.get(position).getAvatar_path();
			// Status 1 hides the right arrow; INVISIBLE keeps its space so the card layout does
			// not shift.
			if(listItems.get(position).getStatus()==1) {
				convertView.findViewById(R.id.right_arrow2).setVisibility(View.INVISIBLE);
			}
			holder.picture = (ImageView)convertView.findViewById(R.id.message_avatar);
			// The path "images/avatar/null" means no avatar, so the default drawable is shown
			// instead of a network load.
			if(!avatarString.equals("images/avatar/null")) {
				String url = "http://events.example/" + avatarString;
				ImageLoader.getInstance().displayImage(url, holder.picture,ConfigParameter.avatarOptions);
			} else {
				holder.picture.setImageResource(R.drawable.default_avatar);
			}
			
			holder.name = (TextView)convertView.findViewById(R.id.message_name);
			holder.title = (TextView)convertView.findViewById(R.id.message_content);
			holder.time = (TextView)convertView.findViewById(R.id.message_time);
			
			holder.name.setText(listItems.get(position).getUsername());
			String contentStr = "";
			// Types 5 to 10 each map to one phrase; any other nonzero type leaves the content text
			// empty.
			switch (type) {
			case 5:
				contentStr = "向您发出了一个邀请活动";
				break;
			case 6:
				contentStr = "回复了您发布的活动";
				break;	
			case 7:
				contentStr = "向您发起了好友请求";
				break;
			case 8:
				contentStr = "通过了您的好友请求";
				break;
			case 9:
				contentStr = "报名了您发起的活动";
				break;
			case 10:
				contentStr = "回复了您发起的邀请活动";
				break;
			default:
				break;
			}
			holder.title.setText(contentStr);			
			holder.time.setText(listItems.get(position).getComment_time());
		}
		return convertView;
	}

}
