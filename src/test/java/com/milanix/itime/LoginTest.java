/*
 * Drives the app's login, registration, password reset, third-party login, update and logout
 * screens under Robolectric against the StubServer from Launcher, then checks both the screens and
 * the server's records: users, sessions, codes and files. Static helpers type into fields, click
 * views and advance the app with Launcher.run in short steps until a condition holds or an
 * activity type appears, and the Activity they return is used as the current screen. The
 * SmsProvider inbox is static and shared by every test, so freshProcess clears it and registers
 * the provider again before each test. After each test, settle waits out the app's AsyncTask work
 * and resets the server's update fields and the test location.
 */
package com.milanix.itime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.milanix.itime.activity.login.LoginActivity;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.activity.login.Regist3Activity;
import com.milanix.itime.activity.login.WelcomeActivity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.main.RedPacketActiviy;
import com.milanix.itime.activity.msg.CropImageActivity;
import com.milanix.itime.activity.msg.XmppConnectionManager;
import com.milanix.itime.activity.my.DialogActivity;
import com.milanix.itime.view.wheelview.WheelView;
import com.milanix.lib.database2.FaceDao;
import com.milanix.lib.umeng.update.UpdateProActivity;
import com.milanix.lib.util.AesUtil;
import com.milanix.lib.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AccountApi;
import stubserver.StubServer;

