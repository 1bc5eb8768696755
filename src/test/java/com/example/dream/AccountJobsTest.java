/*
 * Drives the account screens end to end in Robolectric against the backend on the proxied loopback
 * port: a start with a saved login, login, registration by phone code with a cropped avatar, and
 * password reset and change. Each flow types into views, clicks and then follows the activity the
 * app starts next. Checks made on the phone before any request read the latest toast at once.
 * Server answers are awaited with waitForToast. onAWebPage briefly swaps the backend for an HTML
 * page, so a flow's spinner must close even when the answer is not what the app expects.
 */
package com.example.dream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Server;
import backend.Store;

import com.example.util.Declare;
import com.example.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S1 (the saved login, the boot picture), J1 log in, J2 register, J3 reset and J4 change the password. */
public class AccountJobsTest extends AppTest {

	private Declare declare() {
		return (Declare) RuntimeEnvironment.getApplication();
	}

	private LogActivity loginScreen() {
		// With isFirst false and no saved login in the test's fresh preferences, the launch should
		// pass the welcome screen to LogActivity, which next asserts.
		prefs().edit().putBoolean("isFirst", false).commit();
		launch();
		return next(LogActivity.class);
	}

	/**
	 * Only used after checks the screens make before sending anything, because the toast is
	 * already shown when click returns.
	 */
	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs a step while a web page (as a network's sign-in page) answers in the backend's place, waits for the spinner it shows to close, then brings the backend back. */
	static void onAWebPage(AppTest t, Runnable step, BooleanSupplier spinner) throws Exception {
		// The page must bind the same port the app's proxy settings point at. Otherwise the app's
		// requests would not reach it.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		Store store = Server.store;
		// The backend is stopped first to free the port, and its store is kept so that accounts
		// and issued codes survive the swap.
		Server.stop();
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		page.createContext("/", x -> {
			// Every request body is read whole before the fixed HTML reply goes out with status
			// 200 and its exact length.
			x.getRequestBody().readAllBytes();
			byte[] html = "<html><body>请先登录校园网</body></html>".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, html.length);
			x.getResponseBody().write(html);
			x.close();
		});
		page.start();
		try {
			step.run();
			// The step is expected to open the screen's spinner. Waiting for it to close shows the
			// app handled the HTML reply.
			t.waitFor("the spinner to close", () -> !spinner.getAsBoolean());
		} finally {
			page.stop(0);
			Server.start(port);
			Server.store = store;
		}
	}

