package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Server;
import backend.Store;

import com.example.util.Declare;
import com.example.util.FileUtil;
import com.example.util.HttpFunction;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J5 offline use, J6 log out, J7 quit, S5 a session taken over elsewhere, S6 a lost network. */
public class SessionJobsTest extends AppTest {

	private Declare declare() {
		return (Declare) RuntimeEnvironment.getApplication();
	}

	/** Waits for an alert with the message and presses its button. */
	private void answer(String message, int button) {
		// Matching on the message keeps an older alert that is still the latest from ending the
		// wait early.
		waitFor("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		latestDialog();
	}

	/** Whether a shown text view of the screen says the text. */
	private static boolean shows(View v, String text) {
		// A hidden view hides all of its children, so the search stops there and text on a hidden
		// tab does not count.
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/**
	 * Only the activity's own window is searched, so a dialog's text is not found here.
	 */
	private boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	@Test
	public void offlineUseShowsTheSavedTicketsAndOtherTabsOfferTheLogin() throws Exception {
		// The ticket goes straight into the store before login. Opening the tickets tab online is
		// what keeps it on the device for the offline step.
		Store.User u = account("小李", "13400005555", "pw1234");
		Store.Event e = store.events.firstEntry().getValue();
		Store.Apply ticket = new Store.Apply();
		ticket.id = store.id();
		ticket.event = e.id;
		ticket.user = u.id;
		ticket.postTime = Store.now();
		ticket.code = "123456";
		store.applies.put(ticket.id, ticket);
		// online, the tickets tab keeps what it shows on the device
		click(login("小李", "pw1234"), R.id.bottom_bm);
		BmStatusActivity online = next(BmStatusActivity.class);
		waitFor("the ticket", () -> shows(online, e.title));

		// With the server down, login fails on the network, and that failure is what brings up the
		// offline-login offer.
		Server.stop();
		launch();
		LogActivity log = next(LogActivity.class);
		type(log, R.id.login_username, "小李");
		type(log, R.id.login_password, "pw1234");
		click(log, R.id.login_submit);
		answer("您现在的网络出现了异常，是否离线登录？", DialogInterface.BUTTON_POSITIVE);
		BmStatusActivity offline = next(BmStatusActivity.class);
		assertTrue(declare().isLixian());
		waitFor("the saved ticket", () -> shows(offline, e.title));

		click(offline, R.id.bm_listbutton3);
		answer("您需要登录才能继续操作，是否尝试登录？", DialogInterface.BUTTON_POSITIVE);
		LogActivity again = next(LogActivity.class);
		// back online, 登录 reaches the server again
		Server.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		Server.store = store;
		type(again, R.id.login_username, "小李");
		type(again, R.id.login_password, "pw1234");
		click(again, R.id.login_submit);
		next(MainActivity.class);
	}

	@Test
	public void logoutEndsTheSessionAndForgetsTheSavedLogin() {
		account("小王", "13300006666", "pw1234");
		click(login("小王", "pw1234"), R.id.bottom_setting);
		UserCardActivity card = next(UserCardActivity.class);
		click(card, R.id.card_quit);
		answer("确认退出登录？", DialogInterface.BUTTON_POSITIVE);
		next(LogActivity.class);
		// The default is true, so a missing key fails the check just as a kept flag would.
		assertFalse(prefs().getBoolean("ISCHECK", true));
		assertEquals("", prefs().getString("user_password", null));
		assertEquals(-1, declare().getUserMessage().getUser_id());
		// the app's client is no longer signed in at the server
		String reply = HttpFunction.getMessage("http://events.example/json/getAllApplys.action", declare().getClient());
		assertTrue(reply, reply.contains("\"error_type\":703"));
	}

	/**
	 * This extends SecurityException, so checkExit may throw it out of System.exit. It unwinds to
	 * the test's catch carrying the exit code.
	 */
	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	/** Back on a main tab → "确认退出程序？" → Yes: the picture caches go, then the process exits. */
	@Test
	public void quitFromAMainTabDeletesTheCachesAndExits() throws Exception {
		account("小赵", "13200007777", "pw1234");
		MainActivity main = login("小赵", "pw1234");
		// A real file in the picture cache means the later check proves content was deleted, not
		// that a folder was never made.
		Files.write(new File(FileUtil.picFile, "cached.png").toPath(), Store.png(2, 2, 0));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back only opens the question; it does not finish the activity.
		assertFalse(main.isFinishing());
		// System.exit would end the test's JVM: only for this click, it is turned into an exception
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps the run working, and it is also what lets the
			// finally block remove this manager.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			answer("确认退出程序？", DialogInterface.BUTTON_POSITIVE);
			// Reaching this line means the click returned without calling System.exit.
			fail("the app did not exit");
		} catch (Exit exit) {
			assertEquals(0, exit.status);
		} finally {
			// The manager is removed even when the test fails, so later code can exit normally.
			System.setSecurityManager(null);
		}
		// Nothing in the app runs after System.exit, so these deletions must happen before it is
		// called.
		assertFalse(FileUtil.picFile.exists());
		assertFalse(FileUtil.avatarFile.exists());
		assertFalse(FileUtil.smallPicFile.exists());
		assertNull(declare().getClient());
		assertFalse(declare().isOpen());
	}

	/** J7 from the start: Back on the welcome and login screens asks, and No stays on the screen. */
	@Test
	public void backOnTheWelcomeAndLoginScreensAsksBeforeQuitting() throws Exception {
		// With isFirst false the guide is skipped, and the launch shows the welcome screen.
		prefs().edit().putBoolean("isFirst", false).commit();
		Activity welcome = StartApp.launch();
		back(welcome);
		answer("确认退出程序？", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(welcome.isFinishing());
		// The welcome screen's delayed step must still open the login after No was pressed.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		LogActivity log = next(LogActivity.class);
		back(log);
		answer("确认退出程序？", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(log.isFinishing());
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** S5: the account logs in elsewhere; the app's next call is answered 703. */
	@Test
	public void aSessionTakenOverElsewhereOpensTheLoginWithItsMessage() throws Exception {
		account("xiaozhou", "13100008888", "pw1234");
		MainActivity main = login("xiaozhou", "pw1234");
		// This second login of the same account, made outside the app's client, takes the session
		// over.
		new URL("http://other.example/json/login.action?user_name=xiaozhou&user_password=pw1234&type=individual")
				.openStream().close();
		click(main, R.id.bottom_bm);
		BmStatusActivity bm = next(BmStatusActivity.class);
		// The tickets screen opens first. Its own request finds the session gone and opens the
		// login.
		next(LogActivity.class);
		assertEquals("您的账号已在别处登录，您已被迫下线", ShadowToast.getTextOfLatestToast());
		waitFor("the tickets screen to close", bm::isFinishing);
	}

	/** S6: with the network lost, the screen in use says so and stays. */
	@Test
	public void aLostNetworkIsToldOnTheScreenInUse() {
		account("小孙", "13000009999", "pw1234");
		click(login("小孙", "pw1234"), R.id.bottom_setting);
		UserCardActivity card = next(UserCardActivity.class);
		// The server stops only after the card screen is up, so only the homepage request fails.
		Server.stop();
		click(card, R.id.setting_homepage);
		waitForToast("当前网络不畅，请稍后再试");
		waitFor("the spinner to close", () -> !card.myDialog.isShowing());
		assertFalse(card.isFinishing());
		// No activity was started, so the user stays on the card screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
