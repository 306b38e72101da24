/*
 * Paged list of past topics. getList increments page and starts a TopicListTask with "page,10".
 * update and failupdate are public so the result side can apply data or errors. update replaces
 * the models on page 1 and appends on later pages. failupdate ends the refresh and load-more
 * indicators and fades out the loading overlay. setEnd turns load-more off and setPage steps page
 * back by one. Tapping a row opens MyDynamicListActivity with that topic's content.
 */
package com.milanix.itime.activity.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter.TopicAdapter;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.asyn.task.TopicListTask;
import com.milanix.itime.model.dynamic.ActivityBanner;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 往期话题
 * 
 */
public class TopicListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Context context;
	/** 公共页头控件 */
	private LinearLayout headerLeft;// 左上角
	private TextView headerTitle;// 标题
	/** 列表信息 **/
	private CustomListView listView;
	private FrameLayout listLayout;
	private LinearLayout loadingLayout;// 加载中布局
	private TextView noDataText;// 空布局提示
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private TopicAdapter adapter;
	int page;
	private List<ActivityBanner> models = new ArrayList<ActivityBanner>();
	private BaseApplication app;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves page and the loaded list so that initViews can restore both when the screen is
		// recreated.
		outState.putInt("page", page);
		outState.putSerializable("models", (Serializable) models);
		super.onSaveInstanceState(outState);
	}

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
	 * 初始化界面
	 */
	private void initViews(Bundle savedInstanceState) {
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		listView = (CustomListView) findViewById(R.id.visitor_list);
		noDataText = (TextView) findViewById(R.id.visitor_nodata);
		loadingImage = (ImageView) findViewById(R.id.bar);
		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
		listLayout = (FrameLayout) findViewById(R.id.visitor_listLay);
		listLayout.setBackgroundResource(R.color.bg_server);
		headerLeft.setOnClickListener(this);
		// After a restore, page holds the saved value, so the getList call below fetches the next
		// page and appends it. For example, a saved page 2 loads page 3 onto the restored models.
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page");
			models = (List<ActivityBanner>) savedInstanceState
					.getSerializable("models");
		}
		headerTitle.setText("往期话题");
		noDataText.setText("你竟然没有帮别人吹过牛...");
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(DensityUtil.dip2px(context, 1));
		// The adapter is built after the restore so that it starts with the restored list.
		adapter = new TopicAdapter(context, models);
		listView.setAdapter(adapter);
		bindListeners();
		getList();
		// The loading animation starts after the request is sent; in the code shown, only
		// failupdate stops it and hides the overlay.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.start();
	}

	/** 列表点击事件 **/
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Positions are shifted down by one before lookup, so position 1 maps to adapter item 0.
		ActivityBanner model = (ActivityBanner) adapter.getItem(position - 1);
		context.startActivity(new Intent(context, MyDynamicListActivity.class)
				.putExtra("topic", model.getContent()));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left: {
			finish();
			break;
		}

		default:
			break;
		}
	}

	// 获取列表
	public void getList() {
		// page is incremented before the request, so the first call asks for page 1 with 10 rows;
		// setPage decrements it back.
		page++;
		new TopicListTask(context).execute(page + "," + 10);
	}

	// 加载数据失败
	public void failupdate() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// Runs only while the overlay is still visible. The overlay fades out over 1000 ms while
		// the list fades in over 300 ms after a 300 ms delay, and fill-after keeps both end
		// states.
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setStartOffset(0);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setFillAfter(true);
			AnimationSet animationSet2 = new AnimationSet(true);
			AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
			alphaAnimation2.setDuration(300);
			alphaAnimation2.setStartOffset(300);
			animationSet2.addAnimation(alphaAnimation2);
			animationSet2.setFillAfter(true);
			loadingLayout.startAnimation(animationSet);
			listView.startAnimation(animationSet2);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	// 更新数据
	public void update(List<ActivityBanner> list) {
		// Page 1 replaces the list; later pages append. An empty result on page 1 leaves models
		// empty, so noDataText is shown.
		if (page == 1) {
			models.clear();
		}
		models.addAll(list);
		adapter.reloadData(models);
		if (models.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
	}

	// 绑定事件
	private void bindListeners() {
		listView.setOnLoadListener(new TopicListLoadMoreListener(this));
		listView.setOnRefreshListener(new TopicListRefreshListener(this));
		listView.setOnItemClickListener(this);
	}

	/**
	 * Passing true turns load-more off; false turns it back on.
	 */
	public void setEnd(boolean b) {
		listView.setCanLoadMore(!b);
	}

	public void setPage() {
		page--;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("TopicListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("TopicListActivity"); // 统计页面
		MobclickAgent.onResume(this);
		//清空文件
		FileUtil.writeRecord(context, "");
	}

}
