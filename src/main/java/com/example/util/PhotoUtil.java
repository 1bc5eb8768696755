package com.example.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picture helpers: pick a picture from the gallery, cropped into a file of the cache folder
 * (FileUtil.cacheFile) that the upload code reads, and the round avatar.
 */
public class PhotoUtil {
	/** requestCode of the pick-and-crop; onActivityResult reads the cropped file on RESULT_OK */
	public static final int CROP_REQUEST = 3;
	/** the cropped avatar, uploaded by sendRegFormToServer and sendUserFormToServer */
	public static final String AVATAR_FILE = "newavatar.png";
	/** the cropped event picture, uploaded with uploadPictureToServer */
	public static final String EVENT_FILE = "newevent.png";

	/** square avatar into /sdcard/dream/newavatar.png */
	public static void startAvatarZoom(Activity activity) {
		// A 1:1 crop scaled to 300x300 pixels.
		startZoom(activity, AVATAR_FILE, 1, 1, 300, 300);
	}

	/** event picture (4:3) into /sdcard/dream/newevent.png */
	public static void startEventZoom(Activity activity) {
		// The 4:3 aspect matches 640x480, so scaling to the output size does not stretch the crop.
		startZoom(activity, EVENT_FILE, 4, 3, 640, 480);
	}

	private static void startZoom(Activity activity, String fileName, int aspectX, int aspectY, int outputX, int outputY) {
		// Each kind of picture has one fixed file name, so a new crop replaces the last one, and
		// readers find it under the same name.
		File out = new File(FileUtil.cacheFile, fileName);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The picture comes back only in the EXTRA_OUTPUT file. The result intent may carry no
		// data, as the tests' empty result shows.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		// The answer arrives in the caller's onActivityResult under CROP_REQUEST.
		activity.startActivityForResult(intent, CROP_REQUEST);
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside; null stays null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: a 400x300 bitmap gives side 300, left 50 and top 0, so 50 pixels are cut from
		// each side.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clear to full transparency, so everything outside the oval keeps alpha 0.
		canvas.drawARGB(0, 0, 0, 0);
		// This oval is the mask. It must be drawn before the xfermode is set.
		canvas.drawOval(new RectF(0, 0, side, side), paint);
		// SRC_IN keeps the source only where the destination already has alpha, so only the disc
		// survives.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source rect is the centred square and the destination has the same size, so nothing
		// is scaled.
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
