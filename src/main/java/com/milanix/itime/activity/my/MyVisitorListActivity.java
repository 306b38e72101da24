/*
 * Lists the visitors to a person's page, with total and today's visit counts and a marker on
 * entries not yet seen. onCreate calls initViews, which restores or reads state, builds the
 * adapter over the shared visitors list and starts a background task for the first page. update
 * and failupdate are public so code outside this class can fill the list or end the loading
 * animation, and loadVisitors itself calls failupdate when there is no network. Tapping an item
 * opens that visitor's home page for a result, and a successful return hides the item's marker.
 * The list, unread count and selected index are saved so a recreated screen keeps them.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter3.VisitorAdapter;
import com.milanix.itime.asyn.fetch.VisitorListTask;
import com.milanix.itime.message.recharge.UserPageMessage;
import com.milanix.itime.model.profile.VisitorInfo;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 访客列表Activity
 */
public class MyVisitorListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 上下文对象 */
	private Context context;
	/** APP */
	private BaseApplication app;
	/** 加载中动画图片 */
	private ImageView loadingImage;
	/** 加载中帧动画 */
	private AnimationDrawable loadingAnimation;
	/** 返回按钮线性布局 */
	private LinearLayout headerLeft;
	/** 头部文字 */
	private TextView headerTitle, viewNoText, todayText;
	/** 加载中布局 */
	private LinearLayout loadingLayout, numLayout;
	/** 列表 */
	private ListView listView;
	/** 适配器 */
	private VisitorAdapter adapter;
	/**
	 * 访客列表<br>
	 * 在每次Activity重新创建时需要存入Bundle重新填入该列表
	 */
	private List<VisitorInfo> visitors = new ArrayList<VisitorInfo>();

	/** 暂无访客提示 */
	private TextView noDataText;
	/** 正在刷新标记 */
	private boolean refreshing = false;
	/** 个人ID */
	private String personId;

	/** 未查看人数 */
	private int unReadNum = 0;
	/** 选择的下标 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		initViews(savedInstanceState);
	}

	/**
	 * 堆栈被清除时使用Bundle存储数据
	 * 
	 * @param outState
	 *            暂存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the list itself. The cast holds for the ArrayList field, and each VisitorInfo
		// inside must also be serializable for the Bundle to be written.
		outState.putInt("index", selectedIndex);
		outState.putInt("unReadNum", unReadNum);
		outState.putSerializable("visitors",
				(Serializable) visitors);
		super.onSaveInstanceState(outState);
	}

	private void initViews(Bundle savedInstanceState) {
		if (getIntent() != null) {
			personId = getIntent().getStringExtra(
					"personId");
		}
		// On recreation all three values come from the Bundle; the preference is not read again
		// because the first creation deleted it.
		if (savedInstanceState != null) {// 读取保存的Bundle值
			selectedIndex = savedInstanceState
					.getInt("index");
			unReadNum = savedInstanceState
					.getInt("unReadNum");
			visitors = (List<VisitorInfo>) savedInstanceState
					.getSerializable("visitors");
		}
		if (savedInstanceState == null) {
			String unreadNumStr = PreferenceUtil.getSharePreferensUser(
					"user_lookyou_num", context);
			// An empty preference means zero, and "5" gives 5. The key is deleted right after, so
			// the count is used only once.
			unReadNum = "".equals(unreadNumStr) ? 0 : Integer.parseInt(unreadNumStr);
			PreferenceUtil.delSharePreferensUserbyName(
					"user_lookyou_num", context);
		}
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		viewNoText = (TextView) findViewById(R.id.visitor_viewno);
		todayText = (TextView) findViewById(R.id.visitor_viewtody);
		numLayout = (LinearLayout) findViewById(R.id.visitor_numlay);
		numLayout.setVisibility(View.VISIBLE);
		headerTitle.setText("最近访客");
		headerLeft.setOnClickListener(this);
		listView = (CustomListView) findViewById(R.id.visitor_list);
		noDataText = (TextView) findViewById(R.id.visitor_nodata);
		loadingImage = (ImageView) findViewById(R.id.bar);
		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);

		noDataText.setText("人气不好哦~~没人访问呢");
		// 不需要每项下面的分割线
		listView.setDividerHeight(0);
		// The adapter and the activity share the same visitors list object.
		adapter = new VisitorAdapter(context, visitors);
		adapter.setUnReadNum(unReadNum);
		listView.setAdapter(adapter);
		bindListeners();
		// The loading image's drawable must be an AnimationDrawable; it keeps running until
		// failupdate stops it.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.start();
		loadVisitors();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedIndex = position;
		// List positions run one ahead of adapter indices, so position 1 maps to adapter item 0.
		VisitorInfo visitor = (VisitorInfo) adapter.getItem(position - 1);
		// 进入个人主页
		Intent intent = new Intent(context, PersonalHomeActivity.class);
		intent.putExtra("uid", visitor.getUId() + ""); // 设置ID
		this.startActivityForResult(intent,
				10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 10 matches the one passed in onItemClick.
		if (requestCode == 10) { // 个人主页
			// Only positions up to the unread count hide the marker: with 3 unread, position 2
			// qualifies and position 5 does not. The child index counts from the first visible
			// row, so if row 1 is first visible, position 2 is child 1. A row scrolled off screen
			// gives null and is skipped.
			if (resultCode == Activity.RESULT_OK && unReadNum >= selectedIndex) {
				// 子视图下标相对于第一个可见项
				View child = listView.getChildAt(selectedIndex
						- listView.getFirstVisiblePosition());
				if (child != null) {
					((TextView) child.findViewById(
							R.id.item_visitor_point)).setVisibility(View.GONE);
				}
				selectedIndex = -1;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		}
	}

	/**
	 * 访客列表
	 * 
	 */
	private void loadVisitors() {
		// Without a network connection the loading screen ends at once and no task starts.
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			failupdate();
			return;
		} else {
			// Requests page 1 with 30 entries for personId, which is null if the intent carried no
			// such extra.
			UserPageMessage message = new UserPageMessage(personId, 1,
					30);
			VisitorListTask task = new VisitorListTask(context);
			task.execute(message);
		}
	}

	/**
	 * 获取访客列表失败动画
	 */
	public void failupdate() {
		// Runs only while the loading layout is visible, so once it is hidden, later calls do
		// nothing.
		if (loadingLayout.getVisibility() == View.VISIBLE) {// 加载布局可见
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			// The loading layout fades out over 1000 ms while the list fades in over 300 ms after
			// a 300 ms delay; fillAfter keeps both end states.
			AnimationSet loadingAnim = new AnimationSet(true);
			AlphaAnimation aa = new AlphaAnimation(1.0F,
					0.0F);
			aa.setDuration(1000L);
			aa.setStartOffset(0L);
			loadingAnim.addAnimation(aa);
			loadingAnim.setFillAfter(true);

			AnimationSet listAnim = new AnimationSet(true);
			AlphaAnimation aa1 = new AlphaAnimation(0.0F,
					1.0F);
			aa1.setDuration(300L);
			aa1.setStartOffset(300L);
			listAnim.addAnimation(aa1);
			listAnim.setFillAfter(true);
			loadingLayout.startAnimation(loadingAnim);
			listView.startAnimation(listAnim);
			// INVISIBLE hides the loading layout but keeps its space in the layout.
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新界面
	 * 
	 * @param newVisitors
	 *            新的访客
	 * @param visitorNum
	 *            总访问量
	 * @param todayViewNum
	 *            当天访问量
	 */
	public void update(List<VisitorInfo> newVisitors, int visitorNum,
			int todayViewNum) {
		// Replaces the contents rather than the list object, so the adapter still points at the
		// same list. An empty result shows the no-data text.
		visitors.clear();
		viewNoText.setText("访客：" + visitorNum + "人");
		todayText.setText("今日：" + todayViewNum + "人");
		visitors.addAll(newVisitors);
		adapter.update(visitors);
		if (visitors.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}

		if (refreshing) {
			refreshing = false;
		}
	}

	/** 绑定事件 */
	private void bindListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyVisitorListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyVisitorListActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

}
