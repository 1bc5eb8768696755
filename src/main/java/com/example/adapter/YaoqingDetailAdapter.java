/*
 * Shows an invitation's options as lettered rows (A for position 0, B for 1, and so on), with a
 * check mark on the selected one. Tapping a row writes its position into the activity's answer_id,
 * marks only that Option as selected and redraws the list. Selection therefore lives in the Option
 * objects, while the activity reads the chosen index from answer_id.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beanUpload.Option;
import com.example.dream.R;
import com.example.dream.YaoqingDetailActivity;

import java.util.List;

public class YaoqingDetailAdapter extends BaseAdapter {

    private List<Option> listItems;
    private YaoqingDetailActivity activity;

    private YaoqingDetailAdapter.ListHolder holder;
    private LayoutInflater mInflater;

    public YaoqingDetailAdapter(Context context, List<Option> data) {
        mInflater = LayoutInflater.from(context);
        listItems = data;
        // The context must be a YaoqingDetailActivity or the cast throws, and the reference is
        // kept so taps can set answer_id.
        activity = (YaoqingDetailActivity) context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new YaoqingDetailAdapter.ListHolder();
        
        convertView = mInflater.inflate(R.layout.event_yaoqing_receiver_item, null);

        TextView order =(TextView) convertView.findViewById(R.id.event_yaoqing_reply_order);
		// The letter comes from the position: 0 + 65 gives 'A', and 2 + 65 gives 'C'.
		char zimu = (char) (position+65);
		order.setText(zimu+"");
		
        holder.condition = (TextView) convertView.findViewById(R.id.event_yaoqing_reply_text);
        holder.condition.setText(listItems.get(position).getDescription());
        
        final ImageView imageView = (ImageView)convertView.findViewById(R.id.check);
        if(listItems.get(position).isSelected()){
       		imageView.setVisibility(View.VISIBLE);
        }
       	else imageView.setVisibility(View.GONE);
       	
       	// single choice: select the tapped option and clear the rest
       	convertView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// answer_id receives the zero-based row index, not a value read from the Option.
				activity.answer_id = position;
				for(int i=0;i<listItems.size();i++){
					if(i==position)
						listItems.get(i).setSelected(true);
					else listItems.get(i).setSelected(false);
				}
				// Redrawing rebuilds every row, so each check mark follows the new isSelected
				// values.
				notifyDataSetChanged();
			}
		});

        return convertView;
    }

    class ListHolder {
        public TextView name, condition, time;
    }
}
