/*
 * Builds contact list rows whose layout depends on each entry's contact type. Types 0 and 1 use
 * the friend layout, and type 2 uses the recommendation layout with a reason line. A type-3 first
 * entry turns every row into the empty-content view. Avatars come from the server through the
 * image loader, except that row 0 of type 0 shows the new-friends icon when the logged-in user's
 * type is 0. The logged-in user is read from the application object, which must be a Declare.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.BmStatusHolder;
import com.example.bean.UserMessage;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.example.util.Declare;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactAdapter extends BaseAdapter {  
  
	private LayoutInflater mInflater;
	private List<UserMessage> listItems;
	/**
	 * Reassigned to a new holder on every non-empty getView call. It only carries the current
	 * row's avatar view.
	 */
	private BmStatusHolder holder;
	private Activity activity;
    public ContactAdapter(Context context,List<UserMessage> data){
    	mInflater = LayoutInflater.from(context);
    	listItems = data;
    	// The context must be an Activity so that its application context can be reached in
    	// getView.
    	activity = (Activity) context;
    }

	public View getView(int position, View convertView, ViewGroup parent) {  
    	//自定义视图
		if(listItems.get(0).getContactType()==3){//空
			convertView = mInflater.inflate(R.layout.no_contents, null);
		}
		else{
        holder = new BmStatusHolder();
        if(listItems.get(position).getContactType()==0){
		convertView = mInflater.inflate(R.layout.friend_block, null);
        TextView name = (TextView)convertView.findViewById(R.id.message_name);
        
        name.setText(listItems.get(position).getUser_name());
        holder.imageView = (ImageView)convertView.findViewById(R.id.message_avatar);
        Declare declare = ((Declare)activity.getApplicationContext());
        // Row 0 becomes the new-friends entry when the signed-in user's type is 0. Other type-0
        // rows load their own avatar.
        if(position == 0  && declare.getUserMessage().getUserType() == 0){
        	holder.imageView.setImageResource(R.drawable.friends_new_friends);
        } else {
	    	String picString = listItems.get(position).getPicture_path();
					
			// Type-0 rows set no fallback when the path is the placeholder, so the freshly
			// inflated ImageView keeps the image from its layout.
			if(!picString.equals("images/avatar/null")){
				String uri;
				uri = "http://server.example/"+picString;
				ImageLoader.getInstance().displayImage(uri, holder.imageView,ConfigParameter.avatarOptions );
			}
		}
        }
        else if(listItems.get(position).getContactType()==1){
        	 convertView = mInflater.inflate(R.layout.friend_block, null);
        TextView name = (TextView)convertView.findViewById(R.id.message_name);
        name.setText(listItems.get(position).getUser_name());
        holder.imageView = (ImageView)convertView.findViewById(R.id.message_avatar);
        
        	String picString;
        	picString = listItems.get(position).getPicture_path();
	        // Type-1 paths are also checked for null and for the literal "null" before the
	        // placeholder check. Any of the three skips loading.
	        if((picString !=null)&&(!picString.equals("null"))&&(!picString.equals("images/avatar/null"))){
				String uri;
				uri = "http://server.example/"+picString;
				ImageLoader.getInstance().displayImage(uri, holder.imageView,ConfigParameter.avatarOptions );
			}
        	 
        }
        else if(listItems.get(position).getContactType()==2){
            	// Recommendation rows add the reason text and, unlike types 0 and 1, fall back to
            	// the default avatar.
            	convertView = mInflater.inflate(R.layout.tuijian_block, null);
		        TextView name = (TextView)convertView.findViewById(R.id.message_name);
		        name.setText(listItems.get(position).getUser_name());
		        TextView describe = (TextView)convertView.findViewById(R.id.message_describe);
		        describe.setText(listItems.get(position).getReason());
		        holder.imageView = (ImageView)convertView.findViewById(R.id.message_avatar);
		        String picString = listItems.get(position).getPicture_path();
						
	        if((picString !=null)&&(!picString.equals( "null"))&&(!picString.equals("images/avatar/null"))){
						String uri;
						uri = "http://server.example/"+picString;
						ImageLoader.getInstance().displayImage(uri, holder.imageView,ConfigParameter.avatarOptions );
					}
					else{
						holder.imageView.setImageResource(R.drawable.default_avatar);
					}
        
        }
		}
        // For a contact type outside 0 to 2 no branch inflates a row, so the convertView passed in
        // is returned unchanged.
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
        // Row ids are all 0.
        return 0;  
    }  
  
    
      
}
