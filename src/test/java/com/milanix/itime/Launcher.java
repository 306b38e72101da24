package com.milanix.itime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.msg.XmppConnectionManager;
import com.milanix.lib.util.AesUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.jivesoftware.smack.Connection;

import stubserver.AccountApi;
import stubserver.StubServer;

/**
 * The host's part of starting the app: the stand-in server, then the launcher activity named in
 * the manifest, the main looper run, and each activity it starts followed and printed with its
 * visible texts. `mvn test -Dtest=Launcher` (see the README) runs it; the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static StubServer server;
	private static Dialog shownDialog;
	/** The activities started and not yet destroyed. */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	/** The stand-in server, started once; the JVM's HTTP proxy points the app's route URL at it. */
	static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0, Integer.getInteger("chat.port", 5222));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port));
		}
		return server;
	}

	/** Starts the activity that the manifest names as the launcher. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		hostActivityThread(app);
		// Each start is a new process: no activity or chat connection is left from an earlier start in this JVM.
		destroy(true);
		endChat();
		// The device is on Wi-Fi, named as a real device names it.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Ends the app's chat connection as the end of its process does. */
	static void endChat() {
		end(XmppConnectionManager.connection);
		XmppConnectionManager.connection = null;
		ReflectionHelpers.setStaticField(XmppConnectionManager.class, "instance", null);
	}

	/**
	 * Ends a chat connection with no reconnection: its socket is closed first, as Smack's
	 * disconnect alone can wait forever on the lock its reader holds while blocked reading.
	 */
	static void end(Connection chat) {
		if (chat != null) {
			((Collection<?>) ReflectionHelpers.getField(chat, "connectionListeners")).clear();
			try {
				((Socket) ReflectionHelpers.getField(chat, "socket")).close();
			} catch (Exception e) {
				// already closed
			}
			chat.disconnect();
		}
	}

	/**
	 * A real host's ActivityThread has a system context whose package manager names the SDK
	 * sandbox; MainActivity's tabs (an ActivityGroup) start their activities through it.
	 */
	private static void hostActivityThread(Context app) throws Exception {
		Class<?> threadClass = Class.forName("android.app.ActivityThread");
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		Object base = ((ContextWrapper) app).getBaseContext();
		Object pm = ReflectionHelpers.callStaticMethod(threadClass, "getPackageManager");
		Object sandboxAware = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm },
				(proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox"
						: method.invoke(pm, args));
		ReflectionHelpers.setField(base, "mPackageManager", ReflectionHelpers.callConstructor(
				Class.forName("android.app.ApplicationPackageManager"),
				ReflectionHelpers.ClassParameter.from(Class.forName("android.app.ContextImpl"), base),
				ReflectionHelpers.ClassParameter.from(ipm, sandboxAware)));
		ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(threadClass, "currentActivityThread"), "mSystemContext", base);
	}

	/**
	 * A user registered on the stand-in server and saved as the app's last login, then the app
	 * started: the splash logs in automatically and opens MainActivity. Returns MainActivity.
	 */
	static Activity startLoggedIn(String phone, String password) throws Exception {
		AccountApi.User user = server().api(AccountApi.class).byPhone(phone);
		if (user == null) {
			server().api(AccountApi.class).register(server(), phone, password, "用户" + phone.substring(7), 1);
		}
		Context app = RuntimeEnvironment.getApplication();
		AesUtil aes = AesUtil.getInstance();
		Map<String, String> saved = new HashMap<String, String>();
		saved.put("user_username", aes.encrypt("YOUR_AES_KEY_16B", phone));
		saved.put("userPsw", aes.encrypt("YOUR_AES_KEY_16B", password));
		saved.put("app_saveName", "true");
		PreferenceUtil.saveSharePreferensUser(saved, app);
		PreferenceUtil.saveSharePreferensApp(Collections.singletonMap("appVersion", NetworkUtil2.getVersion(app)), app);
		return runUntil(launch(), MainActivity.class, 30000);
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		print(controller.get());
		return controller.get();
	}

	/** Destroys the started activities that finished, or all of them, as the system does (those of an earlier test are gone). */
	private static void destroy(boolean all) {
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(started)) {
			boolean thisTest = c.get().getApplication() == RuntimeEnvironment.getApplication();
			if (!thisTest || all || c.get().isFinishing()) {
				started.remove(c);
				if (thisTest && !c.get().isDestroyed()) {
					c.close();
				}
			}
		}
	}

	/**
	 * Runs the main looper for about the given time of the app's clock, waiting for background
	 * work, and starts each activity the app asks for. Returns the last activity started.
	 */
	static Activity run(Activity current, long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int w = 0; w < 150 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0; w++) {
				Thread.sleep(20); // a slow machine: the app's requests finish before its clock goes on
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = start(next);
			}
			destroy(false);
			Thread.sleep(20);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
			System.out.println("  [dialog] " + texts(dialog.getWindow().getDecorView()));
		}
		shownDialog = dialog;
		return current;
	}

	/** Runs the app (as run does) until an activity of the given type is started, for at most the given time. */
	static Activity runUntil(Activity current, Class<? extends Activity> type, long millis) throws Exception {
		for (long t = 0; t < millis && !type.isInstance(current); t += 100) {
			current = run(current, 100);
		}
		return current;
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
	}

	/** The texts of the shown TextViews (buttons and edits included), in layout order. */
	static String texts(View view) {
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() == 0 ? "" : "[" + text + "] ";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	@Test
	public void start() throws Exception {
		server();
		run(launch(), Long.getLong("run.millis", 10000));
	}
}
