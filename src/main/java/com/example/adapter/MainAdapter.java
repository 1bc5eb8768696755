/*
 * Feeds an event list whose first row is a slideshow header of recommended events and whose other
 * rows are event cards. getView builds the header once through initeViews and caches it in main,
 * while later rows are inflated or recycled with a ListItemView holder and filled from listItems.
 * The header's ViewPager shows prebuilt pages from imagePageViews through SlideImageAdapter.
 * Swipes and the two arrow buttons both move pageIndex, and ImagePageChangeListener keeps the
 * slide indicator and title in step with the selected page. Images load through ImageLoader from
 * relative paths appended to one base URL.
 */
package com.example.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bean.EventMessage;
import com.example.dream.MainActivity;
import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.image.indicator.layout.SlideImageLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseAdapter {
	/**
	 * One prebuilt page view per recommended event, in reclistItems order, so page index i also
	 * indexes reclistItems in onPageSelected.
	 */
	private ArrayList<View> imagePageViews = null;
	/**
	 * Header view for list position 0; null until initeViews first runs, then returned for every
	 * later call at that position.
	 */
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	/**
	 * Currently shown slideshow page, shared by the page-change listener and both arrow buttons.
	 */
	private int pageIndex = 0;
	private TextView tvSlideTitle = null;
	private SlideImageLayout slideLayout = null;
	private List<EventMessage> listItems;
	/**
	 * Recommended events behind the slideshow; the pages are built from it once in initeViews,
	 * while titles are read from it on each page selection.
	 */
	private List<EventMessage> reclistItems;
	private Context context;
	private LayoutInflater listContainer; // 视图容器
	
	ImagePageChangeListener ipc;

	/**
	 * Keeps the caller's lists by reference rather than copying them; the one inflater serves both
	 * the header and the card layouts.
	 */
	public MainAdapter(Context context, List<EventMessage> data, List<EventMessage> recdata) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = data;
		reclistItems = recdata;
	}

	@Override
	public int getCount() {
		// Counts every entry of listItems, but position 0 renders the header, so listItems.get(0)
		// only fills that slot and is never drawn as an event card.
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

		// 第一行显示推荐活动的滚动图片
		if (position == 0) {
			// Built lazily and only once, so the pager, its pages and the arrow listeners are not
			// recreated when the list redraws.
			if(main==null) {
				initeViews();
			}		
			return main;
		} else  {
			ListItemView listItemView = null;
			// Fresh row: inflate the card layout and look up its child views once, storing them as
			// the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.event_block1, null);
				listItemView = new ListItemView();// 获取list_item布局文件的视图
				listItemView.picture = (ImageView) convertView.findViewById(R.id.main_list_pic);
				listItemView.zan_num = (TextView) convertView.findViewById(R.id.list_like_num);
				listItemView.time = (TextView) convertView.findViewById(R.id.main_list_time);
				listItemView.name = (TextView) convertView.findViewById(R.id.list_public_name);
				listItemView.baoming_num = (TextView) convertView.findViewById(R.id.list_baoming_num);
				listItemView.title = (TextView) convertView.findViewById(R.id.main_list_title);
				listItemView.location = (TextView) convertView.findViewById(R.id.list_location_detail);
				listItemView.catalogue = (ImageView) convertView.findViewById(R.id.main_catalogue_pic);
				listItemView.avatar = (ImageView) convertView.findViewById(R.id.list_public_avatar);
				listItemView.like_wrap = (LinearLayout) convertView.findViewById(R.id.like_wrap);
				// 设置控件集到convertView
				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
				// A recycled view without a holder tag, such as the header built in initeViews,
				// cannot serve as a card, so a new card is inflated in its place.
				if (listItemView == null) {
					convertView = listContainer.inflate(R.layout.event_block1, null);
					listItemView = new ListItemView();// 获取list_item布局文件的视图
					listItemView.picture = (ImageView) convertView.findViewById(R.id.main_list_pic);
					listItemView.zan_num = (TextView) convertView.findViewById(R.id.list_like_num);
					listItemView.baoming_num = (TextView) convertView.findViewById(R.id.list_baoming_num);
					listItemView.name = (TextView) convertView.findViewById(R.id.list_public_name);
					listItemView.time = (TextView) convertView.findViewById(R.id.main_list_time);
					listItemView.title = (TextView) convertView.findViewById(R.id.main_list_title);
					listItemView.location = (TextView) convertView.findViewById(R.id.list_location_detail);
					listItemView.catalogue = (ImageView) convertView.findViewById(R.id.main_catalogue_pic);
					listItemView.avatar = (ImageView) convertView.findViewById(R.id.list_public_avatar);
					listItemView.like_wrap = (LinearLayout) convertView.findViewById(R.id.like_wrap);
					// 设置控件集到convertView
					convertView.setTag(listItemView);
				}
			}

			// 设置文字和图片
			if(listItems.get(position).isBm_enable()){
				// With sign-up enabled this shows taken over total, e.g. 3 of 20 gives "报名 3/20";
				// otherwise both numbers become dashes.
				listItemView.baoming_num.setText("报名 "+listItems.get(position).getBm_num() + "/" 
						+ listItems.get(position).getBm_total());
			} else {
				listItemView.baoming_num.setText("报名--/--");
			}	
			
			// Concatenating with an empty string turns the numeric praise count into text, e.g. 12
			// becomes "12".
			listItemView.zan_num.setText(""+listItems.get(position).getPraise_num());
			listItemView.time.setText(listItems.get(position).getEvent_time());
			listItemView.title.setText(listItems.get(position).getEvent_title());
			listItemView.name.setText(listItems.get(position).getUser_name());
			listItemView.location.setText(listItems.get(position).getEvent_location());
			String picString = listItems.get(position).getPicture_path();
			
			setCatalogue(listItemView.catalogue, listItems.get(position).getType());
			// A null picture path falls back to the bundled default event image; otherwise the
			// relative path is appended to the base host and loaded asynchronously.
			if(picString != null) {
				String url = "http://events.example/" + picString;
				ImageLoader.getInstance().displayImage(url,listItemView.picture, 
						ConfigParameter.eventOptions);
			} else {
				listItemView.picture.setImageResource(R.drawable.default_event);
			}
			
			String avatarString = listItems.get(position).getUser_avatar();
			// The path "images/avatar/null" marks a user without an avatar and gets the default
			// drawable instead of a network load.
			if(!avatarString.equals("images/avatar/null")) {
				String url = "http://events.example/" + avatarString;
				ImageLoader.getInstance().displayImage(url,listItemView.avatar,
						ConfigParameter.avatarOptions);
			} else {
				listItemView.avatar.setImageResource(R.drawable.default_avatar);
			}
			
			//初始化点赞状态
			if(listItems.get(position).isIs_praise()){
				// Because rows are recycled, both branches set the background so a liked state
				// from an earlier item never carries over.
				listItemView.like_wrap.setBackgroundResource(R.drawable.events_like_active);
			} else {
				listItemView.like_wrap.setBackgroundResource(R.drawable.events_like_inactive);
			}
			
		}
		return convertView;
	}
	
	/**
	 * Keeps pageIndex, the slide indicator and the title in step with the selected page, whether
	 * reached by swipe or by setCurrentItem from the arrow buttons.
	 */
	private class ImagePageChangeListener implements
			ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int index) {
			pageIndex = index;
			slideLayout.setPageIndex(index);
			tvSlideTitle.setText(reclistItems.get(index).getEvent_title());
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * Maps an event type code to its category icon; any code without its own case, e.g. 0 or 1,
	 * falls to the default icon.
	 */
	private void setCatalogue(ImageView iv, int type){
		switch (type) {
		case 9:
			iv.setImageResource(R.drawable.events_catelogue_personal);
			break;
		case 6:
			iv.setImageResource(R.drawable.events_catelogue_show);
			break;
		case 7:// 游戏
			iv.setImageResource(R.drawable.events_catelogue_games);
			break;
		case 5:// 讲座
			iv.setImageResource(R.drawable.events_catelogue_lecture);
			break;
		case 8:// 其他
			iv.setImageResource(R.drawable.events_catelogue_others);
			break;
		case 4:// 体育
			iv.setImageResource(R.drawable.events_catelogue_sports);
			break;
		case 2:// 社区
			iv.setImageResource(R.drawable.events_catelogue_community);
			break;
		case 3:// 招聘
			iv.setImageResource(R.drawable.events_catelogue_employ);
			break;
		default:// 全部
			iv.setImageResource(R.drawable.events_catelogue_selected);
			break;
		}
	}
	
	/**
	 * Builds the header: inflates the slideshow layout, creates one page per recommended event,
	 * attaches the pager adapter and listener, shows the first title, and wires the arrow buttons.
	 * The listener and arrow handlers rely on the fields set here.
	 */
	private void initeViews() {
		imagePageViews = new ArrayList<View>();

		main = (ViewGroup) listContainer.inflate(R.layout.event_block2, null);

		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);

		int length = reclistItems.size();

		// The cast requires the adapter's context to be a MainActivity; any other context throws
		// ClassCastException here.
		slideLayout = new SlideImageLayout((MainActivity) context, reclistItems);

		for (int i = 0; i < length; i++) {
			imagePageViews.add(slideLayout.getSlideImageLayout("http://events.example/" + reclistItems.get(i).getPicture_path(), ConfigParameter.recEventOptions));
		}
		

		tvSlideTitle = (TextView) main.findViewById(R.id.tvSlideTitle);

		viewPager.setAdapter(new SlideImageAdapter());
		// Kept in ipc so it can be invoked directly just below.
		ipc = new ImagePageChangeListener();
		viewPager.setOnPageChangeListener(ipc);
		// Called directly because setting the listener does not fire it for the initial page; this
		// fills the title and indicator. With no recommended events there is no page to select.
		if (length > 0)
			ipc.onPageSelected(pageIndex);
		
		//向左滑动按钮的响应
		View.OnClickListener left = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page with animation; from the first page it wraps to the last,
				// e.g. with 3 pages pageIndex goes from 0 to 2.
				if(pageIndex > 0){
					pageIndex--;
					viewPager.setCurrentItem(pageIndex, true);
				} else if(pageIndex == 0){
					// Wrapping to the last page jumps without animation.
					pageIndex = imagePageViews.size() - 1;
					viewPager.setCurrentItem(pageIndex, false);
				}
			}
		};
		main.findViewById(R.id.scroll_arrowleft).setOnClickListener(left);
		//向右滑动按钮的响应
		View.OnClickListener right = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps forward with animation; from the last page it wraps to the first without
				// animation, e.g. with 3 pages pageIndex goes from 2 to 0.
				if(pageIndex < imagePageViews.size() - 1){
					pageIndex++;
					viewPager.setCurrentItem(pageIndex,true);
				} else if(pageIndex == imagePageViews.size() - 1){
					pageIndex = 0;
					viewPager.setCurrentItem(pageIndex, false); 
				}
			}
		};
		main.findViewById(R.id.scroll_arrowright).setOnClickListener(right);
	}

	// 设置适配器
	private class SlideImageAdapter extends PagerAdapter {
		/**
		 * The page count is fixed by how many recommended events existed when initeViews built
		 * imagePageViews.
		 */
		@Override
		public int getCount() {
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches a key to its view.
			return view == object;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removing a page only detaches it from the pager; the view stays in imagePageViews and is
		 * re-added when it comes back into range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imagePageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imagePageViews.get(position));
			return imagePageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Holder for a card's child views, set as the row's tag so recycled rows reuse the lookups
	 * done at inflation.
	 */
	public static class ListItemView { // 自定义控件集合
		public ImageView picture;
		public TextView time;
		public TextView name;
		public TextView title;
		public TextView content;
		public TextView renqi;
		public TextView location;
		public TextView kebaoming;
		public TextView baoming_num;
		public TextView zan_num;
		public TextView publish_time;
		public Button button;
		public ImageView catalogue;
		public ImageView avatar;
		public LinearLayout like_wrap;
	}
	
}
