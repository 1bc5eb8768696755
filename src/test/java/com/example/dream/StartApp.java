package com.example.dream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric as Android starts it, against the backend stand-in, and prints the
 * screens it reaches: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (not a test: its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		int port = backend.Server.startProxy();
		System.out.println("Backend stand-in on localhost:" + port);
		Activity screen = follow(launch());
		if (screen instanceof GuideActivity) {
			// the first run stops at the guide until its button is pressed
			print(screen);
			System.out.println("-> 开始使用");
			screen.findViewById(R.id.guide_start).performClick();
			screen = follow(screen);
		}
		print(screen);
		backend.Server.stop();
	}

	/** The launcher's intent (MAIN/LAUNCHER from the manifest) and the activity it starts. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package manager builds this intent from the manifest's MAIN/LAUNCHER entry.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	public static Activity start(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, as a launch does.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper (timers included), lets the requests it starts end, and follows the activities each screen starts. */
	public static Activity follow(Activity screen) throws Exception {
		while (true) {
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// a request thread just started may not run the app's code yet: it gets 2 s to show
			long now = System.currentTimeMillis();
			// The loop ends when a screen is started, when 2 s have passed and no other thread
			// runs app code, or after 20 s in all. Example: a request lasting 5 s is waited for,
			// and with no request the wait is 2 s.
			for (long end = now + 20000; next == null && (appBusy() || System.currentTimeMillis() < now + 2000) && System.currentTimeMillis() < end; Thread.sleep(10)) {
				// Each pass runs what a request thread has posted back to the main looper.
				ShadowLooper.idleMainLooper();
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null)
				return screen;
			// Only the started activity is followed from here on; the old screen is no longer
			// polled.
			screen = start(next);
		}
	}

	/** Whether a thread other than this one runs the app's code (a request a screen started). */
	static boolean appBusy() {
		// A thread counts as busy even while it is only blocked inside app code.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement f : t.getValue())
					if (f.getClassName().startsWith("com.example.")) return true;
		return false;
	}

	static void print(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	/**
	 * The views shown: texts with their words, inputs with their hints, other controls by id. As
	 * Android draws them, a view is shown when visible or while an animation holds it.
	 */
	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE && v.getAnimation() == null)
			return;
		// Ids whose top byte is 0x7f are the app's own resources, for example 0x7f0a0012 >>> 24 ==
		// 0x7f. Other ids get no name, because looking them up can throw.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String hint = t.getHint() == null ? "" : " hint=\"" + t.getHint() + "\"";
			// Empty texts are skipped unless they can be typed into or clicked.
			if (t.getText().length() > 0 || hint.length() > 0 || v instanceof EditText || v.isClickable())
				System.out.println(indent + v.getClass().getSimpleName() + " " + id + " \"" + t.getText() + "\"" + hint);
		} else if (v.isClickable() && id.length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
