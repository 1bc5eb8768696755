/*
 * Shows another user's profile: it reads a UserMessage and a return value from the launching
 * intent, fills in the avatar, name and signature, and lists that user's joined events in a
 * ListView through HomeEventAdapter. The add-friend control is hidden on the viewer's own profile
 * or when the viewer's user type is 1. Otherwise it shares one UserHomeListener with the back
 * arrow and the joined and published tabs. Empty event lists get a placeholder row with home_type
 * -1, and taps on that row are ignored. Tapping a real event saves this profile in Declare, opens
 * DetailActivity and finishes.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.HomeEventAdapter;
import com.example.bean.EventMessage;
import com.example.bean.UserMessage;
import com.example.listener.DetailAvatarListener;
import com.example.listener.UserHomeListener;
import com.example.util.ConfigParameter;
import com.example.util.Declare;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class UserHomeActivity extends MyActivity {
	public UserMessage um ;
	/**
	 * Rows shown by the list, created in the constructor so onCreate can fill it before building
	 * the adapter; item clicks index into it by position.
	 */
	public List<EventMessage> eventlist;
	public HomeEventAdapter adapter ;
	public HttpClient client;
	Declare declare;
	/**
	 * Read from the "returnTo" extra and handed to Declare together with um before an event detail
	 * is opened.
	 */
	public int returnTo;
	public ProgressDialog myDialog;

	public UserHomeActivity(){
		eventlist = new ArrayList<EventMessage>();
		
	}
	
	/**
	 * Main-thread handler keyed on msg.what: 2 and 4 toast that a friend request was sent or a
	 * friend removed, 3 toasts the error text carried in msg.obj, 10 reports a slow network and
	 * closes myDialog if it is showing, and 1 does nothing.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
			
				
			}else if(msg.what ==2){
				Toast.makeText(UserHomeActivity.this, "好友请求已发送", Toast.LENGTH_SHORT).show();
			}else if(msg.what ==3){
				
				String errorMessage = (String)msg.obj;
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

			}else if(msg.what==4){
				Toast.makeText(UserHomeActivity.this, "您已删除该好友", Toast.LENGTH_SHORT).show();
			}else if(msg.what ==10){
				Toast.makeText(UserHomeActivity.this, "当前网络不畅，请稍后再试",Toast.LENGTH_SHORT).show();
				if(myDialog.isShowing()){
					myDialog.dismiss();
				}
			}
			
		};
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homepage_person);

		// The launching intent must carry extras, and "userMessage" must hold a UserMessage; a
		// missing "returnTo" reads as 0.
		um = (UserMessage)this.getIntent().getExtras().get("userMessage");
		
		returnTo = getIntent().getExtras().getInt("returnTo");

		declare = (Declare) getApplicationContext();
		client =declare.getClient();
		declare.setActiveMenu(this);

		UserHomeListener ul = new UserHomeListener(); // 公用一个listener

		findViewById(R.id.homepage_person_arrowback)
				.setOnClickListener(ul);

		
		TextView friend = (TextView)findViewById(R.id.add_friend);
		if(declare.getUserMessage().getUser_id()==um.getUser_id() || declare.getUserMessage().getUserType()==1){
			// INVISIBLE keeps the button's space in the layout.
			friend.setVisibility(View.INVISIBLE);
		}
		else{
			if(um.isFriend()){
				// Only the background differs between friends and non-friends; both cases use the
				// shared listener.
				friend.setBackgroundResource(R.drawable.personal_friend_delete);
				friend.setOnClickListener(ul);
			}else{
				friend.setOnClickListener(ul);
			}
		}
		
		ImageView avatarView = (ImageView)findViewById(R.id.homepage_person_avatar);
		   DetailAvatarListener dal=new DetailAvatarListener(avatarView); //为图片设定监听器
	       // The avatar's relative path is joined onto the server base URL and loaded
	       // asynchronously, and DetailAvatarListener receives the image for avatarView.
	       String pathString="http://danshi.example/"+um.getPicture_path();
	       ImageLoader.getInstance().loadImage(pathString, ConfigParameter.avatarOptions,dal);

		TextView name = (TextView)this.findViewById(R.id.homepage_person_username);
		name.setText(""+um.getUser_name());
		
		TextView sig = (TextView)this.findViewById(R.id.homepage_person_sig);
		// A signature that is null, empty or the literal text "null" shows a default placeholder
		// instead.
		if(um.getSignature() == null || um.getSignature().equals("")||um.getSignature().equals("null"))
			sig.setText("他没有设置签名");
		else{
			sig.setText(""+um.getSignature());
		}

		ListView lvListView = (ListView) findViewById(R.id.homepage_person_events);

		// These placeholders are added to um's own lists, so after this block both tabs have at
		// least one row, and home_type -1 marks them for the click handler.
		if(um.getPubeventlist().size() == 0 ){
			EventMessage em = new EventMessage();
			em.setHome_type(-1);
			um.getPubeventlist().add(em);
		}
		if(um.getJoineventlist().size() == 0 ){
			EventMessage em = new EventMessage();
			em.setHome_type(-1);
			um.getJoineventlist().add(em);
		}
		
		// Joined events form the initial tab; the published list is reached through the pub_event
		// button.
		eventlist.addAll(um.getJoineventlist());
		adapter = new HomeEventAdapter(this, eventlist);

		findViewById(R.id.homepage_person_join_event)
				.setOnClickListener(ul);
		findViewById(R.id.homepage_person_pub_event)
				.setOnClickListener(ul);

		lvListView.setAdapter(adapter);

		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Placeholder rows carry no event, so a click on one does nothing.
				if(eventlist.get(position).getHome_type()==-1){
					return ;
				}
				
				int event_id = eventlist.get(position).getEvent_id();
				
				// State goes into Declare because finish() below discards this activity and its
				// fields.
				declare.setUserHomeUser(um);
				declare.setUserHomeReturnTo(returnTo);
				
				Intent intent = new Intent(UserHomeActivity.this,
						DetailActivity.class);
				intent.putExtra("event_id", event_id);
				
				declare.setDetailreturnTo(3);
				startActivity(intent);

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

				finish();
		
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 设置按下返回键的监听
		// The back key is routed through the back arrow's click so both use the same listener
		// logic; the key event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.homepage_person_arrowback)
			.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

}
