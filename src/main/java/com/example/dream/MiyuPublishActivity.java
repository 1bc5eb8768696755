/*
 * Lets the user write a post for the group in the group_id extra and submit it. A publish click
 * hides the keyboard and rejects empty or all-space text with a toast. Otherwise it posts 2 to
 * show the loading dialog and sends the URL-encoded text on a worker thread. The parsed reply
 * posts 3 on success, which returns RESULT_OK so the wall reloads, or 4 on failure, which keeps
 * the user here to try again.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bean.NewCheckMessage;
import com.example.dialog.MyDialog;
import com.example.listener.InputListener;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class MiyuPublishActivity extends MyActivity implements View.OnClickListener
{
	EditText content;
	String contentString;
	Declare declare;
	HttpClient client;
	int group_id;
	public ProgressDialog myDialog;	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, so the caller has to pass group_id.
		group_id = getIntent().getExtras().getInt("group_id");
		setContentView(R.layout.miyu_publish);
		declare = (Declare)getApplicationContext();
		client = declare.getClient();
		findViewById(R.id.miyu_publish_arrowback).setOnClickListener(this);
		findViewById(R.id.miyu_publish_fabu).setOnClickListener(this);
		content = (EditText)findViewById(R.id.miyu_publish_content);
		content.setOnFocusChangeListener(new InputListener());
		declare.setActiveMenu(MiyuPublishActivity.this);
		// Registering handler with the application object lets code outside this activity post to
		// it, such as code 10.
		declare.setHandler(handler);

	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key reuses the arrow's click, so leaving always returns RESULT_CANCELED and
			// the wall does not reload.
			findViewById(R.id.miyu_publish_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.miyu_publish_arrowback:
			Intent intent = new Intent(MiyuPublishActivity.this, MiyuActivity.class);
			setResult(RESULT_CANCELED,intent);
			finish();
			break;
		case R.id.miyu_publish_fabu:
			InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
		    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);    
			contentString = content.getText().toString();
			// The empty check runs first; text such as "   " passes it and is then rejected by the
			// all-space check.
			if(contentString.equals(""))
			{
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				return;			
			}
			else if(!FormatCheck.notAllSpace(contentString))
			{
				Toast.makeText(getApplicationContext(), "内容不能为全空格", Toast.LENGTH_SHORT).show();
				return;	
			}
			else
			{
				// The dialog is created on the UI thread before the request starts, so the result
				// messages 3 and 4 have a dialog to dismiss.
				handler.sendEmptyMessage(2);
				new Thread(){
					public void run(){
						String url = "http://dream.example/json/pubTweet.action?";
						url = url + "group_id=" + group_id;
						// 内容需编码后才能放入查询串
						String encodedContent;
						try
						{
							// Encoding keeps the text from breaking the query string: a space
							// becomes "+" and "&" becomes "%26". UTF-8 is always supported, so the
							// catch falls back to the raw text.
							encodedContent = URLEncoder.encode(contentString, "UTF-8");
						}
						catch (UnsupportedEncodingException e)
						{
							encodedContent = contentString;
						}
						url = url + "&content=" + encodedContent;
						String result = HttpFunction.getMessage(url, client);
						NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
						// A parsed reply posts a result: errorType 0 means success and any other
						// value means failure. A null parse posts nothing.
						if(cm != null)
						{
							if( cm.getErrorType() == 0 )
							{
								handler.sendEmptyMessage(3);
							}
							else
							{
								handler.sendEmptyMessage(4);
							}
						}
					}
				}.start();
			}
				
		
		}
	}

	@SuppressLint("NewApi") public Handler handler = new Handler(){  
		public void handleMessage(Message msg) 
		{  
			if (msg.what ==0)
			{
				myDialog.dismiss();
			}
			
			else if ( msg.what == 2){
				myDialog = new MyDialog(MiyuPublishActivity.this);
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}
			else if(msg.what == 3)
			{
				Toast.makeText(getApplicationContext(), "发布成功",Toast.LENGTH_SHORT).show();
				if(myDialog.isShowing())		
					myDialog.dismiss();
				Intent intent = new Intent(MiyuPublishActivity.this,MiyuActivity.class);
				// RESULT_OK is what makes MiyuActivity reload the wall.
				setResult(RESULT_OK,intent);
				finish();
			}
			else if(msg.what == 4)
			{
				Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
				if(myDialog.isShowing())		
					myDialog.dismiss();
			}
			else if (msg.what == 10){
				  Toast.makeText(MiyuPublishActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
				  if(myDialog.isShowing())		
					  myDialog.dismiss();
			}
		} 
	}; 
}
