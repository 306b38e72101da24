/*
 * Shows a paged list of recommended user profiles and opens a profile's home page when one is
 * tapped. getRecommend raises page and starts a RecommendListTask. updateIWant replaces the list
 * when page is 1 and appends to it otherwise. overIwantRefresh ends the list's indicators and, the
 * first time only, fades the loading layer out. page and context are package-visible so the
 * refresh and load-more listeners can reset page and check the network, and the public setters let
 * other code roll page back or turn load-more off.
 */
package com.milanix.itime.activity.main;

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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter2.RecommendAdapter;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.asyn.request.RecommendListTask;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	Context context;
	/**
	 * Last page requested. getRecommend raises it before each request, so 0 means nothing has been
	 * asked yet and 1 is the first page.
	 */
	int page = 0;

	// 最后点击的列表下标
	private int clickIndex = -1;

	// 数据模型
	private List<UserProfile> personalList = new ArrayList<UserProfile>();

	// 【控件】
	private LinearLayout backLayout;
	private TextView headerTitle;
	private LinearLayout loadingLayout;
	private ImageView loadingBar;
	private CustomListView listView;
	private TextView noDataText;

	// 【loadingAnim】
	private AnimationDrawable loadingAnimation;

	// 【adapter】
	private RecommendAdapter adapter;

	// 【app】
	private BaseApplication application;

	/**
	 * 保存到stack
	 * 
	 * @param outState
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putInt("clickIndex", clickIndex);

		// personalList starts as an ArrayList, which is Serializable. The whole list goes into the
		// bundle so a recreated screen can show it again.
		outState.putSerializable("personalList",
				(Serializable) this.personalList);

		super.onSaveInstanceState(outState);

	}

	/**
	 * 初始化操作
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载layout
		setContentView(R.layout.activity_visitor);

		// context对象
		context = this;

		// app
		application = (BaseApplication) context.getApplicationContext();

		// 添加到清理列表
		application.addClearActivity(this);

		/**
		 * 初始化控件
		 */
		initViews();

		/**
		 * 初始化数据
		 */
		initData(savedInstanceState);

	}

	/**
	 * 初始化数据
	 * 
	 * @param savedInstanceState
	 */
	private void initData(Bundle savedInstanceState) {
		/**
		 * 取出数据
		 */
		if (savedInstanceState != null) {

			DebugLog.e("onSaveInstanceState");

			page = savedInstanceState.getInt("page");

			clickIndex = savedInstanceState.getInt("clickIndex");

			// The restored list replaces the field before the adapter is built below, so the
			// adapter starts over the restored rows.
			personalList = (List<UserProfile>) savedInstanceState
					.getSerializable("personalList");

		}
		// page is reset even after a restore, so with a network the getRecommend below asks for
		// page 1. updateIWant then replaces the restored rows rather than appending.
		page = 0;

		/**
		 * 初始化列表
		 */
		noDataText.setText("加载失败，请下拉刷新");
		headerTitle.setText("可能感兴趣的人");

		backLayout.setOnClickListener(this);

		// The adapter is built after initViews because listView is looked up there. personalList
		// is passed in as its starting data.
		adapter = new RecommendAdapter(context, personalList);

		listView.setAdapter(adapter);

		getRecommend();
	}

	/**
	 * 获取推荐列表
	 */
	public void getRecommend() {

		// 检查网络状态
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, getResources()
					.getString(R.string.app_nonetwork));
			return;
		}

		// 页码增加
		page += 1;

		// The page has just been incremented. For example, after a refresh sets it to 0, this asks
		// for page 1 of type 1.
		RecommendListTask task = new RecommendListTask(context, 1, page);
		// 请求推荐列表
		task.execute("");

	}

	/**
	 * 结束刷新，隐藏加载动画
	 */
	public void overIwantRefresh() {
		// Both the load-more and the refresh indicators are ended, whichever one started the
		// request.
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();

		// Nothing shown here makes the loading layer visible again, so this block runs only on the
		// first completion.
		if (loadingLayout.getVisibility() == View.VISIBLE) {

			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();

			// Crossfade: the loading layer fades from 1 to 0 over 1000 ms, starting at once. The
			// list fades from 0 to 1 over 300 ms after a 300 ms delay, so the list is fully shown
			// at 600 ms. setFillAfter keeps each final alpha after its animation ends.
			AnimationSet animationSetLayout = new AnimationSet(true);
			AlphaAnimation alphaAnimationLayout = new AlphaAnimation(1, 0);
			alphaAnimationLayout.setDuration(1000);
			alphaAnimationLayout.setStartOffset(0);
			animationSetLayout.addAnimation(alphaAnimationLayout);
			animationSetLayout.setFillAfter(true);

			AnimationSet animationSetList = new AnimationSet(true);
			AlphaAnimation alphaAnimationList = new AlphaAnimation(0, 1);
			alphaAnimationList.setDuration(300);
			alphaAnimationList.setStartOffset(300);
			animationSetList.addAnimation(alphaAnimationList);
			animationSetList.setFillAfter(true);

			loadingLayout.startAnimation(animationSetLayout);
			listView.startAnimation(animationSetList);

			// Marking the layer INVISIBLE is what makes the visibility check above skip this block
			// on later completions.
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新列表
	 */
	public void updateIWant(List<UserProfile> result) {

		// page 1 marks a fresh first page, so old rows are dropped; later pages append. For
		// example, a refresh sets page to 0, getRecommend raises it to 1, and here the list is
		// cleared before the result is added.
		if (page == 1) {
			personalList.clear();
		}
		personalList.addAll(result);
		adapter.update(personalList);

		// If the combined list is empty, the no-data text is shown and its wording replaces the
		// initial load-failed message.
		if (personalList.size() == 0) {
			noDataText.setText("没有数据");
			noDataText.setVisibility(View.VISIBLE);
			return;
		}
		noDataText.setVisibility(View.GONE);
	}

	private void initViews() {
		/**
		 * 初始化控件(控件样式已经固定)
		 */
		backLayout = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);

		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);

		listView = (CustomListView) findViewById(R.id.visitor_list);
		noDataText = (TextView) findViewById(R.id.visitor_nodata);

		loadingBar = (ImageView) findViewById(R.id.bar);

		backLayout.setOnClickListener(this);
		/**
		 * 初始化控件监听
		 */
		initListeners();

		// The drawable on loadingBar must be an AnimationDrawable, or this cast throws
		// ClassCastException. It is started here and stopped in overIwantRefresh.
		loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();

		loadingAnimation.start();
	}

	/**
	 * 列表的加载、刷新和点击监听
	 */
	private void initListeners() {

		listView.setOnLoadListener(new RecommendLoadMoreListener(this));
		listView.setOnRefreshListener(new RecommendRefreshListener(this));

		listView.setOnItemClickListener(this);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
	}

	/**
	 * 列表ITEM点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped position is shifted down by one before indexing the adapter. For example,
		// position 3 reads adapter item 2.
		clickIndex = position - 1;

		UserProfile wishDetail = (UserProfile) adapter.getItem(clickIndex);

		Intent intent = new Intent(context, PersonalHomeActivity.class);
		// Appending an empty string makes the uid extra a String whatever type getUid returns.
		intent.putExtra("uid", wishDetail.getUid()+"");

		context.startActivity(intent);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 释放
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The shared ImageLoader instance clears both its memory cache and its disk cache, which
		// affects every screen that uses that loader.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 友盟 (non-Javadoc)
	 */
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("RecommendActivity"); // 统计页面
		MobclickAgent.onResume(this);

		FileUtil.writeRecord(context, "");
	}

	/**
	 * 友盟
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecommendActivity"); // 保证 onPageEnd 在onPause 之前调用,因为
														// onPause 中会保存信息
		MobclickAgent.onPause(this);

	}

	/**
	 * Steps page back by one, so the next getRecommend asks for the same page again.
	 */
	public void reduceIwantPage() {
		this.page -= 1;
	}

	/**
	 * Passing true turns load-more off on the list, and false turns it back on.
	 */
	public void setIWantEnd(boolean flag) {
		this.listView.setCanLoadMore(!flag);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setClickIndex(int clickIndex) {
		this.clickIndex = clickIndex;
	}
}
