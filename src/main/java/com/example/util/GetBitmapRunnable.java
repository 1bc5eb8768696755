/*
 * Downloads one bitmap through HttpFunction on whatever thread runs it; callers poll isReady
 * before reading getBitmap.
 */
package com.example.util;

import android.graphics.Bitmap;

import org.apache.http.client.HttpClient;

public class GetBitmapRunnable implements Runnable {

	String url;
	HttpClient client;

	private Bitmap bitmap;

	/**
	 * ready is written after bitmap, and the volatile write makes bitmap visible to any thread
	 * that then reads ready as true.
	 */
	private volatile boolean ready = false;

	public GetBitmapRunnable(String url, HttpClient client) {

		this.url = url;
		this.client = client;
	}

	@Override
	public void run() {
		bitmap = HttpFunction.getBitmapFromServer(url, client);
		ready = true;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isReady() {
		return ready;
	}

}
