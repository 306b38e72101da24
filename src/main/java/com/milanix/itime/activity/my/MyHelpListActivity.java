/*
 * Shows a paged list of WantProfile records fetched by WantListTask, with a loading animation that
 * fades out the first time failupdate runs. getHelpList advances the page counter and starts the
 * task; update merges a page of results into the shared models list, and setEnd(true) turns off
 * load-more. The page counter and the loaded models survive recreation through the saved-instance
 * bundle, and a tap on a row opens IWantDetailActivity for that row's want id.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.adapter3.BragRecordAdapter;
import com.milanix.itime.asyn.fetch.WantListTask;
import com.milanix.itime.model.profile.TimeRecord;
import com.milanix.itime.model.profile.WantProfile;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyHelpListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Context context;
	private BaseApplication app;
	List<TimeRecord> helpItems = new ArrayList<TimeRecord>();
	private ImageView loadingImage;
	private AnimationDrawable loadingAnim;
	private FrameLayout listLayout;
	private TextView headerTitle;
	private LinearLayout headerLeft;
	private TextView viewNoText;
	private TextView viewTodayText;
	private LinearLayout loadingLayout;
	private TextView noDataText;
	private CustomListView listView;
	/**
	 * Shared with the adapter: update changes this same list and then hands it back to the
	 * adapter, and onItemClick reads rows through the adapter.
	 */
	private List<WantProfile> models = new ArrayList<WantProfile>();
    private BragRecordAdapter adapter;
   /**
    * Last page number requested; it starts at 0, so the first getHelpList call asks for page 1.
    */
   private int page;
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The Serializable cast relies on models being an ArrayList, which implements
		// Serializable.
		savedInstanceState.putInt("page", page);
		savedInstanceState.putSerializable("models", (Serializable) models);
		super.onSaveInstanceState(savedInstanceState);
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

	private void initViews(Bundle savedInstanceState) {
		PreferenceUtil.getSharePreferensUser("user_lookyou_num", context);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		headerTitle.setText("我吹过的牛");
		headerLeft.setOnClickListener(this);
		viewNoText = (TextView) findViewById(R.id.visitor_viewno);
		viewTodayText = (TextView) findViewById(R.id.visitor_viewtody);
		listView = (CustomListView) findViewById(R.id.visitor_list);
		listView.setDividerHeight(0);
		listView.setLoadImgStyle();
		listView.setOnItemClickListener(this);
		noDataText = (TextView) findViewById(R.id.visitor_nodata);
		loadingImage = (ImageView) findViewById(R.id.bar);
		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
		listLayout = (FrameLayout) findViewById(R.id.visitor_listLay);
		listLayout.setBackgroundResource(R.color.bg_server);
		// Restoring happens before the adapter is built, so the adapter wraps the restored list;
		// getHelpList below still increments page, so a saved page of 2 requests page 3 next.
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page");
			models = (List<WantProfile>) savedInstanceState
					.getSerializable("models");
		}
		noDataText.setText("你竟然没有帮别人吹过牛...");
		// Only load-more paging is enabled; pull-to-refresh is turned off.
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setShoweEnable(false);
		adapter = new BragRecordAdapter(context, models);
		listView.setAdapter(adapter);
		initListeners();
		getHelpList();
		// The loading image's drawable must be an AnimationDrawable or this cast fails; it keeps
		// running until failupdate stops it.
		loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnim.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is reduced by one before the adapter lookup, so list position 1
		// maps to the first model.
		WantProfile model = (WantProfile) adapter.getItem(position - 1);
		Intent intent = new Intent(context, IWantDetailActivity.class);
		intent.putExtra("iwantId", model.getWantId());
		startActivity(intent);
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

	public void getHelpList() {
		// Pre-increments the page, so starting from 0 the first request string is "8005,1,10,1".
		page++;
		new WantListTask(context).execute("8005,"
				+ page + ",10,1");
	}

	public void failupdate() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// The fade runs only while the loading layout is still visible, which is the first call;
		// after that the layout is INVISIBLE and only the list's refresh and load-more states are
		// reset.
		if (loadingLayout.getVisibility() == View.VISIBLE) {

			listView.setVisibility(View.VISIBLE);
			loadingAnim.stop();// Progressbar 加载动画消失
			// The loading layout fades from opaque to clear over 1000 ms while the list fades in
			// over 300 ms after a 300 ms delay; setFillAfter keeps each view at its final alpha.
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setStartOffset(0);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setFillAfter(true);
			AnimationSet animationSet1 = new AnimationSet(true);
			AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
			alphaAnimation1.setDuration(300);
			alphaAnimation1.setStartOffset(300);
			animationSet1.addAnimation(alphaAnimation1);
			animationSet1.setFillAfter(true);
			loadingLayout.startAnimation(animationSet);
			listView.startAnimation(animationSet1);
			loadingLayout.setVisibility(View.INVISIBLE);
		}

	}

	
	
	public void update(List<WantProfile> models, int page, int total) {

		// This reads the activity's own counter, which getHelpList has already incremented, so a
		// page-1 response replaces the list and later pages append; for example, 10 loaded rows
		// plus a page-2 response of 10 gives 20.
		if (this.page == 1) {
			this.models.clear();
		}
		this.models.addAll(models);
		adapter.update(this.models);
		// The empty-state text shows only when the merged list is empty, so it stays hidden once
		// any page has delivered rows.
		if (this.models.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		listView.setOnLoadListener(new MyHelpListLoadMoreListener(this));
		listView.setOnItemClickListener(this);

	}

	public void setEnd(boolean b) {
		// Passing true disables load-more and false re-enables it.
		listView.setCanLoadMore(!b);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyHelpListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking is paired: it starts here and ends in onPause under the same
		// page name.
		MobclickAgent.onPageStart("MyHelpListActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

}
