/*
 * Supplies home feed rows from a list of events. An item whose home type is -1 becomes the
 * empty-content view, and any other item becomes an event card. Each card fills a ListItemView
 * holder with text fields, a category icon from setCatalogue, the event picture and the publisher
 * avatar, falling back to default drawables. A new card and holder are built on each call, so
 * nothing is carried between rows.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.EventMessage;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeEventAdapter extends BaseAdapter{
	private LayoutInflater listContainer;// 视图容器
	private List<EventMessage> listItems;// 数据集合

	public HomeEventAdapter(Context context, List<EventMessage> data) {
		listContainer = LayoutInflater.from(context); 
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
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item must be non-null, since its home type is read before anything else.
		if(listItems.get(position).getHome_type()==-1){
			//空
			convertView = listContainer.inflate(R.layout.no_contents, null);
		} else {
			if(listItems.get(position)!=null){
				// 构建视图
				convertView = listContainer.inflate(R.layout.homepage_block, null);
				// Prints to stdout on every row built; the second print reads item 0, so it needs a
				// non-empty list.
				System.out.println(listItems.size());
				System.out.println(listItems.get(0).getHome_type());
				ListItemView listItemView = new ListItemView();
				// 获取控件对象
				listItemView.picture = (ImageView) convertView.findViewById(R.id.main_list_pic);
				listItemView.zan_num = (TextView) convertView.findViewById(R.id.list_like_num);
				listItemView.time = (TextView) convertView.findViewById(R.id.main_list_time);
				listItemView.name = (TextView) convertView.findViewById(R.id.list_public_name);
				listItemView.baoming_num = (TextView) convertView.findViewById(R.id.list_baoming_num);
				listItemView.title = (TextView) convertView.findViewById(R.id.main_list_title);
				listItemView.location = (TextView) convertView.findViewById(R.id.list_location_detail);
				listItemView.catalogue = (ImageView) convertView.findViewById(R.id.main_catalogue_pic);
				listItemView.avatar = (ImageView)convertView.findViewById(R.id.list_public_avatar);
				//设置显示值
				if(listItems.get(position).isBm_enable()){
					listItemView.baoming_num.setText("报名 "+listItems.get(position).getBm_num()+"/"+listItems.get(position).getBm_total());
				}else{
					listItemView.baoming_num.setText("");
				}
				listItemView.zan_num.setText(""+listItems.get(position).getPraise_num());
				listItemView.time.setText(listItems.get(position).getEvent_time());
				listItemView.title.setText(listItems.get(position).getEvent_title());
				listItemView.name.setText(listItems.get(position).getUser_name());
				listItemView.location.setText(listItems.get(position).getEvent_location());
				String picString = listItems.get(position).getPicture_path();
				
				setCatalogue(listItemView.catalogue, listItems.get(position).getType());
				// Only a null event picture path uses the default picture. Other paths are loaded
				// with the event options.
				if(picString!=null){
					String uri = "http://server.example/"+picString;
					ImageLoader.getInstance().displayImage(uri, listItemView.picture,ConfigParameter.eventOptions );
				}
				else{
					listItemView.picture.setImageResource(R.drawable.default_event);
				}
				String avatarString = listItems.get(position).getUser_avatar();
				// The avatar falls back to the default for a null path or for the placeholder
				// path.
				if(avatarString!=null&&!avatarString.equals("images/avatar/null")){
					String uri = "http://server.example/"+avatarString;
					ImageLoader.getInstance().displayImage(uri, listItemView.avatar,ConfigParameter.avatarOptions);
				} else {
					listItemView.avatar.setImageResource(R.drawable.default_avatar);
				}
			}
		}
		return convertView;
	}
	
	// 控件集合
	static class ListItemView { // 自定义控件集合
		public ImageView picture;
		public TextView zan_num;
		public TextView time;
		public TextView name;
		public TextView baoming_num;
		public TextView title;
		public TextView location;
		public ImageView avatar;
		public TextView publish_time;
		public TextView content;
		public TextView kebaoming;
		public TextView renqi;
		public Button button;
		public ImageView catalogue;
	}
	
	// 设置活动类别图标
	private void setCatalogue(ImageView iv,int type){
		switch(type){
		case 2: 
			iv.setImageResource(R.drawable.events_catelogue_community);break;
		case 3:
			iv.setImageResource(R.drawable.events_catelogue_employ);break;
		case 4:
			iv.setImageResource(R.drawable.events_catelogue_sports);break;
		case 5:
			iv.setImageResource(R.drawable.events_catelogue_lecture);break;
		case 6:
			iv.setImageResource(R.drawable.events_catelogue_show);break;
		case 7:
			iv.setImageResource(R.drawable.events_catelogue_games);break;
		case 8:
			iv.setImageResource(R.drawable.events_catelogue_others);break;
		case 9:
			iv.setImageResource(R.drawable.events_catelogue_personal);break;
		default:
			iv.setImageResource(R.drawable.events_catelogue_selected);break;
		}
	}
	
}
