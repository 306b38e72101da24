/*
 * Shows a paged list of replies in a pull-to-refresh list, and tapping a row opens the related
 * post. Each load goes through getAtMeList, which advances page and starts LoadAtMeTask. update
 * merges a page of results into atMeList, and overRefresh ends the list's refresh state. setPage
 * and setEnd let outside code reset the page counter and switch load-more off. The page counter,
 * the reply list and num are kept in the saved state bundle, so a recreated screen continues from
 * its saved page instead of starting over.
 */
package com.milanix.itime.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.milanix.itime.adapter.AtMeAdapter;
import com.milanix.itime.asyn.task.LoadAtMeTask;
import com.milanix.itime.model.dynamic.PostReply;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.emojicon.EmojiconGridFragment;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtMeListActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		EmojiconsFragment.OnEmojiconBackspaceListener, EmojiconGridFragment.OnEmojiconClickedListener {

	private CustomListView listView;
	private Context context;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private LinearLayout loadingLayout;
	private TextView noDataView;
	private BaseApplication app;
	private LinearLayout leftLayout, bottomLayout;
	private TextView headerTitle;
	// 当前页码
	int page = 0;
	/**
	 * Read from the "num" intent extra and passed to the adapter on every reload. A value from
	 * saved state replaces the extra because it is read afterwards.
	 */
	int num = 0;
	private List<PostReply> atMeList = new ArrayList<PostReply>();

	private AtMeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwantdetail);
		initViews();
		initData(savedInstanceState);
	}

	/**
	 * 初始化数据
	 */
	private void initData(Bundle savedInstanceState) {
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("num")) {
			num = getIntent().getExtras().getInt("num");
		}
		// On recreation the saved page is restored, and the getAtMeList call below then asks for
		// the page after it. With page 3 saved, the next request is page 4, and its replies are
		// appended to the restored list.
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page");
			num = savedInstanceState.getInt("num");
			atMeList = (List<PostReply>) savedInstanceState.getSerializable("atMeList");
		}
		headerTitle.setText("与我相关");
		noDataView.setText("请下拉刷新~再试试");
		adapter = new AtMeAdapter(context, atMeList, num);
		listView.setAdapter(adapter);
		getAtMeList();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
		listView = (CustomListView) findViewById(R.id.iwantdetail_list);
		loadingImage = (ImageView) findViewById(R.id.bar);
		noDataView = (TextView) findViewById(R.id.iwantdetail_nodata);
		leftLayout.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.iwantdetail_bottom);
		bottomLayout.setVisibility(View.GONE);
		initListeners();
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.start();
	}
	/**
	 * 获取列表
	 */
	public void getAtMeList() {
		// With no network a toast is shown and the refresh is ended: page is not advanced.
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			overRefresh();
		} else {
			// page starts at 0, so the first call asks for page 1, which update treats as a fresh
			// load.
			page++;
			new LoadAtMeTask(context, page).execute("");
		}
	}
	/**
	 * 刷新完毕
	 */
	public void overRefresh() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// The loading layout is visible only until the first completed load, so this fade runs
		// once. The loader fades out over 1000 ms while the list fades in from 300 ms to 600 ms.
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet loadSet = new AnimationSet(true);
			AlphaAnimation loadAlpha = new AlphaAnimation(1, 0);
			loadAlpha.setDuration(1000);
			loadAlpha.setStartOffset(0);
			loadSet.addAnimation(loadAlpha);
			loadSet.setFillAfter(true);

			AnimationSet listSet = new AnimationSet(true);
			AlphaAnimation listAlpha = new AlphaAnimation(0, 1);
			listAlpha.setDuration(300);
			listAlpha.setStartOffset(300);
			listSet.addAnimation(listAlpha);
			listSet.setFillAfter(true);

			loadingLayout.startAnimation(loadSet);
			listView.startAnimation(listSet);

			// Marking it invisible stops later refreshes from repeating the fade; fillAfter only
			// holds the animated look, not the visibility.
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 更新列表
	 * 
	 * @param results
	 */
	public void update(List<PostReply> results) {
		// 第一页刷新的时候需要清除list
		if (page == 1) {
			// Page 1 replaces the whole list; any later page is appended after the replies already
			// shown.
			atMeList.clear();
		}
		atMeList.addAll(results);
		adapter.reloadData(atMeList, num);
		// The empty hint depends on the merged list, so an empty later page leaves it hidden while
		// earlier replies remain.
		if (atMeList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化监听
	 */
	private void initListeners() {
		listView.setOnLoadListener(new AtMeLoadMoreListener(this));
		listView.setOnRefreshListener(new AtMeRefreshListener(this));
		listView.setOnItemClickListener(this);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
	}
	/**
	 * 设置页码
	 * 
	 * @param num
	 */
	public void setPage(int num) {
		this.page = num;
	}
	/**
	 * 设置是否可加载更多
	 * 
	 * @param end
	 */
	public void setEnd(boolean end) {
		// Passing true disables load-more, so the list requests no further pages until false is
		// passed again.
		listView.setCanLoadMore(!end);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
		outState.putInt("num", num);
		// Pairs with the cast in initData, which reads this key back as a list of replies.
		outState.putSerializable("atMeList", (Serializable) atMeList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the memory and disk caches of the shared ImageLoader instance, which every user
		// of that loader sees, not only this list.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
	}

	public void EmojiconBack() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one so list position 1 maps to adapter item 0. The detail screen is started
		// with request code 100 and is given only the post id.
		PostReply atMe = (PostReply) adapter.getItem(position - 1);
		Intent intent = new Intent(context, DynamicDetailActivity.class);
		intent.putExtra("postId", atMe.getPostId());
		startActivityForResult(intent, 100);
	}

}