	@Test
	public void savedLoginSignsInAndANewerBootPictureShowsAtTheNextStart() throws Exception {
		Store.User u = account("小明", "13912345678", "secret1");
		// as a login leaves them: the name and password URL-encoded
		prefs().edit().putBoolean("isFirst", false).putBoolean("ISCHECK", true)
				.putString("user_name", URLEncoder.encode("小明", "UTF-8")).putString("user_password", "secret1")
				.putInt("user_id", u.id).commit();
		// With ISCHECK true, the launch goes from the welcome screen straight to MainActivity and
		// does not show the login screen.
		launch();
		loaded(next(MainActivity.class));
		assertEquals(u.id, declare().getUserMessage().getUser_id());
		assertEquals("小明", declare().getUserMessage().getUser_name());
		// the stand-in's boot picture is newer than picTime 0: fetched and kept for the next start
		waitFor("the boot picture", () -> prefs().getLong("picTime", 0) == store.bootTime);
		assertTrue(new File(FileUtil.cacheFile, "loadingPic.png").exists());

		// At the second start the welcome screen's background is a bitmap 96 high, checked right
		// after the launch.
		Activity welcome = launch();
		ImageView shown = (ImageView) welcome.findViewById(R.id.loadingBackground);
		assertEquals(96, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
		loaded(next(MainActivity.class));
	}

	@Test
	public void loginShowsTheServersRefusalThenOpensTheMainScreen() {
		Store.User u = account("小红", "13812345678", "right pw");
		LogActivity log = loginScreen();
		type(log, R.id.login_username, "小红");
		type(log, R.id.login_password, "wrong pw");
		click(log, R.id.login_submit);
		// A refused login saves nothing, so ISCHECK is still unset afterwards.
		waitForToast("用户名或密码错误");
		assertFalse(prefs().getBoolean("ISCHECK", false));

		type(log, R.id.login_password, "right pw");
		click(log, R.id.login_submit);
		loaded(next(MainActivity.class));
		assertTrue(prefs().getBoolean("ISCHECK", false));
		assertEquals(u.id, prefs().getInt("user_id", -1));
		// The saved password is URL-encoded, so the space in "right pw" is stored as a plus.
		assertEquals("right+pw", prefs().getString("user_password", ""));
		// The phone number was never typed. It comes from the server's answer to the login.
		assertEquals("13812345678", declare().getUserMessage().getUser_phone());
	}

	/** Phone, the code from the SMS, the code check, then the form with a cropped avatar. */
	@Test
	public void registerThroughPhoneCodeAndAvatarThenLogIn() throws Exception {
		click(loginScreen(), R.id.login_regnow);
		RegPhoneActivity phone = next(RegPhoneActivity.class);
		type(phone, R.id.reg_phone_mobile, "13700001111");
		click(phone, R.id.reg_phone_yanzheng);
		waitForToast("验证码已发送");
		// The code is read from the backend's store, as the SMS would deliver it.
		type(phone, R.id.reg_phone_code, store.code("13700001111"));
		click(phone, R.id.reg_phone_submit);

		RegActivity reg = next(RegActivity.class);
		// The avatar click starts PhotoUtil's pick-and-crop intent. Its EXTRA_OUTPUT names the
		// cache file that the result handler reads.
		click(reg, R.id.reg_avatar);
		// the system's picker and crop write the picture where asked, then answer the request
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		byte[] png = Store.png(30, 30, 0xC62828);
		// The bytes go to the path in the intent's output Uri, as the system's crop would write
		// them, before RESULT_OK arrives.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png);
		shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent());
		ImageView avatar = (ImageView) reg.findViewById(R.id.reg_avatar);
		// A width of 30 shows the preview was decoded from the written file.
		assertEquals(30, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		type(reg, R.id.reg_username, "新同学");
		type(reg, R.id.reg_password, "abc+123");
		type(reg, R.id.reg_password2, "abc+123");
		click(reg, R.id.reg_page_female);
		click(reg, R.id.reg_submit);
		loaded(next(MainActivity.class));

		Store.User u = store.byName("新同学", 0);
		assertEquals("13700001111", u.telephone);
		// The female choice is stored as gender 0.
		assertEquals(0, u.gender);
		// The uploaded avatar must match the bytes written in place of the crop, byte for byte.
		assertArrayEquals(png, store.files.get(u.avatar));
		assertEquals(u.id, declare().getUserMessage().getUser_id());
		assertEquals(30, declare().getUserMessage().getUser_avatar().getWidth());

		// the next start signs in with the saved login
		launch();
		loaded(next(MainActivity.class));
		// Clearing ISCHECK sends the next launch to the login screen, where the password with the
		// plus sign must still be accepted.
		prefs().edit().putBoolean("ISCHECK", false).commit();
		login("新同学", "abc+123");
	}

	/** J3 from the login screen: the code, a new password, and the next login takes it. */
	@Test
	public void resetAForgottenPasswordByPhoneCode() {
		account("小刚", "13600002222", "oldpass");
		click(loginScreen(), R.id.login_forget_password);
		newPassword("13600002222", "newpass1");
		// After a reset the app returns to LogActivity, and the backend already holds the new
		// password.
		LogActivity log = next(LogActivity.class);
		assertEquals("newpass1", store.byName("小刚", 0).password);
		// The phone number is accepted as the login name.
		type(log, R.id.login_username, "13600002222");
		type(log, R.id.login_password, "newpass1");
		click(log, R.id.login_submit);
		loaded(next(MainActivity.class));
	}

	/** J4: my card → account → phone code → new password → back to the account screen. */
	@Test
	public void changeThePasswordFromTheAccountScreen() {
		account("小丽", "13500003333", "oldpass");
		MainActivity main = login("小丽", "oldpass");
		click(main, R.id.bottom_setting);
		click(next(UserCardActivity.class), R.id.setting_person_account);
		AccountActivity account = next(AccountActivity.class);
		// The account screen shows the phone number from the login's user message.
		assertEquals("手机号：13500003333", ((TextView) account.findViewById(R.id.account_phone)).getText().toString());
		click(account, R.id.account_changepwd);
		// giving up on the way goes back to the account screen
		click(next(ResetPhoneActivity.class), R.id.reset_arrowback);
		// Confirming the dialog leaves the flow, and AccountActivity is started again.
		giveUp("确认放弃修改密码？");
		click(next(AccountActivity.class), R.id.account_changepwd);
		newPassword("13500003333", "newpass2");
		next(AccountActivity.class);
		assertEquals("newpass2", store.byName("小丽", 0).password);
		// The preferences hold the new password as well, so a later saved-login start uses it.
		assertEquals("newpass2", prefs().getString("user_password", ""));
	}

	private void giveUp(String message) {
		// The caller has already triggered the dialog. This reads it, checks its message and
		// confirms it.
		AlertDialog dialog = (AlertDialog) latestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This call idles the main looper, so the confirm button's effects run before the caller
		// waits for the next activity.
		latestDialog();
	}

	/**
	 * Shared by the reset and change flows. It stops at the success toast and leaves it to the
	 * caller to check which screen opens next.
	 */
	private void newPassword(String phone, String password) {
		ResetPhoneActivity rp = next(ResetPhoneActivity.class);
		type(rp, R.id.reset_phone_mobile, phone);
		click(rp, R.id.reset_phone_yanzheng);
		waitForToast("验证码已发送");
		type(rp, R.id.reset_phone_code, store.code(phone));
		click(rp, R.id.reset_phone_submit);
		ResetActivity reset = next(ResetActivity.class);
		type(reset, R.id.reset_password, password);
		type(reset, R.id.reset_password2, password);
		click(reset, R.id.reset_submit);
		waitForToast("密码修改成功");
	}

	/** Each check of the two phone-code flows, in order, and the server's refusals shown. */
	@Test
	public void registrationChecksAndRefusals() throws Exception {
		account("老用户", "13700004444", "abcdef");
		click(loginScreen(), R.id.login_regnow);
		RegPhoneActivity phone = next(RegPhoneActivity.class);
		// Ten digits fail the phone check before any request, so the toast is already there to
		// read.
		type(phone, R.id.reg_phone_mobile, "1370000444");
		click(phone, R.id.reg_phone_yanzheng);
		assertEquals("请输入正确的手机号", toast());
		type(phone, R.id.reg_phone_mobile, "13700004444");
		click(phone, R.id.reg_phone_yanzheng);
		// The number is already registered, so the backend refuses to send a code.
		waitForToast("该手机号已注册");
		onAWebPage(this, () -> click(phone, R.id.reg_phone_yanzheng), () -> phone.myDialog.isShowing());
		// An empty code is caught on the phone, before any request.
		click(phone, R.id.reg_phone_submit);
		assertEquals("验证码不能为空", toast());
		type(phone, R.id.reg_phone_code, "123456");
		click(phone, R.id.reg_phone_submit);
		waitForToast("验证码错误");
		// The code check is also sent to the web page, and its spinner must close too.
		onAWebPage(this, () -> click(phone, R.id.reg_phone_submit), () -> phone.myDialog.isShowing());
		click(phone, R.id.reg_arrowback);
		giveUp("确认放弃注册？");
		next(LogActivity.class);

		// RegActivity is opened directly, without the phone step, so every check on the phone
		// passes first and the server then refuses.
		RegActivity reg = show(RegActivity.class);
		// Eleven characters are refused for the name. The ten at 541 pass.
		type(reg, R.id.reg_username, "一二三四五六七八九十一");
		click(reg, R.id.reg_submit);
		assertEquals("请输入真实姓名 (10个汉字以内)", toast());
		type(reg, R.id.reg_username, "一二三四五六七八九十");
		type(reg, R.id.reg_password, "abcde");
		click(reg, R.id.reg_submit);
		assertEquals("请输入6-16位数字、字母或符号", toast());
		// Six spaces pass the length check but fail the all-spaces check.
		type(reg, R.id.reg_password, "      ");
		click(reg, R.id.reg_submit);
		assertEquals("密码不能为全空格", toast());
		type(reg, R.id.reg_password, "abcdef");
		type(reg, R.id.reg_password2, "abcdeg");
		click(reg, R.id.reg_submit);
		assertEquals("两次输入的密码不匹配", toast());
		type(reg, R.id.reg_password2, "abcdef");
		click(reg, R.id.reg_submit);
		waitForToast("请先验证手机号");
		onAWebPage(this, () -> click(reg, R.id.reg_submit), () -> reg.myDialog.isShowing());
		// None of the refused attempts created the account.
		assertEquals(null, store.byName("一二三四五六七八九十", 0));
	}

	@Test
	public void resetChecksAndRefusals() throws Exception {
		click(loginScreen(), R.id.login_forget_password);
		ResetPhoneActivity rp = next(ResetPhoneActivity.class);
		// This number has eleven digits but is refused because it begins with 2.
		type(rp, R.id.reset_phone_mobile, "23600002222");
		click(rp, R.id.reset_phone_yanzheng);
		assertEquals("请输入正确的手机号码", toast());
		type(rp, R.id.reset_phone_mobile, "13600009999");
		click(rp, R.id.reset_phone_yanzheng);
		waitForToast("该手机号未注册");
		onAWebPage(this, () -> click(rp, R.id.reset_phone_yanzheng), () -> rp.myDialog.isShowing());
		click(rp, R.id.reset_phone_submit);
		assertEquals("验证码不能为空", toast());
		type(rp, R.id.reset_phone_code, "123456");
		// The code is never checked by the backend here. Its submit goes straight to the web page.
		onAWebPage(this, () -> click(rp, R.id.reset_phone_submit), () -> rp.myDialog.isShowing());

		ResetActivity reset = show(ResetActivity.class);
		type(reset, R.id.reset_password, "abcdef");
		type(reset, R.id.reset_password2, "abcdeg");
		// Unlike registration, the reset screen checks that the two passwords match before it
		// checks their length and spaces.
		click(reset, R.id.reset_submit);
		assertEquals("两次输入的密码不一致", toast());
		type(reset, R.id.reset_password, "abc");
		type(reset, R.id.reset_password2, "abc");
		click(reset, R.id.reset_submit);
		assertEquals("请输入6-16位数字、字母或符号", toast());
		type(reset, R.id.reset_password, "       ");
		type(reset, R.id.reset_password2, "       ");
		click(reset, R.id.reset_submit);
		assertEquals("密码不能为全空格", toast());
		type(reset, R.id.reset_password, "abcdef");
		type(reset, R.id.reset_password2, "abcdef");
		// Once every check on the phone passes, the backend refuses because no phone was verified
		// on this screen.
		click(reset, R.id.reset_submit);
		waitForToast("请先验证手机号");
		onAWebPage(this, () -> click(reset, R.id.reset_submit), () -> reset.myDialog.isShowing());
	}
}
