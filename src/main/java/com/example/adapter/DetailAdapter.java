/*
 * Feeds an event detail screen: row 0 is a header for the event itself, and each later row is a
 * comment, or a no-comments placeholder when the item is flagged that way. The header loads the
 * event picture and publisher avatar, plays the praise animation when a toggle is pending,
 * collapses long descriptions behind an expand toggle, and fills the sign-up counts. Clicks on the
 * praise icon and on the publisher name go to the hosting DetailActivity's detailListener, so the
 * context must be that activity. Praise flags are written back into the shared list items.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.EventMessage;
import com.example.bean.ViewHolder;
import com.example.dream.DetailActivity;
import com.example.dream.R;
import com.example.listener.DetailListener;
import com.example.util.ConfigParameter;
import com.example.util.MyAnimation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("NewApi")
public class DetailAdapter extends BaseAdapter {  
  
	private LayoutInflater mInflater;
	private List<EventMessage> listItems;
	/**
	 * Set to the header view each time row 0 is built with a non-null item. The header picture is
	 * then read from it.
	 */
	private View picEventView;// 用于放置活动图片的view
	private Context context;
    
    public DetailAdapter(Context context,List<EventMessage> data){
    	mInflater = LayoutInflater.from(context);
    	listItems = data;
    	this.context = context;
    }


	/**
	 * Builds a new row and a new ViewHolder on every call. The holder only groups the comment
	 * views of this row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {  
    	
		View view;
		ViewHolder holder = new ViewHolder();
		
         if(position == 0){
        	 view = mInflater.inflate(R.layout.event_detail_block_0712, null);
        	 // If item 0 is null, the header layout is still returned but left unfilled.
        	 if(listItems.get(0)!=null){
        		 picEventView = view;
        		 // 设置图片查看事件
        		 ImageView imv = (ImageView) view.findViewById(R.id.detail_header_pic);
        		  String picString;
				  picString = listItems.get(position).getPicture_path();
        		  // This is the same ImageView as imv, since picEventView was just set to this
        		  // view.
        		  ImageView head_pic_view = (ImageView)picEventView.findViewById(R.id.detail_header_pic);
        		  // A null picture path shows the default event image. Any non-null path is
        		  // requested from the server.
        		  if(picString!=null){
					String uri = "http://server.example/"+picString;
					ImageLoader.getInstance().displayImage(uri, head_pic_view,ConfigParameter.recEventOptions );
        		  } else{
					head_pic_view.setImageResource(R.drawable.default_event);
        		  }
        		  
        		 DetailListener detaillistener = new DetailListener();
        		 imv.setOnClickListener(detaillistener);
        		 
        		 //设置发起者头像
        		 ImageView imageView = (ImageView)view.findViewById(R.id.detail_user_avatar);
        	     String avatarString=listItems.get(position).getUser_avatar();
				 // The avatar path must be non-null here. The placeholder path skips loading.
				 if(!avatarString.equals("images/avatar/null")){
					String uri;
					uri = "http://server.example/"+avatarString;
					ImageLoader.getInstance().displayImage(uri, imageView);
				 }
				
				 //设置点赞状况
		        ImageView detail_dianzan = (ImageView)view.findViewById(R.id.detail_dianzan);
		        ImageView detail_dianzan2 = (ImageView)view.findViewById(R.id.detail_dianzan2);
		        // praise_act marks a pending toggle. The two praise icons cross-fade through
		        // MyAnimation, is_praise flips, and the flag is cleared so that rebuilding the row
		        // does not replay the animation. Example: with is_praise false and praise_act
		        // true, the first icon fades out, the second fades in, and is_praise ends true.
		        if(listItems.get(position).isPraise_act()){
		        	if(!listItems.get(position).isIs_praise()){
		        	MyAnimation.startHideAnimation(detail_dianzan, 1200, 1, 0);
		        	MyAnimation.startShowAnimation(detail_dianzan2, 1200, 0, 1);
		        	listItems.get(position).setIs_praise(true);
		        	}
		        	else{
		        	MyAnimation.startHideAnimation(detail_dianzan2, 1200, 1, 0); 
		        	MyAnimation.startShowAnimation(detail_dianzan, 1200, 0, 1);
		        	listItems.get(position).setIs_praise(false);
		        	}
		        	listItems.get(position).setPraise_act(false);
		        }
		        // Without a pending toggle, a praised event shows the second icon by setting the
		        // alphas directly. This keeps the state when the row is rebuilt.
		        if(listItems.get(position).isIs_praise()){
		        	detail_dianzan.setAlpha(0f);
		        	detail_dianzan2.setAlpha(1f);
		        }
		        
		        
		        final TextView detail_content = (TextView) view.findViewById(R.id.detail_content);
		        final String fullcontentString = listItems.get(position).getEvent_content();
		        // A description of 80 characters or fewer is shown whole, and the expand button is
		        // hidden.
		        if(listItems.get(position).getEvent_content().length()<=80){
		        	detail_content.setText(fullcontentString);
		        	view.findViewById(R.id.detail_zhankai).setVisibility(View.GONE);
		        }else{
			        // Longer text is cut to its first 79 characters plus "...". For example, a
			        // 100-character description shows 82 characters until it is expanded.
			        String contentString = listItems.get(position).getEvent_content().substring(0,79);
			        contentString+="...";
			        final String collapsedContent = contentString;
			        detail_content.setText(collapsedContent);
			        final TextView zhankaiTextView = (TextView)view.findViewById(R.id.detail_zhankai);
			        zhankaiTextView.setOnClickListener(new View.OnClickListener() {
							// This state belongs to the listener, so each newly built header
							// starts collapsed.
							boolean isZhankai = false;
							@Override
							public void onClick(View v) {
								if(isZhankai){//现在是展开状态，收起
									detail_content.setText(collapsedContent);
									zhankaiTextView.setText("展开");
									isZhankai = false;
								}else{//现在是收起状态，展开
									detail_content.setText(fullcontentString);
									zhankaiTextView.setText("收起");
									isZhankai = true;
								}
							}
						});
		        }
		        
	            ImageView ivView = (ImageView)view.findViewById(R.id.detail_dianzan);
	            // This cast requires the context to be a DetailActivity.
	            ivView.setOnClickListener(((DetailActivity) context).detailListener);
	             TextView praiseTextView = (TextView) view.findViewById(R.id.detail_dianzan_btn_num);
	             praiseTextView.setText(""+listItems.get(position).getPraise_num());
        		 TextView detail_header_title = (TextView)view.findViewById(R.id.detail_header_title);
        		 detail_header_title.setText(listItems.get(position).getEvent_title());
        		 TextView detail_header_publish_name = (TextView)view.findViewById(R.id.detail_header_publish_name);
    			 detail_header_publish_name.setText(listItems.get(position).getUser_name());
    			 detail_header_publish_name.setOnClickListener(((DetailActivity) context).detailListener);
    			 TextView detail_header_time = (TextView)view.findViewById(R.id.detail_header_time);
    			 detail_header_time.setText(listItems.get(position).getEvent_time());
    			 
    			 TextView detail_header_remark = (TextView)view.findViewById(R.id.detail_header_remark);
    			 // The remark must be non-null. The literal string "null" shows the no-remark text
    			 // instead of a remark.
    			 if(!listItems.get(position).getRemark().equals("null")){
    				 detail_header_remark.setText("备注："+listItems.get(position).getRemark());
    			 } else {
    				 detail_header_remark.setText("无备注");
    			 }
    			 // 地点文本
    			 String location = listItems.get(position).getEvent_location();
    			 TextView location_detail = (TextView)view.findViewById(R.id.location_detail);
    			 location_detail.setText(location);
    			 
    			 //设置报名名额
		         if(listItems.get(position).isBm_enable()){
		        	TextView bmTotalView = (TextView) view.findViewById(R.id.detail_baoming_min_e);
	     		    bmTotalView.setText(""+listItems.get(position).getBm_total());
	     		    TextView bmNumView = (TextView) view.findViewById(R.id.detail_baoming_yibaoming);
	     		    bmNumView.setText(""+listItems.get(position).getBm_num());
		         }else{//如果禁用了报名
		     		    // When sign-up is disabled, the sign-up block is hidden, and so is
		     		    // function_button3 in the hosting activity's own layout.
		     		    view.findViewById(R.id.event_detail_baoming).setVisibility(View.GONE);
		     		    ((Activity) context).findViewById(R.id.function_button3).setVisibility(View.GONE);
		         }
        	 }
        	 
         }
         else{
        	 //评论
        	 if(listItems.get(position).isNo_content()){//如果没有评论
        		 // Rows flagged as having no content use the placeholder layout and fill no
        		 // comment fields.
        		 view = mInflater.inflate(R.layout.comment_block_no_content, null);
        	 }else{
        		//自定义视图
        		 view = mInflater.inflate(R.layout.comment_block, null);
        		 String avatarString;
    			 avatarString = listItems.get(position).getPicture_path();
 				
    			 // The path must be non-null. With the placeholder path, the comment avatar keeps
    			 // the image from its layout.
    			 if(!avatarString.equals("images/avatar/null")){
 					holder.picture = (ImageView)view.findViewById(R.id.comment_avatar);
 					String uri = "http://server.example/"+avatarString;
 					ImageLoader.getInstance().displayImage(uri, holder.picture,ConfigParameter.avatarOptions );
 				 }
 				 TextView floorTextView = (TextView) view.findViewById(R.id.comment_floor2);
 				 // The floor number equals the list position, so with the header at 0 the first
 				 // comment is floor 1.
 				 floorTextView.setText(""+position+"楼");
        		 holder.name=(TextView)view.findViewById(R.id.comment_name);
            	 holder.name.setText(listItems.get(position).getUser_name());
            	 holder.time=(TextView)view.findViewById(R.id.comment_time);
            	 holder.time.setText(listItems.get(position).getPublish_time());
            	 holder.content=(TextView)view.findViewById(R.id.comment_content);        	 
            	 holder.content.setText(listItems.get(position).getEvent_content());
        	 }
             
         }
      
		
        return view;  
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
        // Every row id is 0.
        return 0;  
    }  
  
    
      
}
