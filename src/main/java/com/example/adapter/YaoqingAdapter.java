package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dream.R;
import com.example.dream.YaoqingActivity;

import java.util.List;

/**
 * Editable list of option texts; rows are labelled by position and edits are written back into the
 * shared list.
 */
public class YaoqingAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<String> listItems;
	private YaoqingActivity activity;
	
	
	public YaoqingAdapter(Context context,List<String> data){
		mInflater=LayoutInflater.from(context);
		listItems=data;
		// The context must be a YaoqingActivity, otherwise the cast throws.
		activity = ((YaoqingActivity)context);
	}
	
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
		View view = mInflater.inflate(R.layout.event_publish_yaoqing_reply_item,null);

		// options are labelled A, B, C, ...
		TextView order = (TextView)view.findViewById(R.id.yaoqing_list_order);
		// 65 is 'A', so position 0 shows A and 2 shows C; past 25 the labels run into non-letter
		// characters.
		char zimu = (char) (position+65);
		order.setText(zimu+"");
		EditText text = (EditText)view.findViewById(R.id.yaoqing_list_text);
		// A null entry throws here; only non-empty text is put into the field.
		if(!listItems.get(position).equals("")){
			text.setText(listItems.get(position));
		}
		
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					
					// The row may outlive a deletion, so the index is checked before the edited
					// text is stored on focus loss.
					if(listItems.size()>position)
						listItems.set(position,((TextView)v).getText().toString());
				}
			}
		});
		
		view.findViewById(R.id.yaoqing_list_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus moves to the title field first, so an option being edited stores its text
				// while its position still holds. Removal shifts every later option up one; rows are
				// rebuilt so their letters and captured positions match again.
				activity.contentView.requestFocus();
				listItems.remove(position);
				notifyDataSetChanged();
				// The list height is worked out again after a row goes away.
				activity.setListViewHeightBasedOnChildren();
			}
		});
        return view;
	}

}
