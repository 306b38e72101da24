package com.milanix.itime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host's part of starting the app: the stand-in server, then the launcher activity named in
 * the manifest, the main looper run, and each activity it starts followed and printed with its
 * visible texts. `mvn test -Dtest=Launcher` (see the README) runs it; the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static StubServer server;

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
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		print(activity);
		return activity;
	}

	/**
	 * Runs the main looper for about the given time of the app's clock, waiting for background
	 * work, and starts each activity the app asks for. Returns the last activity started.
	 */
	static Activity run(Activity current, long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = start(next);
			}
			Thread.sleep(20);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog] " + texts(dialog.getWindow().getDecorView()));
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
