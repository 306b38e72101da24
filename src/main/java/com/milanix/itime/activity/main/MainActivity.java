package com.milanix.itime.activity.main;

import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DiscoverActivity;
import com.milanix.itime.activity.login.LoginActivity;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.activity.msg.MsgActivity;
import com.milanix.itime.activity.my.MyActivity;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Bottom-tab host for four tabs: 1 time, 2 msg, 3 discover, 4 my. Each tab is a child activity
 * started through the local activity manager under a fixed id ("timeIntent", "msgIntent",
 * "discoverIntent", "myIntent"). Its decor view is swapped into contentLayout.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {
	Context context;
	private Button timeButton, msgButton, discoverButton, myButton;
	private RelativeLayout timeLayout, msgLayout, discoverLayout, myLayout;
	private TextView timeText, msgText, discoverText, myText;
	private ImageView timePoint, discoverPoint, myPoint;
	TextView msgPoint;
	private LinearLayout contentLayout;
	/**
	 * Tab number in the range 1–4. updateTabStyle keeps it in step with the tab on screen, so
	 * onSaveInstanceState stores the visible tab.
	 */
	private int selectedIndex = 1;

	private RefreshReceiver receiver;
	private NotificationManager notificationManager;

	private BaseApplication app;
	private Button loginButton, registButton;
	private RelativeLayout noAccountLayout;

	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", selectedIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		receiver = new RefreshReceiver();
		// Both actions lead to the same badge refresh. The receiver is registered here and
		// unregistered in onDestroy, so the two must stay paired.
		IntentFilter filter = new IntentFilter("all_boredcase");
		filter.addAction("dynamic_opt_boredcase");
		registerReceiver(receiver, filter);
		// A restored state wins over the launch intent here, but openTabFromIntent(null) below
		// still applies a nonzero "index" extra from the launch intent on top of it.
		if (savedInstanceState != null) {
			selectedIndex = savedInstanceState.getInt("index");
		} else {
			selectedIndex = getIntent().getIntExtra("index", 1);
		}
		// initViews must run first, because opening a tab uses contentLayout and the tab buttons.
		initViews();
		openTabFromIntent(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openTabFromIntent(intent);
	}

	/**
	 * A null intent means the activity's launch intent. Only a nonzero "index" extra changes
	 * selectedIndex. A value outside 1–4 opens nothing and leaves the content unchanged.
	 */
	private void openTabFromIntent(Intent intent) {
		if (intent == null) {
			intent = getIntent();
		}
		if (intent != null) {
			if (intent.getIntExtra("index", 0) != 0) {
				selectedIndex = intent.getIntExtra("index", 1);
				DebugLog.e("index=" + selectedIndex);
			}
		}
		DebugLog.e("out index=" + selectedIndex);
		if (selectedIndex == 1) {
			// Only one tab's view may sit in contentLayout at a time, so the old one is removed
			// before the new one is added.
			contentLayout.removeAllViews();
			Intent timeIntent = new Intent(context, IWantActivity.class);
			timeIntent.putExtra("index", 1);
			// The ids used here must match those in onClick and refreshUnreadBadges, which look
			// tabs up by these strings.
			Window mWindow1 = getLocalActivityManager().startActivity("timeIntent", timeIntent);
			View mv1 = mWindow1.getDecorView();
			contentLayout.addView(mv1);
			updateTabStyle(1);
		} else if (selectedIndex == 2) {
			contentLayout.removeAllViews();
			Intent msgIntent = new Intent(context, MsgActivity.class);
			Window mWindow2 = getLocalActivityManager().startActivity("msgIntent", msgIntent);
			View mv2 = mWindow2.getDecorView();
			contentLayout.addView(mv2);
			updateTabStyle(2);
		} else if (selectedIndex == 3) {
			contentLayout.removeAllViews();
			Intent discoverIntent = new Intent(context, DiscoverActivity.class);
			Window mWindow3 = getLocalActivityManager().startActivity("discoverIntent", discoverIntent);
			View mv3 = mWindow3.getDecorView();
			contentLayout.addView(mv3);
			updateTabStyle(3);
		} else if (selectedIndex == 4) {
			contentLayout.removeAllViews();
			Intent myIntent = new Intent(context, MyActivity.class);
			Window mWindow4 = getLocalActivityManager().startActivity("myIntent", myIntent);
			View mv4 = mWindow4.getDecorView();
			contentLayout.addView(mv4);
			updateTabStyle(4);
		}
	}

	private void initViews() {
		timeButton = (Button) findViewById(R.id.main_time_btn);
		msgButton = (Button) findViewById(R.id.main_msg_btn);
		discoverButton = (Button) findViewById(R.id.main_discover_btn);
		myButton = (Button) findViewById(R.id.main_my_btn);

		timeLayout = (RelativeLayout) findViewById(R.id.main_time_lay);
		msgLayout = (RelativeLayout) findViewById(R.id.main_msg_lay);
		discoverLayout = (RelativeLayout) findViewById(R.id.main_discover_lay);
		myLayout = (RelativeLayout) findViewById(R.id.main_my_lay);
		contentLayout = (LinearLayout) findViewById(R.id.father_mian_layout);
		timeText = (TextView) findViewById(R.id.main_time_txt);
		msgText = (TextView) findViewById(R.id.main_msg_txt);
		discoverText = (TextView) findViewById(R.id.main_discover_txt);
		myText = (TextView) findViewById(R.id.main_my_txt);
		timePoint = (ImageView) findViewById(R.id.main_time_point);
		msgPoint = (TextView) findViewById(R.id.main_msg_point);
		discoverPoint = (ImageView) findViewById(R.id.main_discover_point);
		myPoint = (ImageView) findViewById(R.id.main_my_point);

		loginButton = (Button) findViewById(R.id.main_login);
		registButton = (Button) findViewById(R.id.main_regist);
		noAccountLayout = (RelativeLayout) findViewById(R.id.main_noaccount);
		timeLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		discoverLayout.setOnClickListener(this);
		myLayout.setOnClickListener(this);

		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_time_lay:
			contentLayout.removeAllViews();
			intent = new Intent(context, IWantActivity.class);
			intent.putExtra("index", 1);
			Window mWindow = getLocalActivityManager().startActivity("timeIntent", intent);
			View mv = mWindow.getDecorView();
			contentLayout.addView(mv);
			updateTabStyle(1);

			break;
		case R.id.main_msg_lay:
			// Leaving the time tab calls removeGoTop on its list.
			IWantActivity iwant = (IWantActivity) getLocalActivityManager().getActivity("timeIntent");
			// the time tab may not have been started yet
			if (iwant != null) {
				iwant.mList.removeGoTop();
			}
			contentLayout.removeAllViews();
			intent = new Intent(context, MsgActivity.class);
			Window mWindow2 = getLocalActivityManager().startActivity("msgIntent", intent);
			View mv2 = mWindow2.getDecorView();
			contentLayout.addView(mv2);
			updateTabStyle(2);
			// Opening the msg tab consumes the unread flag: the badge is hidden and the stored
			// "uu_bord_msg" value is deleted.
			msgPoint.setVisibility(View.GONE);
			PreferenceUtil.delSharePreferensUserbyName("uu_bord_msg", context);
			break;
		case R.id.main_discover_lay:
			IWantActivity iwant2 = (IWantActivity) getLocalActivityManager().getActivity("timeIntent");
			if (iwant2 != null) {
				iwant2.mList.removeGoTop();
			}
			contentLayout.removeAllViews();
			intent = new Intent(context, DiscoverActivity.class);
			Window mWindow3 = getLocalActivityManager().startActivity("discoverIntent", intent);
			View mv3 = mWindow3.getDecorView();
			contentLayout.addView(mv3);
			updateTabStyle(3);
			discoverPoint.setVisibility(View.GONE);
			break;
		case R.id.main_my_lay:
			IWantActivity iwant3 = (IWantActivity) getLocalActivityManager().getActivity("timeIntent");
			if (iwant3 != null) {
				iwant3.mList.removeGoTop();
			}
			contentLayout.removeAllViews();
			intent = new Intent(context, MyActivity.class);
			Window mWindow4 = getLocalActivityManager().startActivity("myIntent", intent);
			View mv4 = mWindow4.getDecorView();
			contentLayout.addView(mv4);
			updateTabStyle(4);
			break;
		case R.id.main_login:
			intent = new Intent(context, LoginActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.main_regist:
			app.setHeadImage("");
			intent = new Intent(context, Regist1Activity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Highlights the given tab and resets the other three. It also records the index as
	 * selectedIndex. Any index other than 1–4 changes only selectedIndex.
	 */
	private void updateTabStyle(int index) {
		selectedIndex = index;
		switch (index) {
		case 1:
			timeButton.setBackgroundResource(R.drawable.bottom_main_press);
			msgButton.setBackgroundResource(R.drawable.bottom_msg_normal);
			discoverButton.setBackgroundResource(R.drawable.bottom_discover_normal);
			myButton.setBackgroundResource(R.drawable.bottom_my_normal);
			timeText.setTextColor(getResources().getColor(R.color.control_header_bg));
			msgText.setTextColor(getResources().getColor(R.color.navigation_txt));
			discoverText.setTextColor(getResources().getColor(R.color.navigation_txt));
			myText.setTextColor(getResources().getColor(R.color.navigation_txt));
			break;
		case 2:
			timeButton.setBackgroundResource(R.drawable.bottom_main_normal);
			msgButton.setBackgroundResource(R.drawable.bottom_msg_press);
			discoverButton.setBackgroundResource(R.drawable.bottom_discover_normal);
			myButton.setBackgroundResource(R.drawable.bottom_my_normal);
			timeText.setTextColor(getResources().getColor(R.color.navigation_txt));
			msgText.setTextColor(getResources().getColor(R.color.control_header_bg));
			discoverText.setTextColor(getResources().getColor(R.color.navigation_txt));
			myText.setTextColor(getResources().getColor(R.color.navigation_txt));

			break;
		case 3:
			timeButton.setBackgroundResource(R.drawable.bottom_main_normal);
			msgButton.setBackgroundResource(R.drawable.bottom_msg_normal);
			discoverButton.setBackgroundResource(R.drawable.bottom_discover_press);
			myButton.setBackgroundResource(R.drawable.bottom_my_normal);
			timeText.setTextColor(getResources().getColor(R.color.navigation_txt));
			msgText.setTextColor(getResources().getColor(R.color.navigation_txt));
			discoverText.setTextColor(getResources().getColor(R.color.control_header_bg));
			myText.setTextColor(getResources().getColor(R.color.navigation_txt));
			break;
		case 4:
			timeButton.setBackgroundResource(R.drawable.bottom_main_normal);
			msgButton.setBackgroundResource(R.drawable.bottom_msg_normal);
			discoverButton.setBackgroundResource(R.drawable.bottom_discover_normal);
			myButton.setBackgroundResource(R.drawable.bottom_my_press);
			timeText.setTextColor(getResources().getColor(R.color.navigation_txt));
			msgText.setTextColor(getResources().getColor(R.color.navigation_txt));
			discoverText.setTextColor(getResources().getColor(R.color.navigation_txt));
			myText.setTextColor(getResources().getColor(R.color.control_header_bg));

			break;

		}
	}

	/**
	 * Only the first matching branch runs. While the msg flag is "1", the discover and my badges
	 * are therefore not touched in this call. currentId is expected to be non-null, which holds
	 * once a tab has been started.
	 */
	private void refreshUnreadBadges() {
		String currentId = getLocalActivityManager().getCurrentId();

		if (!currentId.equals("msgIntent") && "1".equals(PreferenceUtil.getSharePreferensUser("uu_bord_msg", context))) {
			UnreadBadgeThread unreadBadgeThread = new UnreadBadgeThread(this);
			unreadBadgeThread.start();
		} else if (currentId.equals("msgIntent") && "1".equals(PreferenceUtil.getSharePreferensUser("uu_bord_msg", context))) {
			// The msg tab is already showing, so the flag is consumed at once and no badge is
			// shown.
			msgPoint.setVisibility(View.GONE);
			PreferenceUtil.delSharePreferensUserbyName("uu_bord_msg", context);
		}

		else if (!currentId.equals("discoverIntent") && !TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("one_notify_dynamic", context))) {
			discoverPoint.setVisibility(View.VISIBLE);
		} else if (!currentId.equals("myIntent")) {
			if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUpdate("uu_update_appurl", context))) {
				myPoint.setVisibility(View.VISIBLE);
			} else {
				myPoint.setVisibility(View.GONE);
			}
		}

	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context cttt, Intent intent) {
			refreshUnreadBadges();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 模拟点击Home键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(i);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
		// The login/register overlay is hidden on pause. onResume decides again from the current
		// token.
		noAccountLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
		refreshUnreadBadges();
		// An alpha of 200 out of 255 leaves the overlay background about 78% opaque.
		noAccountLayout.getBackground().setAlpha(200);
		// An empty token means no signed-in account, so the overlay with the login and register
		// buttons is shown.
		if (TextUtils.isEmpty(app.getToken())) {
			noAccountLayout.setVisibility(View.VISIBLE);
		} else {
			noAccountLayout.setVisibility(View.GONE);
		}

	}
}
