package com.example.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.example.dream.R;
import com.example.util.ConfigParameter;
import com.example.util.PhotoUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal Image Loader callback that fills the ImageView given to the constructor. A loaded
 * image is drawn as a round bitmap. On failure the default_avatar resource is rounded and shown
 * instead. Start and cancel do nothing.
 */
public class DetailAvatarListener implements ImageLoadingListener{
	/**
	 * Target set in the constructor; the callbacks ignore their own view argument.
	 */
	ImageView imv ;
	public DetailAvatarListener(ImageView imv) {
		this.imv = imv;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Resources come from the static ConfigParameter.declare, which must already be set when a
		// load fails.
		Bitmap avatar = BitmapFactory.decodeResource(ConfigParameter.declare.getResources(), R.drawable.default_avatar);
    	avatar = PhotoUtil.toRoundBitmap(avatar);
		imv.setImageBitmap(avatar);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Bitmap bp = PhotoUtil.toRoundBitmap(loadedImage);
		imv.setImageBitmap(bp);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
