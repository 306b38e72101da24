package com.milanix.itime.view.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A toast shown as a window of the given Activity for duration ms; ToastManager queues them so
 * that one shows at a time.
 */
public class SuperToast {
	private final View view;
	private final int duration;
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

	public SuperToast(Context activity, CharSequence text, int duration) {
		TextView textView = new TextView(activity);
		int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
		textView.setPadding(padding * 2, padding, padding * 2, padding);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(0xCC000000);
		textView.setText(text);
		view = textView;
		this.duration = duration;
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.y = padding * 8;
	}

	public void show() {
		ToastManager.getInstance().enqueue(this);
	}

	public boolean isShowing() {
		return view.isShown();
	}

	public int getDuration() {
		return duration;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public View getView() {
		return view;
	}

	public WindowManager.LayoutParams getWindowManagerParams() {
		return params;
	}
}
