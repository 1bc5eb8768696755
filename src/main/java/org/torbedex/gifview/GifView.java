/*
 * Decodes a GIF resource into ImageDecoder's drawable, starts it when it is Animatable, and draws
 * it centred at the largest scale that fits the view. setMovieResource detaches the old drawable,
 * decodes the new one and then requests layout, so onMeasure sizes the view to the new intrinsic
 * size. verifyDrawable accepts the held drawable, so its own invalidations redraw the view; each
 * frame reaches onDraw, which recomputes the bounds from the current view size.
 */
package org.torbedex.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * Plays the GIF resource it is given, looping, scaled to fit the view. The frames come from
 * ImageDecoder's animated drawable (android.graphics.Movie decodes nothing under Robolectric).
 */
public class GifView extends View {
	private Drawable gif;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMovieResource(int id) {
		// Clearing the old callback keeps a replaced drawable from invalidating this view. If
		// decoding fails, gif stays null, onMeasure falls back to View's sizing and onDraw draws
		// nothing.
		if (gif != null) {
			gif.setCallback(null);
			gif = null;
		}
		try {
			gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), id));
			gif.setCallback(this);
			if (gif instanceof Animatable) {
				((Animatable) gif).start();
			}
		} catch (IOException e) {
			Log.e("GifView", "resource " + id + " is no GIF", e);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == gif || super.verifyDrawable(who);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (gif == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(gif.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(gif.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gif == null) {
			return;
		}
		int w = gif.getIntrinsicWidth();
		int h = gif.getIntrinsicHeight();
		// Fit scale: a 100x50 GIF in a 300x300 view gives min(3, 6) = 3, so it is drawn 300x150
		// with left 0 and top (300 - 150) / 2 = 75.
		float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
		int left = (int) ((getWidth() - w * scale) / 2);
		int top = (int) ((getHeight() - h * scale) / 2);
		gif.setBounds(left, top, left + (int) (w * scale), top + (int) (h * scale));
		gif.draw(canvas);
	}
}
