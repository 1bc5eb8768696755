/*
 * Plays a demo video streamed from a fixed URL in a VideoView with visible media controls,
 * starting as soon as the screen is created. The back arrow and the back key both start
 * AboutUsActivity and finish this activity.
 */
package com.example.dream;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.util.Declare;

public class FunctionShowActivity extends MyActivity implements
        View.OnClickListener
{

	Declare declare;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		declare = (Declare) getApplicationContext();
		declare.getClient();
		declare.setActiveMenu(this);

		setContentView(R.layout.about_us);
		findViewById(R.id.me_settings_arrowback).setOnClickListener(this);
		VideoView vv = (VideoView) findViewById(R.id.videoView1);
		
		String url = "http://media.example/demo.avi";
		
		vv.setVideoURI(Uri.parse(url));

		MediaController mc = new MediaController(this);
		mc.setVisibility(View.VISIBLE);
		vv.setMediaController(mc);

		// Playback is requested at once; the VideoView starts once the stream is ready.
		vv.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// super.onKeyDown still runs after this click.
			this.findViewById(R.id.me_settings_arrowback).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.me_settings_arrowback:
			Intent intent = new Intent(FunctionShowActivity.this,
			        AboutUsActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
			        android.R.anim.slide_out_right);
			FunctionShowActivity.this.finish();
			break;
		}
	}

}
