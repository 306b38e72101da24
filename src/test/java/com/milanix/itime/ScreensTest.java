/*
 * Logs in once, writes a small PNG into the app's cache directory, and builds the intent extras
 * that selected activities need, keyed by their simple class names. It then reads every activity
 * the package declares from the PackageManager and starts each one, with its prepared intent or an
 * empty one, running it for 300 ms. A screen fails if it throws, is finishing, or has no child in
 * its content view. Failures are collected rather than thrown, so a single run reports every
 * broken screen in the final assertion.
 */
package com.milanix.itime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.model.profile.FileTraversal;
import com.milanix.itime.model.shop.WishDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens and shows its layout, views and fragments, as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		// The screens run as a logged-in user, and the user id read for MyIwantListActivity comes
		// from this login, so it must come first.
		Launcher.startLoggedIn("13900000009", "abc123");
		Context app = RuntimeEnvironment.getApplication();
		File picture = new File(app.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The 60×40 size has the same 3:2 ratio as the aspectX and aspectY extras given to
			// CropImageActivity below.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		FileTraversal folder = new FileTraversal();
		folder.filename = "cache";
		// The folder holds exactly one path, the picture written above.
		folder.filecontent = new ArrayList<String>(Arrays.asList(picture.getPath()));
		ChatSession session = new ChatSession();
		session.setOtherUid(1);
		session.setOtherJid("1");
		session.setNickName("朋友");
		// The extras each screen's callers give it.
		Map<String, Intent> extras = new HashMap<String, Intent>();
		extras.put("DynamicFabuActivity", new Intent().putExtra("imgList", new ArrayList<Object>()));
		extras.put("SureAddressActivity", new Intent().putExtra("want", new WishDetail()).putExtra("addressValue", ""));
		extras.put("ChatActivity", new Intent().putExtra("chatUser", session));
		extras.put("CropImageActivity", new Intent().putExtra("image-path", picture.getPath()).putExtra("aspectX", 3).putExtra("aspectY", 2));
		extras.put("ImgActivity", new Intent().putExtra("data", folder));
		extras.put("MapDetailActivity", new Intent().putExtra("lat", 39.9).putExtra("lng", 116.4).putExtra("address", "北京").putExtra("type", 2));
		extras.put("ShowImgActivity", new Intent().putExtra("path", picture.getPath()).putExtra("isSelect", true));
		extras.put("ImgBrowseActivity", new Intent().putExtra("pics", new String[] { "file://" + picture.getPath() }).putExtra("index", 0));
		// The copy constructor takes over the pics and index extras of the ImgBrowseActivity
		// intent, so this line must follow the line that puts that intent.
		extras.put("ImgAlbumActivity", new Intent(extras.get("ImgBrowseActivity")).putExtra("AgreeStatus", 0).putExtra("AgreeNum", 0).putExtra("albumUid", "1"));
		// The cast holds only if the application class is a BaseApplication.
		extras.put("MyIwantListActivity", new Intent().putExtra("uid", ((BaseApplication) app).getUserID()));
		extras.put("WalletTransferorActivity", new Intent().putExtra("attend", new ChatUser()).putExtra("maxValue", 10));
		extras.put("ModifyTagActivity", new Intent().putExtra("selects", new ArrayList<Object>()));
		extras.put("WebViewtActivity", new Intent().putExtra("title", "明细").putExtra("url", Launcher.server().url("files/none")));
		List<String> failed = new ArrayList<String>();
		// GET_ACTIVITIES fills the activities array with every activity the manifest declares,
		// including ones that come from libraries.
		ActivityInfo[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : all) {
			// Takes the simple name, so "com.milanix.itime.activity.msg.ChatActivity" becomes
			// "ChatActivity". With no dot, lastIndexOf gives -1 and the whole name is kept.
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			// setClassName below changes the stored intent itself. Each intent is used for one
			// activity only, so no target is overwritten.
			Intent intent = extras.containsKey(name) ? extras.get(name) : new Intent();
			try {
				if (name.equals("ImgActivity")) {
					// ImgFileActivity is started before ImgActivity is opened.
					Launcher.start(new Intent().setClassName(app, "com.milanix.itime.activity.msg.ImgFileActivity"));
				}
				Activity screen = Launcher.start(intent.setClassName(app, info.name));
				Launcher.run(screen, 300);
				// WeChat's callback screen (the SDK's) has no layout.
				if (!name.equals("WXEntryActivity") && (screen.isFinishing() || ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 0)) {
					failed.add(name + ": not showing its layout");
				}
			} catch (Throwable t) {
				t.printStackTrace();
				failed.add(name + ": " + t);
			}
		}
		// Comparing with an empty list makes the failure message show every recorded name and
		// cause at once.
		assertEquals(new ArrayList<String>(), failed);
	}
}
