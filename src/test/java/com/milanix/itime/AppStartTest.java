/*
 * Runs the app's start under Robolectric through Launcher. A first launch must reach
 * WelcomeActivity, store the route's base URL, five cities and the service phone, then open
 * MainActivity showing the no-account view. A launch with the current appVersion already saved
 * must go straight to MainActivity. A route error must appear in a dialog containing the server's
 * message and the fixed error title.
 */
package com.milanix.itime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.milanix.itime.activity.login.WelcomeActivity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.lib.database2.CityDao;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, route config and city list from the stand-in server, then the first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * routeError lives on the shared server object, so it is reset after each test to keep it out
	 * of the next one.
	 */
	@After
	public void clearRouteError() throws Exception {
		Launcher.server().routeError = null;
	}

	@Test
	public void firstLaunchStoresConfigAndCitiesThenWelcomesAndShowsMainLoggedOut() throws Exception {
		Launcher.server();
		Activity welcome = Launcher.runUntil(Launcher.launch(), WelcomeActivity.class, 30000);
		assertTrue(welcome instanceof WelcomeActivity);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The city list and config requests go out as the welcome screen opens.
		for (int t = 0; t < 300 && (new CityDao(app).GetList().isEmpty() || TextUtils.isEmpty(app.getServerPhone())); t++) {
			Launcher.run(welcome, 100);
		}
		assertEquals(Launcher.server().url("api/BaseUrl"), PreferenceUtil.getSharePreferensOne("one_baseurl", app));
		assertEquals(5, new CityDao(app).GetList().size());
		assertEquals("400-000-0000", app.getServerPhone());

		// Tapping start is what moves from the welcome screen to MainActivity, within 5000 ms.
		welcome.findViewById(R.id.welcome_start).performClick();
		Activity main = Launcher.runUntil(welcome, MainActivity.class, 5000);
		assertTrue(main instanceof MainActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_noaccount).getVisibility());
	}

	@Test
	public void laterLaunchOfTheSameVersionGoesStraightToMain() throws Exception {
		Launcher.server();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Saving appVersion equal to the installed version marks the app as launched before, so
		// this test expects the welcome screen to be skipped.
		PreferenceUtil.saveSharePreferensApp(Collections.singletonMap("appVersion", NetworkUtil2.getVersion(app)), app);
		assertTrue(Launcher.runUntil(Launcher.launch(), MainActivity.class, 30000) instanceof MainActivity);
	}

	@Test
	public void routeFailureShowsTheServersMessage() throws Exception {
		Launcher.server().routeError = "服务器维护中";
		Activity splash = Launcher.launch();
		// Uses the same polling bound, and ends as soon as any dialog has been shown.
		for (int t = 0; t < 300 && ShadowDialog.getLatestDialog() == null; t++) {
			Launcher.run(splash, 100);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Launcher.texts(dialog.getWindow().getDecorView()).contains("服务器维护中"));
		assertTrue(Launcher.texts(dialog.getWindow().getDecorView()).contains("异常提示"));
	}
}
