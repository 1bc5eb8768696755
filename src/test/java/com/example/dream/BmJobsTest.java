package com.example.dream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Before;

/** What the sign-up and publisher job tests share: their events and tickets, the status screen's rows. */
public abstract class BmJobsTest extends AppTest {

	private Set<Thread> before;

	@Before
	public void threads() {
		// Threads alive before the test. settle() ignores these, so threads left over from earlier
		// tests never hold up this one.
		before = Thread.getAllStackTraces().keySet();
	}

	/** Lets the app's background work started by the test end, so none of it lands in the next test. */
	@After
	public void settle() {
		// Passes only when no thread started during the test still has a com.example. frame on its
		// stack. Threads the runner added that run no app code don't count.
		waitFor("the app's threads to end", () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.example."))));
	}

	/** Waits for the backend to hold a request of the action answeredLater holds. */
	protected void held() {
		// A request counts as held only when one stack both waits in a method named await and is
		// inside backend.Server.json.
		waitFor("a held request", () -> Thread.getAllStackTraces().values().stream().map(Arrays::asList).anyMatch(s -> s.stream().anyMatch(f -> f.getMethodName().equals("await"))
				&& s.stream().anyMatch(f -> f.getClassName().equals("backend.Server") && f.getMethodName().equals("json"))));
	}

	protected Store.Event event(int publisher, int category, String title) {
		Store.Event e = new Store.Event();
		e.id = store.id();
		e.publisher = publisher;
		e.category = category;
		e.type = 2;
		e.total = 10;
		e.needName = e.needPhone = true;
		e.title = title;
		e.content = title + "的简介";
		e.location = "光华楼";
		e.time = "2030-05-06 周一 14:30";
		e.postTime = Store.now();
		store.events.put(e.id, e);
		return e;
	}

	/** A sign-up as the stand-in makes it: a ticket code and its QR image. */
	protected Store.Apply apply(Store.Event e, Store.User u, String code) {
		Store.Apply a = new Store.Apply();
		a.id = store.id();
		a.event = e.id;
		a.user = u.id;
		a.name = u.username;
		a.telephone = u.telephone;
		a.postTime = Store.now();
		a.code = code;
		a.imgPath = "images/ticket/" + a.id + ".png";
		store.files.put(a.imgPath, Store.qr(code));
		store.applies.put(a.id, a);
		return a;
	}

	/** Logs in and opens the sign-up status screen from the main screen's bottom bar. */
	protected BmStatusActivity status(String name, String password) {
		click(login(name, password), R.id.bottom_bm);
		return next(BmStatusActivity.class);
	}

	protected ListView list(BmStatusActivity a, int tab) {
		BmStatusFragment f = ((BmStatusFragmentAdapter) a.mAdapter).getFragment(tab);
		// Null until the tab's fragment and its view exist, so callers poll rather than fail.
		return f == null || f.getView() == null ? null
				: ((PullToRefreshListView) f.getView().findViewById(R.id.contact_ListView)).getRefreshableView();
	}

	/** Waits for row i of a tab to show the text, and returns the row. */
	protected View row(BmStatusActivity a, int tab, int i, String text) {
		// A one-element array lets the polled lambda hand the found row back out.
		View[] row = new View[1];
		waitFor("row " + i + " of tab " + tab + " showing " + text, () -> {
			ListView lv = list(a, tab);
			// i + 1 because list position 0 is the header.
			row[0] = lv == null ? null : child(lv, i + 1);
			return row[0] != null && text.equals(text(row[0]));
		});
		return row[0];
	}

	/** The row showing a position of a list (the header is 0), scrolling to it as a user would; null until laid out. */
	protected static View child(ListView lv, int position) {
		// Scrolls only when the position is off screen and exists. The new rows appear only after
		// layout, so this returns null until then and row() keeps polling.
		if ((position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) && position < lv.getCount())
			lv.setSelection(position);
		// Child indexes count from the first visible position, not from the top of the list.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	protected static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first text a view shows. */
	protected static String text(View v) {
		// Searches depth-first in child order. Returns null if no TextView is found anywhere
		// below.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = text(((ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	protected void clickRow(BmStatusActivity a, int tab, View row) {
		ListView lv = list(a, tab);
		// performItemClick takes the adapter position, which is the child index plus the first
		// visible position.
		lv.performItemClick(row, lv.indexOfChild(row) + lv.getFirstVisiblePosition(), 0);
	}
}
