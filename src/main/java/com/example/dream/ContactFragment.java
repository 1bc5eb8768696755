/*
 * Shows one contact list inside a tab, picked by state: 0 is the user's grouped friends (or
 * followed users), 1 is followers and 2 is recommended groups. loadMessage stores the state and
 * owning activity, then starts a background thread that runs getMessageList. That method fetches
 * JSON over HTTP, fills statuslist or grouplist, and posts message 4 to handler, which copies the
 * data into the lists the adapters display. For state 0 with user type 0, onCreateView builds an
 * expandable grouped list backed by friendGroupList; otherwise it builds a pull-to-refresh list
 * backed by listItem. Taps fetch details on a worker thread, open a user or group home screen and
 * finish the activity.
 */
package com.example.dream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.ContactAdapter;
import com.example.bean.FriendGroup;
import com.example.bean.GroupMessage;
import com.example.bean.UserMessage;
import com.example.dialog.BottomRemoveDialog;
import com.example.dialog.FriendAddGroupDialog;
import com.example.listener.MyOnTouchListener;
import com.example.util.ConfigParameter;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ContactFragment extends Fragment {
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Static, so every instance shares it: 1 means no list load is running, 0 means one is in
     * progress.
     */
    private static final AtomicInteger key=new AtomicInteger(1);
    ContactActivity activity;
    /**
     * Used only in the grouped friend-list layout.
     */
    private FriendGroupAdapter adapter; 
    FriendAddGroupDialog friendAddGroupDialog;
    /**
     * Used only in the flat pull-to-refresh layout.
     */
    ContactAdapter listItemAdapter;
    private AnimatedExpandableListView listView;
    
    private PullToRefreshListView mylistview;

    /**
     * listItem is what the flat adapter shows and is rewritten only by handler message 4.
     * statuslist is the staging list a background load fills, and grouplist is the staging list
     * for friendGroupList.
     */
    List<UserMessage> listItem = new ArrayList<UserMessage>();
    ArrayList<UserMessage> statuslist = new ArrayList<UserMessage>();
    ArrayList<FriendGroup> grouplist = new ArrayList<FriendGroup>();
    UserMessage userMessage;
    int nowmessageId = 0;

    /**
     * Selects which list this page loads and how taps behave (0, 1 or 2). Set by loadMessage,
     * which must run before onCreateView because that method reads activity.
     */
    int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CONTENT)) {
            	savedInstanceState
                        .getParcelableArrayList(KEY_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v;
        // The grouped layout is used only for state 0 when the logged-in user's type is 0; every
        // other case uses the flat pull-to-refresh list.
        if(state==0&&activity.declare.getUserMessage().getUserType()==0)
        {
            activity.declare.setContactmode(0);
        	v = inflater.inflate(R.layout.friend_list, container, false);
        	adapter = new FriendGroupAdapter(activity);
        	// The adapter keeps a reference to friendGroupList itself, so the in-place clear and
        	// addAll done by message 4 become visible after notifyDataSetChanged.
        	adapter.setData(friendGroupList);
        	listView = (AnimatedExpandableListView) v.findViewById(R.id.expand_listview);
        	listView.setDivider(null);
            listView.setGroupIndicator(null);
            listView.setAdapter(adapter);
            
        	
        }else{
        v = inflater.inflate(R.layout.contact_list, container, false);
        mylistview = (PullToRefreshListView) v.findViewById(R.id.contact_ListView);
        
        listItemAdapter =  new ContactAdapter(getActivity(),listItem);
        mylistview.setAdapter(listItemAdapter);
        mylistview.setPullToRefreshEnabled(true);
        
        // BOTH enables both gestures: pulling down reloads through message 1, and pulling up only
        // ends the refresh animation through message 0.
        mylistview.setMode(PullToRefreshBase.Mode.BOTH); 
        mylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.sendEmptyMessage(1);
            }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.sendEmptyMessage(0);
            }
        });
  
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
               // Taps are ignored while statuslist is empty. This covers the single placeholder
               // row shown for an empty result, and also any reload in progress, because
               // getMessageList clears statuslist first.
               if(statuslist.size()!=0){
                if(state==0){
                  activity.declare.setContactmode(0);
            	if(activity.declare.getUserMessage().getUserType()==0)
                { userMessage = listItem.get(position);}else{
            		// The refreshable list counts its header as position 0, so tapping the first
            		// data row gives position 1, which maps to listItem index 0.
            		userMessage = listItem.get(position -1);
            	}
            	final String url = "http://api.campus.example/json/getUserInf.action?user_id="+userMessage.getUser_id();
                // The HTTP call runs off the main thread. startActivity and finish are then called
                // from this worker thread once the profile is parsed.
                new Thread() {
                    @Override
                    public void run() {
              	String result = HttpFunction.getMessage(url,activity.client);
              	UserMessage um = JSONFunction.parseSingleUserMessage(result);
              	   Intent intent = new Intent(activity, UserHomeActivity.class);
              	   intent.putExtra("userMessage", um);
              	   intent.putExtra("returnTo", 1);
                   activity.startActivity(intent);
                   activity.overridePendingTransition(android.R.anim.fade_in,
                           android.R.anim.fade_out);
                   activity.finish();
                    }
                }.start();
                }
               else if(state==1){
                   userMessage = listItem.get(position -1);
                  activity.declare.setContactmode(1);
                   new Thread() {
                       @Override
                       public void run() {
                           String recurl = "http://api.campus.example/json/getGroup.action?type=one&user_id="
                                   + userMessage.getUser_id();
                           String result = HttpFunction.getMessage(recurl,activity.client);
                           GroupMessage gm;
                               gm = JSONFunction.parseSingleGroupMessage(result);
                           Intent intent = new Intent(activity, GroupHomeActivity.class);
                           intent.putExtra("groupMessage", gm);
                           intent.putExtra("returnTo", 1);

                           activity.startActivity(intent);
                           activity.overridePendingTransition(
                                   android.R.anim.fade_in,
                                   android.R.anim.fade_out);
                           activity.finish();
                       }
                   }.start();
                }else if(state==2){
                	
                	
                	   userMessage = listItem.get(position -1);
                	  activity.declare.setContactmode(2);
                       new Thread() {
                           @Override
                           public void run() {
                               String recurl = "http://api.campus.example/json/getGroup.action?type=one&user_id="
                                       + userMessage.getUser_id();
                               String result = HttpFunction.getMessage(recurl,activity.client);
                               GroupMessage gm;
                                   gm = JSONFunction.parseSingleGroupMessage(result);
                               Intent intent = new Intent(activity, GroupHomeActivity.class);
                               intent.putExtra("groupMessage", gm);
                               intent.putExtra("user_id", userMessage.getUser_id());
                               intent.putExtra("returnTo", 1);

                               activity.startActivity(intent);
                               activity.overridePendingTransition(
                                       android.R.anim.fade_in,
                                       android.R.anim.fade_out);
                               activity.finish();
                           }
                       }.start();
                	
                }
              }
            }
        });
        // A long press in state 0 or 1 opens the remove dialog, passing the state as its mode.
        // State 2 opens nothing, but the press is still consumed by returning true.
        AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                if(state==0){
                	int user_id = listItem.get(position - 1).getUser_id();
                	  BottomRemoveDialog.getCancelFollowDialog(activity, user_id,0);
                }
                else if(state==1){
                	int user_id = listItem.get(position -1).getUser_id();
                	  BottomRemoveDialog.getCancelFollowDialog(activity, user_id,1);
                }
              
                return true;
            }

        };
        // Set on the inner ListView from getRefreshableView, not on the pull-to-refresh wrapper.
        mylistview.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
        }
        return v;
    }

    /**
     * The state and activity are assigned before the thread starts, so getMessageList reads the
     * new values.
     */
    public void loadMessage(int state, ContactActivity activity) {
        this.state =  state;
        this.activity = activity;
        new Thread() {
            @Override
            public void run() {
                // wait until no other fragment is loading its list, and take the turn
                while(!key.compareAndSet(1, 0))
                {
                	
                }
                getMessageList();
            }
        }.start();
        
    }

    /**
     * Performs blocking network calls, so it must run off the main thread. It clears the flag at
     * the start and sets it back to 1 after posting message 4.
     */
    public void getMessageList() {
    	key.set(0);
        // Cleared before refilling so a reload replaces the rows instead of appending to them.
        statuslist.clear();
        if(state==0){
        	if(activity.declare.getUserMessage().getUserType()==0){
        		String url = "http://api.campus.example/json/getAllUserGroupAndUser.action";

          	    String result = HttpFunction.getMessage(url,activity.client);
          	    grouplist.clear();
                // the first two groups are the "new friend" and "new group" entries
                FriendGroup  fg = new FriendGroup();
                // Gives the placeholder group an empty user list so the union loop below can read
                // it. The same object fills both of the first two slots.
                fg.setUserMessageList(new ArrayList<UserMessage>());
                grouplist.add(fg);
                grouplist.add(fg);
                List<FriendGroup>  list = JSONFunction.parseFriendGroupListMessage(result);
                 // If parsing yields null, only the two placeholder groups remain.
                 if(list!=null)
                grouplist.addAll(list);
                 activity.friendList.clear();
                 // Collects every user across all groups into a set, so a user listed in several
                 // groups appears once in activity.friendList. Duplicates are detected by
                 // UserMessage's equals and hashCode, and the set does not keep group order.
                 HashSet<UserMessage> hashSet=new HashSet<UserMessage>();
                 for(FriendGroup friendGroup:grouplist){
                 hashSet.addAll( friendGroup.getUserMessageList());}
                 activity.friendList.addAll(hashSet);
                 // friendGroupList still holds the previous contents at this point; it is only
                 // refilled when handler processes message 4.
                 activity.declare.setGroupList(friendGroupList);
        	}else{
                String url = "http://api.campus.example/json/getFollowingUser.action";
                String result = HttpFunction.getMessage(url,activity.client);
                statuslist
                .addAll(JSONFunction.parseFriendMessageList(result));
                for(UserMessage se:statuslist){
                    // Each row is tagged with the kind of list it came from: 0, 1 or 2 here, and 3
                    // for the empty-list placeholder.
                    se.setContactType(0);
                }
        	}
        }else if(state==1){
            String url = "http://api.campus.example/json/getFollowedUser.action";
            String result = HttpFunction.getMessage(url,activity.client);
            statuslist
            .addAll(JSONFunction.parseFriendMessageList(result));
            for(UserMessage se:statuslist){
                se.setContactType(1);
            }
        }else if(state==2){
            String url = "http://api.campus.example/json/getRecommendedGroups.action";
            String result = HttpFunction.getMessage(url,activity.client);
            statuslist.addAll(JSONFunction.parseRecommendGroupList(result));
            for(UserMessage se:statuslist){
                se.setContactType(2);
            }
        }
        
        // Posts the results to handler's thread before releasing the flag, so the next load cannot
        // start until these results are queued.
        handler.sendEmptyMessage(4);
        key.set(1);
    }

    /**
     * Created with the looper of the thread that constructs the fragment. Message codes: 1
     * reloads, 0 ends the refresh animation, 4 applies loaded data, and 10 or 11 expand or
     * collapse the group whose index is an Integer in msg.obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadMessage(state, activity);
                System.out.println("已刷新");
            } else if (msg.what == 0) {
                mylistview.onRefreshComplete();
            } else if (msg.what == 4) {
                // Uses the same condition as onCreateView, so the branch matches whichever layout
                // was inflated.
                if(state==0&&activity.declare.getUserMessage().getUserType()==0){
                	friendGroupList.clear();
                	friendGroupList.addAll(grouplist);
                	// Expands group 0 only when at least one group exists.
                	if(friendGroupList.size()!=0)
                	listView.expandGroup(0);
                    adapter.notifyDataSetChanged();
                	
                }else{
                listItem.clear();
                if (statuslist.size() != 0) {
                    listItem.addAll(statuslist);
                } else {
                    // An empty result shows a single placeholder row of contact type 3 instead of
                    // a blank list.
                    UserMessage um = new UserMessage();
                    um.setContactType(3);
                    listItem.add(um);
                }
                listItemAdapter.notifyDataSetChanged();
                mylistview.onRefreshComplete();}
            }else if(msg.what==10){
            	Integer num=(Integer) msg.obj;
            	// Only the expand flag is changed here. getGroupView reads the flag to choose
            	// between the down-arrow and side-arrow icons.
            	friendGroupList.get(num).setExpand(true);
            	
            
            	 adapter.notifyDataSetChanged();
            }else if(msg.what==11){
            	Integer num=(Integer) msg.obj;
            	friendGroupList.get(num).setExpand(false);
            	
            
            	 adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Backing list for FriendGroupAdapter. Indexes 0 and 1 are the fixed entry rows, and real
     * groups start at index 2.
     */
    public  List<FriendGroup> friendGroupList = new ArrayList<FriendGroup>();
    /**
     * Adapts friendGroupList to the animated expandable list. Rows 0 and 1 are fixed action rows,
     * and every later row is a friend group whose children are users.
     */
    private class FriendGroupAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<FriendGroup> items;

        public FriendGroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<FriendGroup> items) {
            this.items = items;
        }

        @Override
        public UserMessage getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).getUserMessageList()
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
        	
            // Declared final so the click listener below captures the user bound to this row.
            final UserMessage userMessage = getChild(groupPosition,
                    childPosition);

            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(
                        R.layout.friend_block, parent, false);
                holder.name = (TextView) convertView
                        .findViewById(R.id.message_name);
                holder.picture = (ImageView) convertView
                        .findViewById(R.id.message_avatar);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // A new listener is attached on every bind, so a recycled view opens the user it
            // currently shows rather than the user it showed before.
            convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new Thread() {
						@Override
						public void run() {
					String url = "http://api.campus.example/json/getUserInf.action?user_id="+userMessage.getUser_id();
                 	String result = HttpFunction.getMessage(url,activity.client);
                 	UserMessage um = JSONFunction.parseSingleUserMessage(result);
                 	   Intent intent = new Intent(activity, UserHomeActivity.class);
                 	   intent.putExtra("userMessage", um);
                 	   intent.putExtra("returnTo", 1);
                       activity.startActivity(intent);
                       activity.overridePendingTransition(android.R.anim.fade_in,
                               android.R.anim.fade_out);
                       activity.finish();
						}
					}.start();
				}
            	
            });

            holder.name.setText(userMessage.getUser_name());
            String avatarString = userMessage.getPicture_path();
            // The server path that marks a user without an avatar; it is shown with the default
            // drawable instead of being loaded.
            String nullString =  "images/avatar/null";
            if (!avatarString.equals(nullString)) {
                // Avatar paths are relative, so the host is prefixed before the image is loaded.
                String url = "http://api.campus.example/" + avatarString;
                ImageLoader.getInstance().displayImage(url,
                		holder.picture,
                        ConfigParameter.avatarOptions);
            } else {
            	holder.picture
                        .setImageResource(R.drawable.default_avatar);
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).getUserMessageList().size();
        }

        @Override
        public FriendGroup getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            GroupHolder holder=new GroupHolder();;
           
                // Positions 0 and 1 ignore their group data and inflate fixed action rows. Group
                // views are inflated fresh on every call rather than reused from convertView.
                if (groupPosition == 0) {
                    convertView = inflater.inflate(R.layout.new_friend_block, parent,
                            false);
                     convertView.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, AddFriendActivity.class);
		                    activity.declare.setInviteDetailReturnTo(1);
		                    activity.startActivity(intent);
		                    activity.overridePendingTransition(android.R.anim.fade_in,
		                            android.R.anim.fade_out);
		                    activity.finish();
 
						
						}
                    	 
                     });
                     
                } else if (groupPosition == 1) {
                    convertView = inflater.inflate(R.layout.new_group_block,
                            parent, false);
                    
                    convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							 // The dialog receives this fragment along with the activity.
							 friendAddGroupDialog = new FriendAddGroupDialog(activity, ContactFragment.this
				                      );
				              friendAddGroupDialog.show();
						}
                    	
                    });
                } else {
                	FriendGroup item =  getGroup(groupPosition);
                    
                    convertView = inflater.inflate(R.layout.friend_group_block, parent,
                            false);
                        ImageView imv =  (ImageView) convertView
                                .findViewById(R.id.message_mark);
                        if(item.isExpand())
                            imv.setImageResource(R.drawable.arrowdown_grey);
                        else
                        	 imv.setImageResource(R.drawable.arrowfront_grey);
                        holder.name = (TextView) convertView
                                .findViewById(R.id.message_name);
                        holder.num = (TextView) convertView
                                .findViewById(R.id.group_friend_num);

                        holder.name.setText(item.getGroupName());
                        holder.num.setText(item.getUserMessageList().size() + "");
                        
                        // The touch listener receives the group's position, the list view, the
                        // group and this fragment.
                        convertView.setOnTouchListener(  new MyOnTouchListener(groupPosition, listView, activity,item,ContactFragment.this));
                   
                }
                
             return  convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * Used only within a single getGroupView call.
     */
    private static class GroupHolder {
        TextView name;
        TextView num;
    }

    /**
     * Stored as the tag of a recycled child view so later binds skip the findViewById lookups.
     */
    private static class ChildHolder {
        TextView name;
        ImageView picture;
    }

}
