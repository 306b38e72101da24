/*
 * Lists recent chat sessions in a swipe-to-delete list and opens a chat when one is tapped. The
 * list is reloaded by refresh, which runs from onResume, from a broadcast with action
 * "all_boredcase", and after a delete or pin. Depending on a per-user preference flag, refresh
 * shows or hides the no-data text and starts a RefreshThread. That thread posts RecentLoadRunnable
 * to the UI thread, which reads recent contacts from ChatDao into recentList, passes them to the
 * adapter and fades out the loading view. The header's right button opens the address book, and
 * without a token the content is swapped for a no-account layout.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.chat.ChatListAdapter;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.view.listView.ScrollDelListListener;
import com.milanix.itime.view.listView.ScrollDelListView;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.database2.ChatUserDao;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * context, app, adapter and recentList are package-private because RecentLoadRunnable reads and
 * replaces them directly.
 */
public class MsgActivity extends Activity implements
		AdapterView.OnItemClickListener, ScrollDelListListener {
	// context
	Context context;
	// app
	BaseApplication app;
	// listView
	private com.milanix.itime.view.listView.ScrollDelListView listView;
	// adapter适配器
	ChatListAdapter adapter;
	// 联系人列表集合
	List<ChatSession> recentList = new ArrayList<ChatSession>();
	// 刷新广播提示
	private RefreshReceiver refreshReceiver;
	// 加载相关
	private LinearLayout loadingView;
	// 加载图标
	private ImageView loadingBar;
	// loadingAnimation
	private AnimationDrawable loadingAnimation;
	// noDataText
	private TextView noDataText;
	// headerLeft
	private LinearLayout headerLeft;
	// RelativeLayout
	private RelativeLayout noAccountLayout;
	// 内容布局
	private RelativeLayout contentLayout;

	private View headerFlag;

	/**
	 * Other user's uid from the latest pin or unpin in top; it is only written there.
	 */
	private int topUid;

	/**
	 * Each broadcast received reloads the list; the receiver is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_msg);
		context = this;
		app = (BaseApplication) context.getApplicationContext();
		initViews();
		// setupAdapter uses the list view found by initViews, so initViews must run first.
		setupAdapter();
		refreshReceiver = new RefreshReceiver();
		// Only broadcasts whose action matches this exact string trigger a refresh.
		IntentFilter filter = new IntentFilter("all_boredcase");
		registerReceiver(refreshReceiver, filter);
	}

	private void setupAdapter() {
		adapter = new ChatListAdapter(context, recentList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initViews() {
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerLeft.setVisibility(View.GONE);
		headerFlag = findViewById(R.id.appheader_popflag);
		headerFlag.setVisibility(View.VISIBLE);
		findViewById(R.id.appheader_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AddressBookActivity.class));
			}
		});
		// The field is static, so this swipe target width applies to every ScrollDelListView; it
		// is set before the list is looked up.
		ScrollDelListView.standard_touch_target_size = (int) getResources()
				.getDimension(R.dimen.btn_alldel_width);
		listView = (ScrollDelListView) findViewById(R.id.msg_list);
		loadingView = (LinearLayout) findViewById(R.id.msg_loading);
		loadingBar = (ImageView) findViewById(R.id.bar);
		noDataText = (TextView) findViewById(R.id.msg_nodata);
		noAccountLayout = (RelativeLayout) findViewById(R.id.msg_noaccount);
		contentLayout = (RelativeLayout) findViewById(R.id.msg_value);
		// The loading ImageView's drawable must be an AnimationDrawable or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
		listView.setNoDelIndex(1);
		listView.setOnRefreshListener(new MsgRefreshListener(this));
		listView.setDeleteListioner(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions reported by the list run one ahead of the adapter index, so a tap at position
		// 1 opens session 0.
		ChatSession chatUser = (ChatSession) adapter.getItem(position - 1);
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatUser", chatUser);
		// isRead is true exactly when the session's state number is 0.
		intent.putExtra("isRead", (chatUser.getStateNum() == 0));
		startActivity(intent);
	}

	/**
	 * 刷新
	 * 
	 */
	public void refresh() {
		if (app != null) {
			// The flag is stored under the user id followed by "app_loadlinkrecent" and read up to
			// three times. A value of "1" hides the no-data text, ends any pull-to-refresh,
			// disables pulling and loads the sessions.
			if ("1".equals(PreferenceUtil.getSharePreferensApp(app.getUserID()
					+ "app_loadlinkrecent", context))) {
				noDataText.setVisibility(View.GONE);
				listView.onRefreshComplete();
				listView.setCanRefresh(false);
				startRecentLoad();
			} else if (!"".equals(PreferenceUtil.getSharePreferensApp(
					app.getUserID() + "app_loadlinkrecent", context))
					&& !"2".equals(PreferenceUtil.getSharePreferensApp(
							app.getUserID() + "app_loadlinkrecent", context))) {
				// Any other non-empty value except "2" does not load anything; only "0" also
				// starts the loading spinner.
				if ("0".equals(PreferenceUtil.getSharePreferensApp(
						app.getUserID() + "app_loadlinkrecent", context))) {
					loadingAnimation.start();
				}
			} else {
				// An empty value or "2" shows the no-data text, enables pull-to-refresh and still
				// loads the sessions.
				noDataText.setVisibility(View.VISIBLE);
				listView.onRefreshComplete();
				listView.setCanRefresh(true);
				startRecentLoad();
			}
		}
	}

	// startRecentLoad
	private synchronized void startRecentLoad() {
		// Every call starts a new thread; synchronized only orders the starts, and the thread
		// hands the actual load back to the UI thread.
		new RefreshThread(this).start();
	}

	/**
	 * 隐藏加载动画，显示列表
	 */
	final void hideLoading() {
		// The fade runs only while the loading view is visible; it is left INVISIBLE at the end,
		// so later calls change nothing.
		if (loadingView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			// The loading view fades from 1 to 0 over 1000 ms while the list fades in over 300 ms
			// after a 300 ms offset, reaching full alpha at 600 ms; fillAfter keeps each final
			// alpha.
			AnimationSet loadingAnimationSet = new AnimationSet(true);
			AlphaAnimation loadingAlphaAnimation = new AlphaAnimation(1.0f,
					0.0f);
			loadingAlphaAnimation.setDuration(1000L);
			loadingAlphaAnimation.setStartOffset(0L);
			loadingAnimationSet.addAnimation(loadingAlphaAnimation);
			loadingAnimationSet.setFillAfter(true);
			AnimationSet showAnimationSet = new AnimationSet(true);
			AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
			showAnimation.setDuration(300L);
			showAnimation.setStartOffset(300L);
			showAnimationSet.addAnimation(showAnimation);
			showAnimationSet.setFillAfter(true);
			loadingView.startAnimation(loadingAnimationSet);
			listView.startAnimation(showAnimationSet);
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean isCandelete(int position) {
		// Every row may be swiped for deletion.
		return true;
	}

	@Override
	public void onDelete(int position) {
		// A delete through the list is only logged here; the session data is removed in del.
		Log.e("position", position + "");
	}

	/**
	 * position is used as the adapter index without the offset applied in onItemClick. The session
	 * whose other uid equals the app's esq uid is never deleted. Any other session has its user
	 * record and its messages removed, then the row is dropped and the list reloaded.
	 */
	public void del(int position) {
		Log.e("position", position + "");
		ChatSession chatUser = (ChatSession) adapter.getItem(position);
		if (chatUser.getOtherUid() != app.getEsqUid()) {
			new ChatUserDao(context).delChatUserByUid(chatUser.getOtherUid());
			new ChatDao(context).delChatByUid(chatUser.getOtherUid());
			listView.deleteItem();
			refresh();
		}
	}

	/**
	 * Pinning toggles: an isTop of 1 becomes 0 and anything else becomes 1. The esq uid session is
	 * skipped, and after the change the list is told to deleteItem and the sessions are reloaded.
	 */
	public void top(int position) {
		ChatSession chatUser = (ChatSession) adapter.getItem(position);
		if (chatUser.getOtherUid() != app.getEsqUid()) {
			topUid = chatUser.getOtherUid();
			if (chatUser.getIsTop() == 1) {
				new ChatUserDao(context).setTop(0, topUid);
			} else {
				new ChatUserDao(context).setTop(1, topUid);
			}
			listView.deleteItem();
			refresh();
		}
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads on every resume, before the account check below.
		refresh();
		MobclickAgent.onPageStart("MsgActivity");
		MobclickAgent.onResume(context);
		FileUtil.writeRecord(context, "");
		// A null or empty token counts as logged out and shows the no-account layout instead of
		// the list.
		if (TextUtils.isEmpty(app.getToken())) {
			noAccountLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			noAccountLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgActivity");
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, which always runs first.
		unregisterReceiver(refreshReceiver);
		// ImageLoader is a process-wide singleton, so this empties the memory and disk image
		// caches for every screen, not only this one.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
	}
}
