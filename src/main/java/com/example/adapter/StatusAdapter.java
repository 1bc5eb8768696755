/*
 * Turns a list of StatusEvent records into list rows, choosing a layout for each row from the
 * item's type and, for type 1, from its category. getView inflates a fresh view on every call,
 * fills it through the shared holder field and starts remote images through the ImageLoader
 * singleton with options from ConfigParameter. Picture paths are relative: a path that is neither
 * null nor the text "null" is appended to the server base address, and any other value shows a
 * bundled default drawable. The constructor stores the list reference as given, so getCount and
 * getView always read its current contents.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.BmStatusHolder;
import com.example.bean.StatusEvent;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StatusAdapter extends BaseAdapter   {

    /**
     * Backing list read by getCount, getItem and getView, where the list index is the row
     * position.
     */
    private List<StatusEvent> listItems;

    /**
     * Reassigned at the start of each non-empty getView call, so it only groups the views of the
     * row being built and holds nothing between calls.
     */
    private BmStatusHolder holder;
    private LayoutInflater mInflater;

    /**
     * The context is used only to obtain the inflater.
     */
    public StatusAdapter(Context context, List<StatusEvent> data) {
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
        // Row ids are not taken from the data, and every position yields 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	// type 4 in the first item marks an empty list
    	if(listItems.get(0).getType()==4){
    		// The placeholder is inflated for whatever position is requested, so every row the
    		// list counts shows it.
    		convertView = mInflater.inflate(R.layout.no_contents, null);
    	}
    	else{
        // A new holder is made on each call, and convertView is not reused because each branch
        // below inflates its own layout.
        holder = new BmStatusHolder();
        if (listItems.get(position).getType() == 0) {
            // Type 0 rows show a picture, title, time, location, an attendance icon and a second
            // image in back_2weima.
            convertView = mInflater.inflate(R.layout.bm_status_user_block, null);

            holder.event = (TextView)convertView.findViewById(R.id.bm_status_event);
            holder.time = (TextView)convertView.findViewById(R.id.bm_status_time);
            holder.status = (ImageView)convertView.findViewById(R.id.bm_status_status);
            holder.location = (TextView)convertView.findViewById(R.id.bm_status_location);
            holder.imageView = (ImageView)convertView.findViewById(R.id.main_list_pic);
            holder.backWeima = (ImageView)convertView.findViewById(R.id.back_2weima);

            String pic_url = listItems.get(position).getPic_url();
            // Both null and the literal text "null" count as no picture. A path of img/a.jpg
            // becomes the base address followed by img/a.jpg, while "null" shows default_event.
            if(pic_url!=null&&!pic_url.equals("null")){
                	String url = "http://campus-host.example/"+listItems.get(position).getPic_url();
                    ImageLoader.getInstance().displayImage(url, holder.imageView, ConfigParameter.eventOptions);
                }
                else
                {
                	holder.imageView.setImageResource(R.drawable.default_event);
                }
            String weima_url = listItems.get(position).getWeima_url();
            
            // Only the exact text "1" shows the attending icon, and "0", an empty string or any
            // other value shows the unattended one.
            if (listItems.get(position).getEvent_use().equals("1")) {
                holder.status.setImageResource(R.drawable.event_list_status_attend);
            }
            else {
                holder.status.setImageResource(R.drawable.event_list_status_unattended);
            }

            if(weima_url!=null&&!weima_url.equals("null")){
            	String url = "http://campus-host.example/"+weima_url;
                ImageLoader.getInstance().displayImage(url, holder.backWeima, ConfigParameter.avatarOptions);
             }
             else
             {
            	// With no code image, the code image view shows the default avatar.
            	holder.backWeima.setImageResource(R.drawable.default_avatar);
             }
            holder.event.setText(listItems.get(position).getEvent_title());
            holder.time.setText(listItems.get(position).getEvent_time());
            holder.location.setText(listItems.get(position).getEvent_location());
        }
        else if (listItems.get(position).getType() == 1) {
            // Type 1 rows pick their layout by category: 0 and 1 share the publisher layout, and 2
            // uses the publisher invite layout.
            switch (listItems.get(position).getCategory()) {
                case 0:
                    convertView = mInflater.inflate(R.layout.bm_status_publisher_block, null);
                    holder.location = (TextView)convertView.findViewById(R.id.bm_status_location);
                    holder.event = (TextView)convertView.findViewById(R.id.bm_status_event);
                    holder.time = (TextView)convertView.findViewById(R.id.bm_status_time);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.main_list_pic);
                    holder.peonum = (TextView) convertView.findViewById(R.id.list_baoming_num);
                    // Category 0 hides the count field, so these rows show no count line.
                    holder.peonum.setVisibility(View.GONE);
                    
                    String pic_url = listItems.get(position).getPic_url();
                    if(pic_url!=null&&!pic_url.equals("null")){
                    	String url = "http://campus-host.example/"+listItems.get(position).getPic_url();
                        ImageLoader.getInstance().displayImage(url, holder.imageView, ConfigParameter.eventOptions);
                    }
                    else
                    {
                    	holder.imageView.setImageResource(R.drawable.default_event);
                    }

                    holder.event.setText(listItems.get(position).getEvent_title());
                    holder.time.setText(listItems.get(position).getEvent_time());
                    holder.location.setText(listItems.get(position).getEvent_location());
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.bm_status_publisher_block, null);
                    holder.event = (TextView)convertView.findViewById(R.id.bm_status_event);
                    holder.location = (TextView)convertView.findViewById(R.id.bm_status_location);
                    holder.time = (TextView)convertView.findViewById(R.id.bm_status_time);
                    holder.peonum = (TextView) convertView.findViewById(R.id.list_baoming_num);
                    // Shows joined against total: peo_num 3 and total_num 10 give the label
                    // followed by 3/10.
                    holder.peonum.setText("人数："+listItems.get(position).getPeo_num()+"/"+listItems.get(position).getTotal_num());
                    holder.imageView = (ImageView) convertView.findViewById(R.id.main_list_pic);
                    String pic_url2 = listItems.get(position).getPic_url();
                    if(pic_url2!=null&&!pic_url2.equals("null")){
                    	String url = "http://campus-host.example/"+listItems.get(position).getPic_url();
                        ImageLoader.getInstance().displayImage(url, holder.imageView, ConfigParameter.eventOptions);
                    }
                    else
                    {
                    	holder.imageView.setImageResource(R.drawable.default_event);
                    }

                    holder.event.setText(listItems.get(position).getEvent_title());
                    holder.time.setText(listItems.get(position).getEvent_time());
                    holder.location.setText(listItems.get(position).getEvent_location());
                    break;
                case 2:
                    // This layout has no location or picture, and its headline is built from
                    // ans_total instead of the event title.
                    convertView = mInflater.inflate(R.layout.bm_status_publisher_invite_block, null);
                    holder.event = (TextView)convertView.findViewById(R.id.bm_status_event);
                    holder.time = (TextView)convertView.findViewById(R.id.bm_status_time);
                    holder.peonum = (TextView) convertView.findViewById(R.id.list_answer_num);
                    // Shows responses against invitees: peo_num 2 and ans_total 5 give the label
                    // followed by 2/5, and 5 is also placed into the headline on the next line.
                    holder.peonum.setText("回应人数："+listItems.get(position).getPeo_num()+"/"+listItems.get(position).getAns_total());
                    holder.event.setText("您向"+listItems.get(position).getAns_total()+"位好友发起了邀请事件");
                    holder.time.setText(listItems.get(position).getEvent_time());
                    break;
            }
        }
        else if (listItems.get(position).getType() == 2) {
            // Type 2 rows fill the same picture, title, time and location fields as type 0, but
            // without the attendance icon or the second image.
            convertView = mInflater.inflate(R.layout.bm_status_collection_block, null);

            holder.event = (TextView)convertView.findViewById(R.id.bm_status_event);
            holder.time = (TextView)convertView.findViewById(R.id.bm_status_time);
            holder.location = (TextView)convertView.findViewById(R.id.bm_status_location);
            holder.imageView = (ImageView)convertView.findViewById(R.id.main_list_pic);
            String pic_url = listItems.get(position).getPic_url();
            if(pic_url!=null&&!pic_url.equals("null")){
            	String url = "http://campus-host.example/"+listItems.get(position).getPic_url();
                ImageLoader.getInstance().displayImage(url, holder.imageView, ConfigParameter.eventOptions);
            }
            else
            {
            	holder.imageView.setImageResource(R.drawable.default_event);
            }

            holder.event.setText(listItems.get(position).getEvent_title());
            holder.time.setText(listItems.get(position).getEvent_time());
            holder.location.setText(listItems.get(position).getEvent_location());
        }
        else if(listItems.get(position).getType()==3){
        	// Type 3 rows take their name and picture from the attached user message instead of
        	// from the event fields.
        	convertView = mInflater.inflate(R.layout.bm_status_invite_block, null);
        	TextView name = (TextView) convertView.findViewById(R.id.bm_status_name);
        	name.setText(listItems.get(position).getUserMessage().getUser_name());
        	holder.time = (TextView)convertView.findViewById(R.id.bm_status_time);
        	holder.time.setText(listItems.get(position).getEvent_time());
        	holder.imageView = (ImageView) convertView.findViewById(R.id.main_list_pic);
        	String pic_url = listItems.get(position).getUserMessage().getPicture_path();
        	// The same null rule applies as for event pictures, and default_event is also the
        	// fallback here.
        	if(pic_url!=null&&!pic_url.equals("null")){
             	String url = "http://campus-host.example/"+pic_url;
                ImageLoader.getInstance().displayImage(url, holder.imageView, ConfigParameter.eventOptions);
             }
             else
             {
             	holder.imageView.setImageResource(R.drawable.default_event);
             }
        	ImageView iv = (ImageView) convertView.findViewById(R.id.bm_status_status);
        	
        	// Any nonzero reply value counts as replied, and only 0 shows the no-reply icon.
        	if(listItems.get(position).getReply()!=0)  
        		iv.setImageResource(R.drawable.event_list_status_replied);
        	else iv.setImageResource(R.drawable.event_list_status_noreply);
        }
    	}
        // For the empty marker this is the placeholder view, otherwise it is the view just
        // inflated for this position.
        return convertView;
    }

}
