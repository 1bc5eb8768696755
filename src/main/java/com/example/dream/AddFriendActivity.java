/*
 * Lists pending friend requests and confirms one when its row is tapped. A worker thread fetches
 * the unconfirmed list into newfriendList, and handler code 4 copies it into friendList, the list
 * the adapter shows, on the UI thread. Each tap starts another thread that sends the confirmation.
 * On success the row is removed and a success toast shown; on a server error its message is
 * toasted. The handler is also registered on the shared Declare object, and its other codes show
 * the loading dialog, hide it or toast a network error.
 */
package com.example.dream;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.AddFriendAdapter;
import com.example.bean.NewCheckMessage;
import com.example.bean.UserMessage;
import com.example.dialog.MyDialog;
import com.example.listener.AddFriendListener;
import com.example.util.Declare;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class AddFriendActivity extends MyActivity{
    /**
     * Backs the adapter; it is only changed on the UI thread, by handler code 4 and by the posted
     * removal after a confirmation.
     */
    public List<UserMessage>  friendList=new ArrayList<UserMessage>();
    /**
     * Replaced on the fetch thread, then copied into friendList by code 4, so the adapter keeps
     * its original list object and only its contents change.
     */
    List<UserMessage> newfriendList=new ArrayList<UserMessage>();
    Declare declare;
    ListView lv;
    public HttpClient client;
    public AlertDialog theDialog;
    public AddFriendAdapter addAdapter;
    public EditText contentView;
    public ProgressDialog myDialog;
    /**
     * Codes: 0 hides the loading dialog and refreshes, 1 shows it, 2 hides it and toasts msg.obj
     * as an error, 3 refreshes, hides it and toasts success, 4 swaps in the fetched list, 10
     * toasts a network error, 30 hides the dialog.
     */
    public Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
            	if(myDialog.isShowing()){
            		myDialog.dismiss();
            	}
            	addAdapter.notifyDataSetChanged();
            }
            else if(msg.what==1){
            	// The custom layout is set after show(), because the dialog builds its own content
            	// when first shown and would replace a layout set earlier.
            	myDialog.show();
            	myDialog.setContentView(R.layout.loading_process_dialog_anim);
            }
            else if(msg.what==2){
            	String errorMessage=(String)msg.obj;
            	if(myDialog.isShowing()){
            		myDialog.dismiss();
            	}
				Toast toast=Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
				toast.show();
            }
            else if(msg.what==3){
            	addAdapter.notifyDataSetChanged();
            	if(myDialog.isShowing()){
            		myDialog.dismiss();
            	}
				Toast toast=Toast.makeText(getApplicationContext(), "添加好友成功", Toast.LENGTH_SHORT);
				toast.show();
            }
            else if(msg.what==4){
            	friendList.clear();
            	friendList.addAll(newfriendList);
            	addAdapter.notifyDataSetChanged();
            }
            else if(msg.what==10){
        		Toast.makeText(AddFriendActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
        		if(myDialog.isShowing()){
        			myDialog.dismiss();
        		}
        	}
        	else if(msg.what==30){
        		if(myDialog.isShowing()){
        			myDialog.dismiss();
        		}
        	}
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_friend);
        AddFriendListener addlistener=new AddFriendListener();
        myDialog=new MyDialog(this);
        findViewById(R.id.add_friend_arrowback).setOnClickListener(addlistener);
        declare=(Declare)getApplicationContext();
        declare.setActiveMenu(this);
        declare.setHandler(handler);
        client=declare.getClient();
        addAdapter=new AddFriendAdapter(this,friendList);
        lv=(ListView) findViewById(R.id.new_friend_list);
        lv.setAdapter(addAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final UserMessage friend=friendList.get(position);
				// The tapped friend's id goes into the confirm URL with type=yes; the request and
				// parsing run on a new thread, off the UI thread.
				final String url="http://api.dream.example/json/confirmFriend.action?user_id="+friend.getUser_id()+"&type=yes";
				new Thread(){
					public void run(){
				String result=HttpFunction.getMessage(url, client);
		        NewCheckMessage cm=JSONFunction.parseNewCheckMessage(result);
				// If parsing gives null, nothing is sent to the handler and the list stays as it
				// was.
				if(cm!=null){
			        if(cm.getErrorType()==0){
			        	// The removal is queued on the same handler before message 3, so the row
			        	// is already gone when the refresh and success toast run.
			        	handler.post(new Runnable(){
			        		public void run(){
			        			friendList.remove(friend);
			        			addAdapter.notifyDataSetChanged();
			        		}
			        	});
			        	Message msg=handler.obtainMessage();
			        	msg.what=3;
			        	msg.sendToTarget();
			        }
			        else{
			        	Message msg=handler.obtainMessage();
			        	msg.obj=cm.getErrorMessage();
			        	msg.what=2;
			        	msg.sendToTarget();
			        }
				}
					}
				}.start();
			}        	
        });
        // The initial load runs on a worker thread; its result reaches the UI only through code 4.
        new Thread(){
        	public void run(){
        		getNewFriendList();
        	}
        }.start();
    }
    
    
    public void getNewFriendList() {
        String url="http://api.dream.example/json/getUnconfirmedFriends.action";
        String result=HttpFunction.getMessage(url, client);
        newfriendList=JSONFunction.parseFriendMessageList(result);
        handler.sendEmptyMessage(4);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first runs the back arrow's click listener; the event is still passed to
        // super afterwards.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            findViewById(R.id.add_friend_arrowback).performClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
