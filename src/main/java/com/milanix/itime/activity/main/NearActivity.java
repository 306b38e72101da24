/*
 * Shows a paged list of user profiles near the user, fetched by an IWantListTask and displayed
 * through a FeedAdapter in a CustomListView with pull-to-refresh and load-more. onCreate builds
 * the views, starts a loading animation and fires the first request. Results come back through
 * public methods: updateIWant merges a page into hallList, overIwantRefresh ends the refresh state
 * and fades the loader out, setIWantEnd stops further paging and reduceIwantPage rolls back the
 * page counter. The page counter, hallList and clickIndex are shared between these methods, the
 * list listeners and the item click handling.
 */
package com.milanix.itime.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.adapter2.FeedAdapter;
import com.milanix.itime.asyn.request.IWantListTask;
import com.milanix.itime.message.trade.ApiRequest;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Context context;
	private LinearLayout leftLayout;
	private TextView titleText;
	private LinearLayout loadingLayout;
	private ImageView loadingBar;
	private AnimationDrawable loadingAnimation;
	private CustomListView listView;
	private TextView noDataText;
	private BaseApplication app;
	private FeedAdapter adapter;
	private IWantListTask requestTask;
	/**
	 * Number of the last page requested; getIWantList raises it before each request, so it holds 0
	 * only before the first request.
	 */
	int page = 0;
	private List<UserProfile> hallList = new ArrayList<UserProfile>();
	/**
	 * Index into hallList of the last clicked row; -1 until a row is clicked.
	 */
	private int clickIndex = -1;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The page counter is not saved here, and initData resets it to 0 anyway.
		outState.putInt("clickIndex", clickIndex);
		outState.putSerializable("hallList", (Serializable) hallList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor);
		context = this;
		app = (BaseApplication) context.getApplicationContext();
		app.addClearActivity(this);
		initViews();
		initData(savedInstanceState);
	}

	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		titleText = (TextView) findViewById(R.id.appheader_lefttxt);
		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
		listView = (CustomListView) findViewById(R.id.visitor_list);
		noDataText = (TextView) findViewById(R.id.visitor_nodata);
		loadingBar = (ImageView) findViewById(R.id.bar);
		leftLayout.setOnClickListener(this);
		initListListeners();
		// The cast needs the loading ImageView's drawable to be an AnimationDrawable from the
		// layout.
		loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
		loadingAnimation.start();
	}

	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			DebugLog.e("onSaveInstanceState");
			page = savedInstanceState.getInt("page");
			clickIndex = savedInstanceState.getInt("clickIndex");
			hallList = (List<UserProfile>) savedInstanceState.getSerializable("hallList");
		}
		// Forced back to 0 even after a restore, so the first request below always asks for page 1
		// and updateIWant then replaces the restored list.
		page = 0;
		noDataText.setText("加载失败，请下拉刷新");
		titleText.setText("附近的人");
		leftLayout.setOnClickListener(this);
		adapter = new FeedAdapter(context, hallList);
		listView.setAdapter(adapter);
		getIWantList();
	}

	public void getIWantList() {
		// Ignores the call while a previous task is still running, so repeated pull or scroll
		// events cannot send overlapping requests or skip pages.
		if (requestTask == null || requestTask.getStatus() != AsyncTask.Status.RUNNING) {
			// Incremented before sending, e.g. 0 becomes 1 on the first call and 2 on the next
			// load-more.
			page++;
			requestTask = new IWantListTask(context);
			ApiRequest apiRequest = new ApiRequest();
			apiRequest.setReqType(12001);
			apiRequest.setPage(page);
			apiRequest.setPageSize(10);
			apiRequest.setSort(1);
			apiRequest.setSex(0);
			apiRequest.setAgeRange(0);
			apiRequest.setLoveState(0);
			apiRequest.setLastTime(0);
			requestTask.execute(apiRequest);

		}

	}

	public void overIwantRefresh() {
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();
		// A visibility of 0 is View.VISIBLE, so the fade runs only the first time; afterwards the
		// loading layout stays INVISIBLE.
		if (loadingLayout.getVisibility() == 0) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet loadingSet = new AnimationSet(true);
			Animation alphaTop = new AlphaAnimation(1, 0);
			alphaTop.setDuration(1000);
			alphaTop.setStartOffset(0);
			loadingSet.addAnimation(alphaTop);
			loadingSet.setFillAfter(true);
			AnimationSet listSet = new AnimationSet(true);
			Animation listAlphaTop = new AlphaAnimation(0, 1);
			listAlphaTop.setDuration(300);
			// The list starts fading in 300 ms after the loader begins its 1000 ms fade out.
			listAlphaTop.setStartOffset(300);
			listSet.addAnimation(listAlphaTop);
			listSet.setFillAfter(true);
			loadingLayout.startAnimation(loadingSet);
			listView.startAnimation(listSet);
			loadingLayout.setVisibility(View.INVISIBLE);
		}

	}

	public void updateIWant(List<UserProfile> tempList) {
		// Page 1 means a fresh load or refresh, so old rows are dropped instead of appended.
		if (page == 1) {
			hallList.clear();
		}
		hallList.addAll(tempList);
		adapter.update(hallList);
		if (hallList.size() == 0) {
			noDataText.setText("没有数据");
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化listview
	 */
	private void initListListeners() {
		listView.setOnLoadListener(new NearLoadMoreListener(this));
		listView.setOnRefreshListener(new NearRefreshListener(this));
		listView.setOnItemClickListener(this);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data == null || data.getExtras() == null) {
				return;
			}
			switch (requestCode) {
			case 1313:
				int ticketType = data.getExtras().getInt("ticketType");
				if (ticketType == 1) {
					// Uses clickIndex recorded by onItemClick to find the profile the returned
					// screen acted on.
					hallList.get(clickIndex).getiWant().setSysBlowState(1);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is shifted down by one before it is used as an adapter and list index, so row 1
		// maps to item 0.
		position = position - 1;
		clickIndex = position;
		UserProfile list = (UserProfile) adapter.getItem(position);
		Intent intent = new Intent(context, PersonalHomeActivity.class);
		intent.putExtra("uid", list.getUid() + "");
		context.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both the Universal Image Loader memory and disk caches whenever this screen is
		// destroyed.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NearActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearActivity");
		MobclickAgent.onPause(this);
	}

	public void reduceIwantPage() {
		// Undoes the increment done in getIWantList, so the next request asks for the same page
		// again.
		page--;
	}

	public void setIWantEnd(boolean isEnd) {
		// Once the end is reached, load-more is switched off, and only a later call with false
		// turns it back on.
		listView.setCanLoadMore(!isEnd);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setClickIndex(int resultValue) {
		clickIndex = resultValue;
	}

	public void setItemVisible(int visibleIndex) {
		// Only guards the upper bound of clickIndex.
		if (hallList != null && hallList.size() > clickIndex) {
			// Stores the value plus one, e.g. 2 for index 1; updateNotRefresh is given the list
			// after the change.
			hallList.get(clickIndex).setVisibleIndex(visibleIndex + 1);
			adapter.updateNotRefresh(hallList);
		}
	}

	public int getItemVisible() {
		if (hallList != null && hallList.size() > clickIndex) {
			return hallList.get(clickIndex).getVisibleIndex();
		}
		// Returns 0 when clickIndex is beyond the end of the list.
		return 0;
	}

}
