/*
 * Groups one displayed item's text, image and button views so callers can fill them without
 * repeated view lookups.
 */
package com.example.bean;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BmStatusHolder {
	public TextView time;
	public TextView event;
	public TextView location;
	public TextView peonum;
	public ImageView status;
	public ImageView imageView;
	public ImageView backWeima;
	public Button button;
}
