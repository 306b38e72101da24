/*
 * Shows a paged list of followed users from which a ticket transfer recipient is picked. getList
 * increments currentPage before starting FollowListTask for that page. update appends the returned
 * users, clearing the list first when the page is 1. reduceIwantPage, setIWantEnd and
 * overIwantRefresh let the caller roll back the page, stop load-more and end the loading state.
 * maxValue arrives from the wallet screen, and it is kept together with the page, the list and the
 * selection across recreation.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter3.AttendAdapter2;
import com.milanix.itime.asyn.fetch.FollowListTask;
import com.milanix.itime.message.friend.FriendMessage;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletSelectActivity extends Activity implements View.OnClickListener {
	Context context;
	private BaseApplication app;
	private LinearLayout headerLeft;
	private TextView headerText, noDataText;
	private ImageView loadingBar;
	private LinearLayout loadingLayout;
	private CustomListView visitorList;
	private AnimationDrawable loadingAnimation;// 加载中动画
	AttendAdapter2 visitorAdapter;
	private ChatUser selectedModel;
	/**
	 * Passed to AttendAdapter2, and also the list that update appends to before calling
	 * visitorAdapter.update.
	 */
	private List<ChatUser> visitors = new ArrayList<ChatUser>();
	/**
	 * Last page requested; 0 means none yet, because getList increments before fetching.
	 */
	private int currentPage = 0;
	/**
	 * Upper ticket limit taken from the wallet screen's big-ticket count and kept for the next
	 * step.
	 */
	int maxValue = 0;

	@Override
	public void onSaveInstanceState(Bundle b) {
		b.putInt("page", this.currentPage);
		b.putInt("maxValue", this.maxValue);
		b.putSerializable("model", this.selectedModel);
		// The cast requires the list to be serializable; the ArrayList created at the field
		// satisfies that, and a restored list keeps whatever type came back.
		b.putSerializable("modelList", (Serializable) this.visitors);
		super.onSaveInstanceState(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor);
		context = this;
		this.app = (BaseApplication) this.context.getApplicationContext();
		app.addClearActivity(this);
		initViews();
		initData(savedInstanceState);
	}

	private void initViews() {
		this.headerLeft = (LinearLayout) this
				.findViewById(R.id.appheader_left);
		this.headerText = (TextView) this
				.findViewById(R.id.appheader_lefttxt);
		this.loadingLayout = (LinearLayout) this.findViewById(R.id.li_loading);
		this.visitorList = (CustomListView) this.findViewById(R.id.visitor_list);
		this.noDataText = (TextView) this.findViewById(R.id.visitor_nodata);
		this.loadingBar = (ImageView) this.findViewById(R.id.bar);
		headerText.setText("选择好友");
		headerLeft.setOnClickListener(this);
		noDataText.setText("先关注好友，在给他转账吧");

		visitorList.setCanRefresh(false);
		visitorList.setCanLoadMore(true);
		visitorList.setDividerHeight(0);
		setListeners();

		loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
		loadingAnimation.start();
	}

	private void initData(Bundle b) {
		// A restored state brings back the list and page, but the getList call below still
		// increments the page. For example, a saved page 2 fetches page 3 and appends it to the
		// restored users.
		if (b != null) {
			currentPage = b.getInt("page");
			maxValue = b.getInt("maxValue");
			selectedModel = (ChatUser) b.getSerializable("model");
			visitors = (List<ChatUser>) b.getSerializable("modelList");
		} else {
			this.maxValue = getIntent().getIntExtra("maxValue", 0);
		}
		visitorAdapter = new AttendAdapter2(context, visitors);
		visitorList.setAdapter(visitorAdapter);
		this.getList();
	}

	/**
	 * The page is incremented before the task starts. A caller whose fetch fails can undo the step
	 * with reduceIwantPage, so the next load-more retries the same page.
	 */
	public void getList() {
		currentPage++;
		FriendMessage friendM = new FriendMessage(0, currentPage, "", context);
		new FollowListTask(context).execute(friendM);
	}

	public void reduceIwantPage() {
		currentPage--;
	}

	public void setIWantEnd(boolean end) {
		visitorList.setCanLoadMore(!end);
	}

	/**
	 * The fade runs only while the loading overlay is still visible, which in practice means the
	 * first completed load. The overlay fades from 1 to 0 over 1000 ms while the list fades in
	 * over 300 ms after a 300 ms delay; fillAfter keeps both final alphas.
	 */
	public void overIwantRefresh() {
		visitorList.onRefreshComplete();
		visitorList.onLoadMoreComplete();
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			visitorList.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet liset = new AnimationSet(true);
			AlphaAnimation al = new AlphaAnimation(1.0f, 0.0f);
			al.setDuration(1000);
			al.setStartOffset(0);
			liset.addAnimation(al);
			liset.setFillAfter(true);
			AnimationSet vset = new AnimationSet(true);
			AlphaAnimation vl = new AlphaAnimation(0.0f, 1.0f);
			vl.setDuration(300);
			vl.setStartOffset(300);
			vset.addAnimation(vl);
			vset.setFillAfter(true);
			loadingLayout.startAnimation(liset);
			visitorList.startAnimation(vset);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void update(List<ChatUser> addList) {
		// Page 1 replaces the current rows; any later page appends. The empty text shows only when
		// the combined list has no users.
		if (currentPage == 1) {// 第一页，清空之前的列表
			visitors.clear();
		}
		visitors.addAll(addList);
		visitorAdapter.update(visitors);
		if (visitors.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		visitorList.setOnLoadListener(new WalletSelectLoadMoreListener(this));
		visitorList.setOnItemClickListener(new WalletSelectItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("WalletSelectActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("WalletSelectActivity");
		MobclickAgent.onPause(this);
	}
}
