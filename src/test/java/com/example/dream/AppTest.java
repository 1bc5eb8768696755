package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import backend.Server;
import backend.Store;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the app runs in Robolectric against the backend stand-in, which every test
 * starts afresh on a loopback port that the JVM's proxy settings point the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Store store;

	@Before
	public void startBackend() throws Exception {
		// The store is read after the start, so each test gets the fresh one.
		Server.startProxy();
		store = Server.store;
	}

	/** Lets the app's background requests end before the backend stops, so none reaches the next test. */
	@After
	public void stopBackend() throws InterruptedException {
		// Waits at most 10 seconds while any other thread runs app code. It idles the main looper
		// so their posted callbacks can finish.
		for (long end = System.currentTimeMillis() + 10000; appBusy() && System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		Server.stop();
	}

	private static boolean appBusy() {
		// Any thread but this one with a com.example frame on its stack counts as busy.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement f : t.getValue())
					if (f.getClassName().startsWith("com.example.")) return true;
		return false;
	}

	/** Runs the main looper, with the app's background threads, until the condition holds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// After 20 seconds, fail throws and ends the test.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle runs callbacks posted by the same work that met the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a UI step while the backend holds its replies to the action, and checks the UI thread came back without waiting for them. */
	protected void answeredLater(String action, Runnable step) {
		Server.hold(action);
		try {
			step.run();
		} finally {
			// Released in finally, so a failing step does not leave the backend holding replies.
			Server.release();
		}
		assertFalse("the UI thread waited for " + action, Server.timedOut);
	}

	/** Creates and shows an activity from an intent, as the system does. */
	protected <T extends Activity> T show(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T show(Class<T> cls) {
		return show(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits for the app to start its next activity, checks it is of the given class, and shows it. */
	protected <T extends Activity> T next(Class<T> cls) {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] started = new Intent[1];
		waitFor(cls.getSimpleName() + " to start",
				() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		// Built from the app's own intent, so its extras reach the activity.
		return show(cls, started[0]);
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		assertNotNull("no view to click", a.findViewById(id));
		a.findViewById(id).performClick();
		// Runs whatever the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Launches the app from its launcher intent and runs it past the welcome screen. */
	protected Activity launch() {
		try {
			Activity welcome = StartApp.launch();
			// Advances the looper 3 seconds, so the welcome screen's delayed steps run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return welcome;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected SharedPreferences prefs() {
		// The app's "userInfo" preferences, mode 0.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	/** Registers an individual account in the backend, as its registration screens would. */
	protected Store.User account(String name, String phone, String password) {
		return store.newUser(name, phone, password);
	}

	/** The main screen once its start-up load (the unread count, the feed) has ended, so none of it lands after what the test does next. */
	protected MainActivity loaded(MainActivity main) {
		// myDialog is the spinner shown during the load.
		waitFor("the main screen's load", () -> !main.myDialog.isShowing());
		return main;
	}

	/** Logs in through the login screen and returns the main screen it opens, once loaded. */
	protected MainActivity login(String name, String password) {
		prefs().edit().putBoolean("isFirst", false).commit();
		launch();
		LogActivity log = next(LogActivity.class);
		type(log, R.id.login_username, name);
		type(log, R.id.login_password, password);
		click(log, R.id.login_submit);
		return loaded(next(MainActivity.class));
	}
}
