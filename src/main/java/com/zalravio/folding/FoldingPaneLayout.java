package com.zalravio.folding;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two panes: the first child is the menu, the second the content. Closed, the content covers the
 * menu; open, the content slides right by the menu's width (leaving an edge of it in view), shows
 * the menu and is dimmed by the slider fade colour. Open and close may be called from any thread.
 */
public class FoldingPaneLayout extends ViewGroup {
	/** Width of content that stays in view when the pane is open. */
	private static final int OVERHANG_DP = 32;

	/**
	 * Volatile because slideTo may run on any thread, while layout and drawing read the flag on
	 * the UI thread.
	 */
	private volatile boolean open;
	private int sliderFadeColor;
	private int slideRange;

	public FoldingPaneLayout(Context context) {
		super(context);
	}

	public FoldingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The menu pane. */
	public View getFoldingLayout() {
		return getChildAt(0);
	}

	public void setSliderFadeColor(int color) {
		sliderFadeColor = color;
		invalidate();
	}

	public boolean isOpen() {
		return open;
	}

	public boolean openPane() {
		return slideTo(true);
	}

	public boolean closePane() {
		return slideTo(false);
	}

	private boolean slideTo(boolean toOpen) {
		// Asking for the current state posts nothing and returns false.
		if (open == toOpen) {
			return false;
		}
		// The flag changes at once, but the content moves only when the posted runnable runs.
		// Until then isOpen can differ from what is on screen.
		open = toOpen;
		// Layout and invalidation are posted so that they run on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
				invalidate();
			}
		});
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View menu = getChildAt(0);
		menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width), exactHeight);
		int overhang = (int) (OVERHANG_DP * getResources().getDisplayMetrics().density);
		// Example: density 2 gives an overhang of 64px. With width 720 and a menu 800 wide, the
		// range is min(800, 656) = 656. A 300-wide menu gives 300. A negative result is clamped to
		// 0.
		slideRange = Math.max(0, Math.min(menu.getMeasuredWidth(), width - overhang));
		// The content is always full width, so opening pushes its right part off screen.
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
		int left = open ? slideRange : 0;
		getChildAt(1).layout(left, 0, left + r - l, b - t);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		// Clipped to the content's bounds so the menu is not tinted. A fade colour of 0 turns the
		// dimming off.
		if (open && child == getChildAt(1) && sliderFadeColor != 0) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			canvas.drawColor(sliderFadeColor);
			canvas.restore();
		}
		return more;
	}
}
