/*
 * UI helpers: main-thread toasts, guarded dialog dismissal, a progress view built in code, the
 * route to LoginActivity, one launcher shortcut under a fixed id, and a QR bitmap drawn from
 * ZXing's bit matrix. The shortcut methods all use ShortcutManager and SHORTCUT_ID.
 */
package com.milanix.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milanix.itime.activity.login.LoginActivity;
import com.milanix.itime.activity.login.SplashActivity;

import java.util.Collections;

/**
 * 提示、对话框内容、登录跳转、桌面快捷方式、二维码
 */
public class ToastUtil {

	private static final String SHORTCUT_ID = "itime_main";

	/** 可在任意线程调用 */
	public static void toastGolbalMsg(final Context context, final String msg) {
		// Posting to the main looper lets background threads call this method, because a toast
		// made on a thread without a looper fails.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void toastGolbalMsg(Context context, int resId) {
		toastGolbalMsg(context, context.getString(resId));
	}

	public static void dismissDialog(Dialog dialog) {
		// Does nothing for a null or hidden dialog, so calling it twice has no effect.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 进度对话框的内容: 转圈 + 文字 */
	public static View getView(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 15 dp is converted to pixels and used for the outer padding and the gap before the text.
		int pad = DensityUtil.dip2px(context, 15);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	public static void goLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class).putExtra("from", 1);
		// Starting an activity from a non-Activity context needs NEW_TASK. From an Activity, the
		// login screen opens in the caller's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean hasInstallShortcut(Context context) {
		// Only pinned shortcuts are checked, matched by the same SHORTCUT_ID that
		// addShortcutToDesktop uses.
		for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
			if (SHORTCUT_ID.equals(info.getId())) {
				return true;
			}
		}
		return false;
	}

	public static void delShortcut(Context context) {
		context.getSystemService(ShortcutManager.class).removeDynamicShortcuts(Collections.singletonList(SHORTCUT_ID));
	}

	public static void addShortcutToDesktop(Context context) {
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		Intent launch = new Intent(context, SplashActivity.class).setAction(Intent.ACTION_MAIN);
		// requestPinShortcut only asks the launcher, which may show a confirmation. The null
		// callback means the result is never reported back.
		manager.requestPinShortcut(new ShortcutInfo.Builder(context, SHORTCUT_ID)
				.setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon))
				.setIntent(launch).build(), null);
	}

	public static Bitmap createQRImage(Context context, String content) {
		// A square of 200 dp, so the pixel size follows screen density; for example, 600x600 at
		// density 3.
		int size = DensityUtil.dip2px(context, 200);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Each set module becomes black and every other pixel white, stored row by row
					// at index y*size+x.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			// Returns null when encoding fails, for example when the content is too long for a QR
			// code.
			return null;
		}
	}
}
