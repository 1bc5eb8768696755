/*
 * Binds each BmUserInfo in the list given to the constructor to one row inflated from
 * bm_user_list_block, filling name, phone, sign-up time and a used/unused label. The list is kept
 * by reference, not copied, so getCount, getItem and getView all index whatever that shared list
 * holds at the moment they run.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.BmUserInfo;
import com.example.dream.R;

import java.util.List;

/**
 * The applicants of an event (BmPublisherUserListActivity): name, phone, sign-up time and whether
 * the ticket was used.
 */
public class UserListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BmUserInfo> listItems;

	public UserListAdapter(Context context, List<BmUserInfo> data) {
		mInflater = LayoutInflater.from(context);
		listItems = data;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one; attachToRoot false lets the parent add
		// the row itself.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.bm_user_list_block, parent, false);
		BmUserInfo bi = listItems.get(position);
		((TextView) convertView.findViewById(R.id.bm_user_list_name)).setText(bi.getUser_name());
		((TextView) convertView.findViewById(R.id.bm_user_list_phone)).setText(bi.getUser_phone());
		((TextView) convertView.findViewById(R.id.bm_user_list_time)).setText(bi.getPostTime());
		TextView status = (TextView) convertView.findViewById(R.id.bm_user_list_status);
		// Only the exact text "0" shows unused; null or any other value shows used. Putting the
		// constant first avoids a NullPointerException when getEvent_use returns null.
		if ("0".equals(bi.getEvent_use()))
			status.setText("未使用");
		else
			status.setText("已使用");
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
		// The position doubles as the id, so an id changes when rows are inserted or removed above
		// it.
		return position;
	}
}
