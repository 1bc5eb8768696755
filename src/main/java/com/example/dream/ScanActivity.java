/*
 * Scans a QR code from the camera preview. The decoded text goes back to the caller as the extra
 * "result" with RESULT_OK; the back arrow returns RESULT_CANCELED instead. The camera opens in
 * onResume and is released in onPause. Preview needs both the camera and the SurfaceView's
 * surface, so whichever of onResume and surfaceCreated comes second starts it, using hasSurface
 * and camera != null to tell. Each preview frame goes to onPreviewFrame, which releases the camera
 * and finishes on the first frame that decodes.
 */
package com.example.dream;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.example.util.Declare;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：解出相机预览帧里的二维码，文字以"result"返回
 */
public class ScanActivity extends MyActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Declare declare;
	Camera camera;
	SurfaceHolder holder;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume reads it to decide whether preview
	 * can start yet.
	 */
	boolean hasSurface = false;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	QRCodeReader reader = new QRCodeReader();

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 10 is handled; any other message posted here through Declare is ignored.
			if (msg.what == 10) {
				Toast.makeText(ScanActivity.this, "当前网络不畅，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_page);
		declare = (Declare) getApplicationContext();
		declare.setActiveMenu(this);
		declare.setHandler(handler);
		holder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.scan_arrowback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when the camera cannot be connected; the catch
			// below handles that.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Releases the camera if it opened before a later step threw, and leaves it null so
			// the other callbacks skip it.
			stopCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause and opened again in the next onResume.
		stopCamera();
		super.onPause();
	}

	/** 预览要等到SurfaceView的surface建好之后 */
	void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void stopCamera() {
		if (camera != null) {
			// The callback is cleared before stopping so no frame reaches onPreviewFrame during
			// release; setting camera to null makes a second call do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// camera is null once stopCamera has run, so a frame delivered after release is dropped.
		if (data == null || camera == null) {
			return;
		}
		// 预览帧是NV21，前 width*height 字节即亮度
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			// The crop covers the whole frame from 0,0, and false means the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The camera stops before finish so no later frame can decode and set a second result.
			stopCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException | IllegalArgumentException e) {
			// 这一帧里没有可读的二维码，等下一帧
		} finally {
			// reset runs after every attempt, success or failure, so no state carries into the
			// next frame.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// If onResume already opened the camera, preview starts here; otherwise onResume starts it
		// later.
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
		// Losing the surface also releases the camera; onResume opens it again.
		stopCamera();
	}
}
