/*
 * Wraps another BaseAdapter and passes every adapter query through unchanged. An observer
 * registered in the constructor re-sends the wrapped adapter's change notifications, so a list
 * bound to this wrapper refreshes when the inner data changes. getView adds the animation, and
 * lastAnimatedPosition records the highest position animated so far. setListView must be called
 * before the first getView, because the starting offset is read from that list.
 */
package com.example.listanim;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Wraps an adapter and hands everything on to it; each row, the first time it is shown, swings in
 * from the bottom of the list.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {
	private static final long DURATION = 300;

	private final BaseAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Starts at -1 so position 0 animates. It never goes down, so rows at or below it, including
	 * ones shown again after a data change, appear without motion.
	 */
	private int lastAnimatedPosition = -1;

	public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Without this observer, a list attached to the wrapper would not learn about changes made
		// through the inner adapter.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** The list the rows swing into. */
	public void setListView(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = adapter.getView(position, convertView, parent);
		// Example: with lastAnimatedPosition 4, position 5 sets it to 5 and starts the row
		// listView.getHeight() pixels below its place. The row then moves to 0 over 300 ms. A
		// later call for position 3 or 5 returns the row as is.
		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			row.setTranslationY(listView.getHeight());
			row.animate().translationY(0).setDuration(DURATION);
		}
		return row;
	}
}
