/*
 * Lists short posts with each one's content and post time, recycling row views through a
 * ViewHolder stored as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.TweetMessage;
import com.example.bean.ViewHolder;
import com.example.dream.R;

import java.util.List;

public class MiyuAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<TweetMessage> listItems;
	
	public MiyuAdapter(Context context, List<TweetMessage> data){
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
		// A new row looks up its two text views once and stores them in the tag; a recycled row
		// reads them back, and both paths rebind text for the current position so no stale post
		// shows.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.miyu_block, null);
			ViewHolder holder = new ViewHolder();
			holder.content = (TextView)convertView.findViewById(R.id.miyu_block_content);
			holder.time = (TextView)convertView.findViewById(R.id.miyu_block_time);
			holder.time.setText(listItems.get(position).getPostTime());
			holder.content.setText(listItems.get(position).getContent());
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.time.setText(listItems.get(position).getPostTime());
			holder.content.setText(listItems.get(position).getContent());
		}
		return convertView;
	}

}
