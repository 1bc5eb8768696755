/*
 * Lists an invitation's options for viewing only. Each row shows a letter derived from its
 * position, the option's description and how many people chose it. Rows are rebuilt on every
 * getView call and have no click handling.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.beanUpload.Option;
import com.example.dream.R;

import java.util.List;

public class YaoqingPublishDetailAdapter extends BaseAdapter{

    private List<Option> listItems;

    private YaoqingPublishDetailAdapter.ListHolder holder;
    private LayoutInflater mInflater;

    public YaoqingPublishDetailAdapter(Context context, List<Option> data) {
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

        // The holder is filled on each call and never attached to the view, so it serves only the
        // current call.
        holder = new YaoqingPublishDetailAdapter.ListHolder();

        convertView = mInflater.inflate(R.layout.event_yaoqing_launcher_item, null);

        TextView order =(TextView) convertView.findViewById(R.id.event_yaoqing_reply_order);
		// Position 1 gives 66, which displays as 'B'.
		char zimu = (char) (position+65);
		order.setText(zimu+"");
		
        holder.condition = (TextView) convertView.findViewById(R.id.event_yaoqing_reply_text);
        holder.condition.setText(listItems.get(position).getDescription());
       

        TextView peopleNum = (TextView) convertView.findViewById(R.id.event_yaoqing_launcher_no_reply_num);
        // Appending an empty string turns the count into text, because passing the int directly to
        // setText would make Android treat it as a resource id.
        peopleNum.setText(listItems.get(position).getChoiceNum()+"");
        
        return convertView;
    }

    class ListHolder {
        public TextView name, condition, time;
    }
}