/** Login, registration and account: phone and third-party login, auto-login, register, reset password, update, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** The phone's SMS inbox (content://sms/), holding the messages the run provides. */
	public static class SmsProvider extends ContentProvider {
		/**
		 * Each entry is a pair {sender address, message body}; query reads index 0 and index 1. It
		 * is static so that receiveCode can add messages and the provider instance Robolectric
		 * creates still sees them.
		 */
		static final List<String[]> inbox = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// "address = ? or body like ?", newest first
			MatrixCursor c = new MatrixCursor(new String[] { "body" });
			// Walks from the last entry to the first, so the most recently added messages come
			// first, as the selection's "newest first" asks.
			for (int i = inbox.size() - 1; i >= 0; i--) {
				// A row matches when its sender equals args[0], or when its body contains args[1]
				// with the '%' signs removed, which turns a LIKE pattern such as "%text%" into a
				// plain substring test; the selection and sortOrder strings themselves are
				// ignored.
				if (inbox.get(i)[0].equals(args[0]) || inbox.get(i)[1].contains(args[1].replace("%", ""))) {
					c.addRow(new Object[] { inbox.get(i)[1] });
				}
			}
			// The cursor has only a body column and is empty when no message matches.
			return c;
		}

		@Override public boolean onCreate() { return true; }
		/**
		 * Type lookup and every write operation are no-ops; messages reach the inbox only through
		 * the static list.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Taken once per test instance from Launcher.server(); accounts is that server's AccountApi
	 * command group, whose codes, register and byPhone the tests use.
	 */
	private final StubServer server;
	private final AccountApi accounts;

	public LoginTest() throws Exception {
		server = Launcher.server();
		accounts = server.api(AccountApi.class);
	}

	/** Each test is a fresh start of the app's process: no chat login of an earlier one still under way. */
	@Before
	public void freshProcess() throws Exception {
		// Joins, for up to 10 s each, every thread whose class is named InitConnectionThread, so a
		// chat connection started by an earlier test is finished before this test's app begins.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("InitConnectionThread")) {
				t.join(10000);
			}
		}
		SmsProvider.inbox.clear();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
	}

	/** The app's background work of this test ends within it (not in the next test's app). */
	@After
	public void settle() throws Exception {
		// Keeps running the app in 100 ms steps, at most 100 times, while any thread named
		// AsyncTask… still has a com.milanix frame on its stack.
		for (int i = 0; i < 100 && Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getName().startsWith("AsyncTask")
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.milanix"))); i++) {
			Launcher.run(null, 100);
		}
		// One more run lets results posted by the finished tasks be delivered inside this test.
		Launcher.run(null, 100);
		// Clears the offered update so that later tests start without an update dialog.
		server.updateUrl = server.updateNote = "";
		server.updateForced = "0";
		LocationClient.setTestLocation(null);
	}

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** The app started up to MainActivity, through the welcome screen only on the first start of this version. */
	static Activity start() throws Exception {
		// A first start is recognised by an empty "appVersion" app preference.
		boolean first = PreferenceUtil.getSharePreferensApp("appVersion", app()).isEmpty();
		Activity shown = Launcher.launch();
		// Polls in 100 ms steps for up to 5000 ms until either the main or the welcome screen is
		// shown.
		for (long t = 0; t < 5000 && !(shown instanceof MainActivity || shown instanceof WelcomeActivity); t += 100) {
			shown = Launcher.run(shown, 100);
		}
		// The welcome screen must appear exactly when this is the first start, and never
		// otherwise.
		assertEquals(first, shown instanceof WelcomeActivity);
		// On a first start, taps welcome_start and runs until MainActivity, for up to 5000 ms.
		return first ? Launcher.runUntil(click(shown, R.id.welcome_start), MainActivity.class, 5000) : shown;
	}

	/** Runs the app until the condition holds, for at most the given time of the app's clock. */
	static Activity waitFor(Activity current, BooleanSupplier done, long millis) throws Exception {
		// Advances in 100 ms steps and stops early once the condition holds; for example, 10000 ms
		// allows at most 100 steps.
		for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) {
			current = Launcher.run(current, 100);
		}
		// Fails the test when the time ran out before the condition held.
		assertTrue(done.getAsBoolean());
		return current;
	}

	/** Taps the view and lets the app run briefly. */
	static Activity click(Activity activity, int id) throws Exception {
		// The 200 ms run gives handlers posted by the click a chance to execute.
		activity.findViewById(id).performClick();
		return Launcher.run(activity, 200);
	}

	/**
	 * Throws ClassCastException when the view is not an EditText.
	 */
	static void type(Activity activity, int id, String text) { ((EditText) activity.findViewById(id)).setText(text); }

	static String text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

	/** Types the phone and password on the login screen and taps 登录; returns when the login has answered. */
	static void logIn(Activity login, String phone, String password) throws Exception {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_psw, password);
		// Resetting first means the latest-toast check below can only see a toast from this
		// attempt.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		// A successful login finishes the login screen and a refused one shows a toast, so either
		// ends the wait, which allows up to 20000 ms.
		waitFor(login, () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 20000);
	}

	/**
	 * On Regist1Activity: types the phone, taps 获取验证码, and lets the SMS the server sent arrive
	 * in the inbox; the app reads the code from it.
	 */
	Activity receiveCode(Activity regist, String phone) throws Exception {
		type(regist, R.id.regist_phone, phone);
		Activity current = click(regist, R.id.regist_chronometer);
		// Waits until the server has recorded a code for this phone and the button has stopped
		// being clickable, meaning the countdown has begun.
		current = waitFor(current, () -> accounts.codes.containsKey(phone) && !regist.findViewById(R.id.regist_chronometer).isClickable(), 10000);
		// The message comes from AccountApi.SMS_FROM and puts AccountApi.SMS_TEXT in 【】 ahead of
		// the code, so both halves of SmsProvider's selection can match it.
		SmsProvider.inbox.add(new String[] { AccountApi.SMS_FROM, "【" + AccountApi.SMS_TEXT + "】" + accounts.codes.get(phone) + "，两分钟内有效" });
		regist.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		return Launcher.run(current, 300);
	}

	/** Register step 1 for a new phone, from MainActivity's 注册 to Regist3Activity. */
	Activity registerStep1(String phone, String password) throws Exception {
		Activity regist = click(start(), R.id.main_regist);
		receiveCode(regist, phone);
		type(regist, R.id.regist_psw, password);
		// Submits without typing the code, relying on the code the app read from the SMS.
		regist.findViewById(R.id.regist1_btn).performClick();
		return Launcher.runUntil(regist, Regist3Activity.class, 10000);
	}

	/** Clicks a view whose click ends the app; returns whether it asked to exit (the JVM goes on). */
	static boolean clickExpectingExit(View view) {
		// Every permission check is allowed so the test can go on running, and only checkExit
		// throws, which turns System.exit inside the click into a SecurityException.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		try {
			view.performClick();
			// The click returned normally, so no exit was requested.
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// Removes the manager in every case, so later code runs without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void phoneLoginStoresTheSessionAndLogsInToChat() throws Exception {
		AccountApi.User user = accounts.register(server, "13906000001", "secret1", "小明", 1);
		Activity main = start();
		Activity login = click(main, R.id.main_login);
		// A wrong password must produce the error toast and leave the login screen open.
		logIn(login, "13906000001", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// With the phone field empty, the field shows an error and no dialog opens, while the
		// token stays empty, so no request was sent.
		type(login, R.id.login_phone, "");
		ShadowDialog.reset();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入用户名", ((EditText) login.findViewById(R.id.login_phone)).getError().toString());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", app().getToken());

		logIn(login, "13906000001", "secret1");
		// A successful login finishes the login screen.
		assertTrue(login.isFinishing());
		// back on MainActivity the login/register cover is gone
		((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(main);
		((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(main);
		// The pause and resume above make MainActivity refresh, after which the no-account cover
		// is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.main_noaccount).getVisibility());
		// The stored token must map to a server session for this user, and that session's newKey
		// must equal the one the app stored.
		assertEquals(user.id, server.sessions.get(app().getToken()).userId);
		assertEquals(server.sessions.get(app().getToken()).newKey, app().getNewKey());
		assertEquals("小明", app().getNickName());
		// the chat server accepted the user's id and Okey
		waitFor(login, () -> XmppConnectionManager.connection != null && XmppConnectionManager.connection.getUser() != null, 10000);
		// The chat user name starts with the account id followed by "@", so the chat login used
		// the id returned by login.
		assertTrue(XmppConnectionManager.connection.getUser().startsWith(user.id + "@"));
	}

	@Test
	public void theNextStartLogsInAutomaticallyWithTheStoredEncryptedLogin() throws Exception {
		AccountApi.User user = accounts.register(server, "13906000003", "secret3", "小刚", 1);
		Activity login = click(start(), R.id.main_login);
		logIn(login, "13906000003", "secret3");
		String firstToken = app().getToken();
		// The saved username is encrypted with AesUtil and decrypts back to the phone number, and
		// the saved password differs from the plain text.
		assertEquals("13906000003", AesUtil.getInstance().decrypt("YOUR_AES_KEY_16B", PreferenceUtil.getSharePreferensUser("user_username", app())));
		assertNotEquals("secret3", PreferenceUtil.getSharePreferensUser("userPsw", app()));

		// A second launch reaches MainActivity without the login screen.
		Activity main = Launcher.runUntil(Launcher.launch(), MainActivity.class, 10000);
		assertTrue(main instanceof MainActivity);
		// A token different from the first one shows that a new login request was made from the
		// stored values.
		assertNotEquals(firstToken, app().getToken());
		assertEquals(user.id, server.sessions.get(app().getToken()).userId);
		assertEquals(View.GONE, main.findViewById(R.id.main_noaccount).getVisibility());
	}

	@Test
	public void registerStep1SendsTheCodeBySmsAndVerifiesIt() throws Exception {
		Activity regist = click(start(), R.id.main_regist);
		// the window shown as a device's window manager shows it (Robolectric leaves it hidden, which stops Chronometers)
		ReflectionHelpers.callInstanceMethod(regist.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		assertEquals("注册(1/2)", text(regist, R.id.appheader_lefttxt));
		Activity current = receiveCode(regist, "13906000004");
		// The countdown runs from 120 s, so a little more than 2 s after the code was sent the
		// label must read 110 to 119 seconds.
		Launcher.run(current, 2000);
		assertTrue(text(regist, R.id.regist_chronometer).matches("11\\d秒"));
		// The app copied the code from the SMS into the code field.
		assertEquals(accounts.codes.get("13906000004"), text(regist, R.id.regist_code));
		// Advancing the clock by 120 s ends the countdown, which brings the button's label back
		// and makes it clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals("获取验证码", text(regist, R.id.regist_chronometer));
		assertTrue(regist.findViewById(R.id.regist_chronometer).isClickable());

		type(regist, R.id.regist_psw, "secret4");
		regist.findViewById(R.id.regist1_btn).performClick();
		// The phone, the code filled in from the SMS and the password are enough to reach step 3.
		assertTrue(Launcher.runUntil(regist, Regist3Activity.class, 10000) instanceof Regist3Activity);
	}

	/** On Regist3Activity: the head photo, 选择照片 from the gallery, cropped and saved; returns its uploaded address. */
	static String choosePhoto(Activity step3) throws Exception {
		File picture = new File(app().getCacheDir(), "gallery.png");
		// The gallery picture is a 300×200 PNG of one colour, written to the cache dir.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		step3.findViewById(R.id.regist3_header).performClick();
		// takephoto_txt4 is the gallery choice; the following line hands the app a result for the
		// pick intent it started, carrying the file URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt4).performClick();
		shadowOf(step3).receiveResult(shadowOf(step3).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		CropImageActivity crop = (CropImageActivity) Launcher.runUntil(step3, CropImageActivity.class, 2000);
		// Saving only works once the crop screen has loaded the picture into mCrop, so the test
		// waits for that first.
		waitFor(crop, () -> crop.mCrop != null, 5000);
		crop.findViewById(R.id.crop_save).performClick();
		// The crop screen's result code and intent are delivered to step3 with CropImageActivity's
		// intent.
		shadowOf(step3).receiveResult(new Intent(step3, CropImageActivity.class), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// Waits until the head image address is a file stored on the server, which means the
		// upload has finished.
		waitFor(step3, () -> app().getHeadImage().startsWith(Launcher.server.url("files/")), 10000);
		return app().getHeadImage();
	}

	/** On Regist3Activity: the birthday wheels set to the date (month from 0). */
	static void birthday(Activity step3, int year, int month, int day) throws Exception {
		click(step3, R.id.regist3_day);
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(month);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day - 1);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
	}

	@Test
	public void registerStep3UploadsTheHeadPhotoRegistersAndLogsIn() throws Exception {
		Activity step3 = registerStep1("13906000005", "secret5");
		String head = choosePhoto(step3);
		// The uploaded bytes equal the local user_photo.jpg; the server's key is the last path
		// segment of the returned address.
		assertArrayEquals(Files.readAllBytes(new File(app().getFilesDir(), "user_photo.jpg").toPath()),
				server.files.get(head.substring(head.lastIndexOf('/') + 1)));

		click(step3, R.id.regist_woman);
		type(step3, R.id.regist3_name, "小芳");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A birthday exactly 17 years before tomorrow leaves the user one day short of 17, so
		// registration must be refused.
		birthday(step3, tomorrow.get(Calendar.YEAR) - 17, tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		click(step3, R.id.regist3_btn);
		assertEquals("年龄未满17岁", ShadowToast.getTextOfLatestToast());
		birthday(step3, 1995, 0, 1);
		// Year 1995, month 0 and day 1 are shown as "1995-01-01".
		assertEquals("1995-01-01", text(step3, R.id.regist3_day));
		step3.findViewById(R.id.regist3_btn).performClick();
		Activity red = Launcher.runUntil(step3, RedPacketActiviy.class, 15000);

		assertTrue(red instanceof RedPacketActiviy);
		AccountApi.User user = accounts.byPhone("13906000005");
		assertEquals("secret5", user.password);
		assertEquals("小芳", user.info.getString("NickName"));
		// After tapping regist_woman, the server stores Sex as 1.
		assertEquals(1, user.info.getInt("Sex"));
		assertEquals(user.id, server.sessions.get(app().getToken()).userId);
	}

	@Test
	public void registrationRefusesABadOrRegisteredPhoneAndAWrongCode() throws Exception {
		accounts.register(server, "13906000009", "secret9", "小王", 2);
		Activity regist = click(start(), R.id.main_regist);
		// A phone number of only 7 digits is refused on the device with a field error.
		type(regist, R.id.regist_phone, "1390600");
		click(regist, R.id.regist_chronometer);
		assertEquals("请输入正确的手机号", ((EditText) regist.findViewById(R.id.regist_phone)).getError().toString());
		type(regist, R.id.regist_phone, "13906000009");
		// An already registered phone gets a toast from the server, the button stays usable and no
		// code is recorded for it.
		waitFor(click(regist, R.id.regist_chronometer), () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(regist.findViewById(R.id.regist_chronometer).isClickable());
		assertFalse(accounts.codes.containsKey("13906000009"));

		receiveCode(regist, "13906000010");
		// The wrong code overwrites the code filled in from the SMS, so the server must answer
		// with a code error.
		type(regist, R.id.regist_code, "000000");
		type(regist, R.id.regist_psw, "secret10");
		waitFor(click(regist, R.id.regist1_btn), () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		AccountApi.User user = accounts.register(server, "13906000006", "oldpass6", "小强", 2);
		// The reset screen is reached from the login screen's login_logpsw and reuses the same
		// phone, code and password fields as registration.
		Activity reset = click(click(start(), R.id.main_login), R.id.login_logpsw);
		assertEquals("重置登录密码", text(reset, R.id.appheader_lefttxt));
		receiveCode(reset, "13906000006");
		type(reset, R.id.regist_psw, "newpass6");
		reset.findViewById(R.id.regist1_btn).performClick();
		Activity login = Launcher.runUntil(reset, LoginActivity.class, 10000);
		assertTrue(login instanceof LoginActivity);
		assertEquals(app().getString(R.string.set_psw_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		// The server now holds the new password, which the following logins confirm: the old one
		// is refused and the new one accepted.
		assertEquals("newpass6", user.password);

		logIn(login, "13906000006", "oldpass6");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		logIn(login, "13906000006", "newpass6");
		assertTrue(login.isFinishing());
		assertEquals(user.id, server.sessions.get(app().getToken()).userId);
	}

	@Test
	public void thirdPartyLoginBindsAPhoneTheFirstTimeAndLogsInAfterwards() throws Exception {
		// Removes WxOpenID from every user, so the third-party login below matches no account and
		// has to take the bind path.
		accounts.users.values().forEach(u -> u.info.remove("WxOpenID"));
		Activity login = click(start(), R.id.main_login);
		login.findViewById(R.id.login_wxbtn).performClick();
		Activity bind = Launcher.runUntil(login, Regist1Activity.class, 10000);
		assertEquals("绑定手机", text(bind, R.id.appheader_lefttxt));
		receiveCode(bind, "13906000007");
		type(bind, R.id.regist_psw, "secret7");
		bind.findViewById(R.id.regist1_btn).performClick();
		assertTrue(Launcher.runUntil(bind, RedPacketActiviy.class, 15000) instanceof RedPacketActiviy);
		AccountApi.User user = accounts.byPhone("13906000007");
		// The bound account carries the third-party id and nickname that the login supplied.
		assertEquals("weixin_uid", user.info.getString("WxOpenID"));
		assertEquals("weixin_user", user.info.getString("NickName"));
		assertEquals(user.id, server.sessions.get(app().getToken()).userId);

		// the next time WeChat logs straight in
		login = click(start(), R.id.main_login);
		login.findViewById(R.id.login_wxbtn).performClick();
		// Once an account holds that id, the same button goes straight to MainActivity.
		assertTrue(Launcher.runUntil(login, MainActivity.class, 10000) instanceof MainActivity);
		assertEquals(user.id, server.sessions.get(app().getToken()).userId);
		assertEquals("weixin_uid", app().getWxOpenID());
	}

	@Test
	public void afterLoginTheLocationTheExpressionsAndTheContactsReachTheServer() throws Exception {
		AccountApi.User user = accounts.register(server, "13906000008", "secret8", "小李", 2);
		// The location client gets this fixed test location before being started, so the values
		// reported after login are known in advance.
		LocationClient.setTestLocation(new BDLocation(39.98, 116.31, "北京市", "北京市", "海淀区", "北京市海淀区"));
		app().mLocationClient.start();
		Activity main = loggedIn("13906000008", "secret8");
		// Waits for three things: the location stored as Area, the contacts uploaded, and at least
		// one expression category saved in the local FaceDao database.
		waitFor(main, () -> user.info.has("Area") && user.contacts != null && new FaceDao(app()).GetCategoryCount() > 0, 10000);
		assertEquals("北京市", user.info.getString("Province"));
		assertEquals("海淀区", user.info.getString("Area"));
		// Category 1 holds 24 expressions.
		assertEquals(24, new FaceDao(app()).GetCount(1));
	}

	/** The app started logged in (the first start also makes the app's database, which takes a while here). */
	static Activity loggedIn(String phone, String password) throws Exception {
		// Allows 20000 ms, since the first start also builds the app's database.
		return Launcher.runUntil(Launcher.startLoggedIn(phone, password), MainActivity.class, 20000);
	}

	/** My tab → 设置 (logged in). */
	static Activity settings(Activity main) throws Exception {
		Launcher.run(click(main, R.id.main_my_lay), 300);
		// MainActivity is an ActivityGroup, and the my tab's activity is kept under "myIntent".
		return click(((ActivityGroup) main).getLocalActivityManager().getActivity("myIntent"), R.id.li_set);
	}

	/** Taps a MoreLineLay row. */
	static Activity tap(Activity activity, int row) throws Exception {
		// MoreLineLay rows react to clicks on their inner control_more_layout, not on the row view
		// itself.
		activity.findViewById(row).findViewById(R.id.control_more_layout).performClick();
		return Launcher.run(activity, 300);
	}

	@Test
	public void anOfferedUpdateIsDownloadedFromTheServerAndAForcedOneRefusedEndsTheApp() throws Exception {
		// The server offers a 50000-byte file of zeros as the update package.
		server.files.put("itime-2.apk", new byte[50000]);
		server.updateUrl = server.url("files/itime-2.apk");
		server.updateNote = "新版本：更快更稳定";
		accounts.register(server, "13906000011", "secret11", "小赵", 1);
		Activity more = tap(settings(loggedIn("13906000011", "secret11")), R.id.set_more);
		Activity dialog = Launcher.runUntil(tap(more, R.id.more_update), DialogActivity.class, 10000);
		// Launcher.texts lists the texts of the views in order, each in brackets and followed by a
		// space.
		assertEquals("[更新提示] [新版本：更快更稳定] [忽略] [更新] ", Launcher.texts(dialog.getWindow().getDecorView()));

		dialog.findViewById(R.id.dialog_ok).performClick();
		Activity progress = Launcher.runUntil(dialog, UpdateProActivity.class, 5000);
		// the download screen (the first one hands over to it), closed as the stand-in server's file is refused: it is no package signed as this app
		progress = waitFor(progress, () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNotNull(progress.findViewById(R.id.update_progress));
		assertTrue(progress.isFinishing());
		assertTrue(dialog.isFinishing());

		// a forced update the user refuses ends the app
		server.updateForced = "1";
		dialog = Launcher.runUntil(Launcher.launch(), DialogActivity.class, 5000);
		// A forced update shows 取消 instead of 忽略 as its second button.
		assertEquals("[更新提示] [新版本：更快更稳定] [取消] [更新] ", Launcher.texts(dialog.getWindow().getDecorView()));
		assertTrue(clickExpectingExit(dialog.findViewById(R.id.dialog_cancle)));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void logoutForgetsTheSavedLoginAndEndsTheApp() throws Exception {
		accounts.register(server, "13906000012", "secret12", "小周", 1);
		Activity set = settings(loggedIn("13906000012", "secret12"));
		set.findViewById(R.id.btn_exit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Launcher.texts(confirm.getWindow().getDecorView()).contains("确认退出本程序吗?"));
		assertTrue(clickExpectingExit(confirm.findViewById(R.id.dialog_ok)));
		// Confirming logout clears the saved name and password, so the next start is not logged
		// in.
		assertEquals("", PreferenceUtil.getSharePreferensUser("app_saveName", app()));
		assertEquals("", PreferenceUtil.getSharePreferensUser("userPsw", app()));
		assertTrue(set.isFinishing());
	}
}
