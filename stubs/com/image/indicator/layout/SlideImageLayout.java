// Stand-in for the SlideImageLayout widget (com.image.indicator.layout; no registry serves it).
// It makes one image page per picture url, shown through Universal Image Loader with the options
// given, and marks the page the pager shows as selected.
package com.image.indicator.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SlideImageLayout {
	private final Activity activity;
	private final List<View> pages;

	/** items: the entries the pages show, one page each. */
	public SlideImageLayout(Activity activity, List<?> items) {
		this.activity = activity;
		this.pages = new ArrayList<View>(items.size());
	}

	public View getSlideImageLayout(String url, DisplayImageOptions options) {
		ImageView page = new ImageView(activity);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		page.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, page, options);
		pages.add(page);
		return page;
	}

	public void setPageIndex(int index) {
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setSelected(i == index);
		}
	}
}
