/*
 * Bundles one displayed item's text views, button and picture view so code can reuse them without
 * looking each one up again.
 */
package com.example.bean;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public TextView name;
	public TextView time;
	public TextView title;
	public TextView publish_time;
	public TextView content;
	public TextView location;
	public TextView renqi;
	public Button button;
	public ImageView picture;
}
