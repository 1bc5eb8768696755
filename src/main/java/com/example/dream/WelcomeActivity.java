/*
 * Shows a splash screen, resets the shared application state, and after two seconds decides which
 * screen comes next. onCreate puts a placeholder user into the shared Declare object and shows the
 * cached splash image if there is one. It also sets up the local tables. A background thread then
 * fetches init data. If credentials were saved, it logs in again, copies the returned profile into
 * Declare and may queue a download of a newer splash image. The result opens the guide, login or
 * main screen, and then this activity finishes.
 */
package com.example.dream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.bean.CacheStatus;
import com.example.bean.InitMessage;
import com.example.bean.LoginMessage;
import com.example.bean.NewCheckMessage;
import com.example.bean.UserMessage;
import com.example.dialog.QuitDialog;
import com.example.sqllite.DBManager;
import com.example.util.ConfigParameter;
import com.example.util.Declare;
import com.example.util.FileUtil;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.example.util.MyClient;
import com.example.util.MyReceiver;
import com.example.util.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.HttpClient;

public class WelcomeActivity extends MyActivity {
	/**
	 * Created here and handed to Declare so later screens reuse it; the background thread sends
	 * every request through it.
	 */
	HttpClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);  
		
		MobclickAgent.updateOnlineConfig(this);
		client=MyClient.getHttpClient();
		// Declare is the application object; it has to be assigned before ConfigParameter and the
		// setters below can use it.
		declare = (Declare) getApplicationContext();
		ConfigParameter.declare=declare;
		MyReceiver.jpushOpen=0;
        declare.setActiveMenu(this);
        declare.setClient(client);
		declare.setJpush_state(0);
		// Every launch starts with a placeholder user whose id is -1 and message count is 0. The
		// login path below overwrites the id and profile fields only when login succeeds.
		UserMessage tmp=new UserMessage();
		tmp.setUser_id(-1);
		tmp.setMessageNum(0);
		declare.setUser(tmp);
		declare.setMainmode(1);
		declare.setOpen(true);
		FileUtil.initialCachefile();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);   
		// If no cached image exists, picTime is reset to 0. Any positive server picture time then
		// counts as newer and triggers a download.
		File file=new File(FileUtil.cacheFile,"loadingPic.png");
		if(file.exists())
		{	  
			Bitmap bmBitmap=FileUtil.getMyBitmap(file);
			ImageView iv=(ImageView) findViewById(R.id.loadingBackground);
		    iv.setImageBitmap(bmBitmap);
		}
		else
		{
			SharedPreferences.Editor etEditor=sp.edit();
  		    etEditor.putLong("picTime", 0);
             etEditor.commit(); 
		}
  		
  		DBManager dm =new DBManager(this);//数据库管理类
  		dm.initTable();//初始化数据表
  		dm.closeDB();//关闭数据库
  		
        CacheStatus cs = new CacheStatus();
        declare.setCacheStatus(cs);
       
    	um = new UpdateManager(this);
    	declare.setUpdateManager(um);
    	// On success the bitmap is saved as the cached loadingPic and picTime is stored, so the
    	// next launch shows it. If saving throws, picTime is not written, so the older time stays
    	// and the download is repeated next time.
    	ilistener=new ImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
						FileUtil.saveMyBitmap(loadedImage,"loadingPic"); 	
						SharedPreferences.Editor etEditor=sp.edit();
			  		    etEditor.putLong("picTime", picTime);
			             etEditor.commit(); 
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
    		
    	};
    	
    	// Queued through runOnUiThread by the worker; ImageLoader reports the loaded bitmap to
    	// ilistener.
    	downloadPic=new Runnable()
    	{
    		public void run() {
    			ImageLoader.getInstance().loadImage("http://campus-app.example/images/boot/boot_image.png", ilistener);   					
            }
    	};
        // Runs off the main thread. The requests run strictly in order: init data, then login,
        // then the splash picture time, which is fetched only after a successful login.
        Runnable action = new Runnable(){
        	
            public void run() {
            	TelephonyManager tm=(TelephonyManager)WelcomeActivity.this.getSystemService(TELEPHONY_SERVICE);
        		String url="http://campus-app.example/json/init.action?deviceToken="+tm.getDeviceId();
        		String result=HttpFunction.getMessage(url,client);
        		InitMessage initMessage=JSONFunction.parseInitMessage(result);
        		// When parsing yields null, Declare keeps whatever InitMessage it already held.
        		if(initMessage!=null)
        		{
        			declare.setInitMessage(initMessage);
        		}
            	boolean islogin=false;
            	// Auto-login runs only when ISCHECK was saved as true; the stored name and
            	// password go into the query string.
            	if(sp.getBoolean("ISCHECK", false))
            	{
            		String user_name = sp.getString("user_name", "");
            		String user_password = sp.getString("user_password", "");   
            		url="http://campus-app.example/json/login.action?user_name="+user_name+"&user_password="+user_password+"&type=individual";
            		result=HttpFunction.getMessage(url,client);
            		LoginMessage loginMessage=JSONFunction.parseLoginMessage(result,client);
            		if(loginMessage!=null)
            		{
            			// Only errorType 0 counts as success. Any other value, or a null reply,
            			// leaves islogin false, and the user goes to the login screen unless this
            			// is the first launch.
            			if(loginMessage.getErrorType()==0)
            			{
            				url="http://campus-app.example/json/loadBootGraghTime.action";
            				result=HttpFunction.getMessage(url,client);
            				NewCheckMessage ncm=JSONFunction.parseNewCheckMessage(result);
            				if(ncm!=null)
            				{
            					if(ncm.getErrorType()==0)
	            		    	{
	            					// Example: stored picTime 0 and server time 1000 gives 1000 >
	            					// 0, so the field becomes 1000 and the download is queued; the
	            					// listener stores 1000 later. Equal times download nothing.
	            					long oldPicTime=sp.getLong("picTime", 0);
	            					long newPicTime=ncm.getPicTime();
	            					if(newPicTime>oldPicTime)//如果图片有更新，则下载图片
	            					{
	            						picTime=newPicTime;
	            						runOnUiThread(downloadPic);	            						
	            					}      					
	            		    	}  
	            			}
            				// The picture-time check only decides the download; a failed or null
            				// check still counts as a successful login.
            				islogin=true;
            				declare.getUserMessage().setUser_id(loginMessage.getUser_id());
	            			declare.getUserMessage().setUser_gender(loginMessage.getGender());
			                declare.getUserMessage().setUser_name(loginMessage.getUsername());
			                declare.getUserMessage().setUser_phone(loginMessage.getTelephone());
			                declare.getUserMessage().setUser_avatar(loginMessage.getAvatar());
			                declare.getUserMessage().setSignature(loginMessage.getSignature());
			                declare.getUserMessage().setUserType(0);
			                
			                // Phone, mail and signature are read only to be written back
			                // unchanged, together with the credentials and the new user id, in one
			                // commit.
			                String phone=sp.getString("user_phone", "");
			                String mail=sp.getString("user_mail", "");
			                String signature=sp.getString("user_signature", "");
			                
			                SharedPreferences.Editor editor = sp.edit();
			                editor.putString("user_name", user_name);
			                editor.putString("user_password", user_password);
			                editor.putString("user_phone", phone);
			                editor.putString("user_mail", mail);
			                editor.putString("user_signature", signature);
			                editor.putBoolean("ISCHECK", true);
			                editor.putInt("user_id", loginMessage.getUser_id());
			                editor.commit();
            			}
            		}   
            	}
            	// isFirst defaults to true, so the guide screen wins over any login result until
            	// true is no longer stored there.
            	boolean firstLogin=sp.getBoolean("isFirst", true);
        		if(firstLogin) {
        			Intent i = new Intent(WelcomeActivity.this,  GuideActivity.class);   
            		startActivity(i); 
        		}
            	else if(!islogin) {
            		Intent i = new Intent(WelcomeActivity.this, LogActivity.class);
            		// The extra toast value 0 is passed to the login screen.
            		i.putExtra("toast", 0);
                    startActivity(i);
            	}
            	else {
                    Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(i);
                }
            	WelcomeActivity.this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
        			// Finishing removes the splash from the back stack, so Back on the next screen
        			// does not return here.
        			finish();
        		}
      
        };
        
        // The Handler belongs to the main thread and waits 2000 ms before starting the worker. The
        // splash therefore stays up at least two seconds plus the network time.
        new Handler().postDelayed(new Runnable() {
        	public void run() {
        		new Thread(action).start();
        	}
        }, 2000);
       

}  

    /**
     * Back is consumed and opens the quit dialog instead of closing the splash.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QuitDialog mybuilder=new QuitDialog(WelcomeActivity.this);
			mybuilder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
		
	
	/**
	 * Server time of the image being downloaded; the worker writes it before queuing the download,
	 * and the listener saves it once the bitmap is stored.
	 */
	long picTime;
	ImageLoadingListener ilistener;
	private SharedPreferences sp;
    Declare declare;
    Runnable downloadPic;
    public UpdateManager um;
}
