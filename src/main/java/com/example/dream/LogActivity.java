/*
 * Shows the login screen: a GIF plays first, then after 3000 ms it fades from 1.0 to 0.4 alpha
 * while the hidden login form fades in from 0 to 1 over 1500 ms. LogListener handles register,
 * submit and forgot-password clicks, and the handler registered with Declare receives the login
 * flow's codes. An intent extra "toast" equal to 1 shows a notice that the account was signed in
 * elsewhere, and the back key asks for confirmation instead of leaving.
 */
package com.example.dream;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.dialog.LixianDialog;
import com.example.dialog.MyDialog;
import com.example.dialog.QuitDialog;
import com.example.listener.InputListener;
import com.example.listener.LogListener;
import com.example.util.Declare;
import com.example.util.MyAnimation;

import org.apache.http.client.HttpClient;
import org.torbedex.gifview.GifView;

public class LogActivity extends MyActivity {

	GifView gf1;
	LinearLayout main_layout;
	public ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);

		// The dialog is created before the handler is registered, so an early code 1 can show it.
		myDialog = new MyDialog(this);
		declare = (Declare) getApplicationContext();
		client = declare.getClient();
		declare.setActiveMenu(LogActivity.this);
		declare.setHandler(handler);

		// getExtras() must not be null; a missing "toast" key defaults to 0 and shows nothing.
		int code = getIntent().getExtras().getInt("toast", 0);
		if(code==1){
			Toast.makeText(LogActivity.this,"您的账号已在别处登录，您已被迫下线", Toast.LENGTH_SHORT).show();
		}
		LogListener loglistener = new LogListener();
		findViewById(R.id.login_regnow).setOnClickListener(loglistener);
		findViewById(R.id.login_submit).setOnClickListener(loglistener);
		findViewById(R.id.login_forget_password).setOnClickListener(loglistener);

		EditText username = (EditText) findViewById(R.id.login_username);
		EditText password = (EditText) findViewById(R.id.login_password);

		username.setOnFocusChangeListener(new InputListener());
		password.setOnFocusChangeListener(new InputListener());

		// 设置gif动画
		gf1 = (GifView) findViewById(R.id.gif1);
		gf1.setMovieResource(R.drawable.login);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		// The form starts INVISIBLE rather than GONE, so its space is kept while the GIF plays and
		// the fade-in changes no layout.
		main_layout.setVisibility(View.INVISIBLE);
		
		Runnable runnable =new Runnable(){
			@Override
			public void run() {
				 MyAnimation.startHideAnimation(gf1, 1500, 1.0f, 0.4f);
				 MyAnimation.startShowAnimation(main_layout, 1500, 0.0f, 1.0f);
			}};
		Handler baHandler = new Handler();
		// The runnable runs on the main thread, so it can animate views directly.
		baHandler.postDelayed(runnable, 3000);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens QuitDialog, and returning true consumes the key so super never handles
			// it.
			QuitDialog builder = new QuitDialog(this);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Declare declare;
	HttpClient client;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				myDialog.dismiss();
			} else if (msg.what == 3) {
				String errorMessage = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
				myDialog.dismiss();
			} else if (msg.what == 1) {
				myDialog.show();
				myDialog.setContentView(R.layout.loading_process_dialog_anim);
			}

			// Code 10 opens LixianDialog here, whereas the other screens only show a toast.
			if (msg.what == 10) {
				if (myDialog.isShowing())
					myDialog.dismiss();
				LixianDialog builder = new LixianDialog(LogActivity.this);
				builder.create().show();
			} else if (msg.what == 30) {
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
		}
	};

}
