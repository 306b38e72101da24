/*
 * Lets the user manage delivery addresses in a swipe-to-delete list and returns the default
 * address to the caller. AddressListTask fetches the list, and updateIWant takes a fetched list
 * and appends one blank ConsigneeAddress as a trailing add row. Deletions go out through
 * delAddress and are applied locally by okDel. Tapping the add row or an address opens
 * ModifyAddressActivity for a result, which onActivityResult merges back in. addressList,
 * selectIndex and selectValue are shared by these steps, survive a restart through
 * onSaveInstanceState, and close returns selectValue as the "value" extra.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter3.ReceiverAddressAdapter;
import com.milanix.itime.asyn.net.AddressListTask;
import com.milanix.itime.asyn.net.SubmitAddressTask;
import com.milanix.itime.model.profile.ConsigneeAddress;
import com.milanix.itime.view.listView.ScrollDelListView;
import com.milanix.itime.view.listView.ScrollDelListener;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ScrollDelListener {
	private Context context;
	private BaseApplication app;
	private LinearLayout backLayout, loadingLayout;
	private TextView titleText;
	private ImageView loadingBar;
	private AnimationDrawable loadingAnimation;

	private ScrollDelListView listView;
	private ReceiverAddressAdapter adapter;

	private List<ConsigneeAddress> addressList = new ArrayList<ConsigneeAddress>();
	/**
	 * Adapter index of the address being edited, kept so that a request-2 result replaces the
	 * right entry.
	 */
	private int selectIndex;
	/**
	 * Address text of the current default, empty or null when there is none; close returns it.
	 */
	private String selectValue;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bundle can only hold the list if the list implementation is serializable.
		outState.putSerializable("modelList", (Serializable) addressList);
		outState.putInt("selectIndex", selectIndex);
		outState.putString("selectValue", selectValue);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		context = this;
		app = (BaseApplication) context.getApplicationContext();
		app.addClearActivity(this);
		initViews();
		restoreAndLoad(savedInstanceState);
	}

	private void initViews() {
		// A static field, so this value is shared by every ScrollDelListView.
		ScrollDelListView.standard_touch_target_size = (int) getResources()
				.getDimension(R.dimen.btn_set_width);
		backLayout = (LinearLayout) findViewById(R.id.appheader_left);
		titleText = (TextView) findViewById(R.id.appheader_lefttxt);
		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
		listView = (ScrollDelListView) findViewById(R.id.server_list);
		loadingBar = (ImageView) findViewById(R.id.bar);
		titleText.setText("收货信息");

		backLayout.setOnClickListener(this);
		listView.setCanRefresh(false);
		listView.setCanLoadMore(false);
		listView.setDeleteListioner(this);
		listView.setOnItemClickListener(this);
		loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
		loadingAnimation.start();
	}

	private void restoreAndLoad(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The saved list replaces the empty one, but a fresh fetch is started below either
			// way.
			addressList = (List<ConsigneeAddress>) savedInstanceState
					.getSerializable("modelList");
			selectIndex = savedInstanceState.getInt("selectIndex");
			selectValue = savedInstanceState.getString("selectValue");
		}
		adapter = new ReceiverAddressAdapter(context, addressList);
		listView.setAdapter(adapter);
		AddressListTask mybroadcastTask = new AddressListTask(context);
		mybroadcastTask.execute(new String[] { "2026" });

	}

	/**
	 * The cross-fade runs only while the loading layout is visible: loading fades out over 1000
	 * ms, and the list fades in over 300 ms after a 300 ms delay. The layout is then set
	 * INVISIBLE, so later calls skip the animation.
	 */
	public void overIwantRefresh() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation1 = new AlphaAnimation(1f, 0f);
			alphaAnimation1.setDuration(1000);
			alphaAnimation1.setStartOffset(0);
			animationSet.addAnimation(alphaAnimation1);
			animationSet.setFillAfter(true);
			AnimationSet animationSet2 = new AnimationSet(true);
			AlphaAnimation alphaAnimation2 = new AlphaAnimation(0f, 1f);
			alphaAnimation2.setDuration(300);
			alphaAnimation2.setStartOffset(300);
			animationSet2.addAnimation(alphaAnimation2);
			animationSet2.setFillAfter(true);
			loadingLayout.startAnimation(animationSet);
			listView.startAnimation(animationSet2);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void updateIWant(List<ConsigneeAddress> modelList) {

		// Keeps the caller's list instance and appends to it, so the caller and the adapter share
		// one list. If several items are flagged default, the last one wins.
		this.addressList = modelList;
		for (ConsigneeAddress item : addressList) {
			if (item.getIsDefautl() == 1)
				selectValue = item.getAddress();
		}
		// The blank entry is the add row. Its index equals the number of real addresses, and
		// setNoDelIndex receives the full size including it.
		addressList.add(new ConsigneeAddress());
		adapter.update(addressList);
		listView.setNoDelIndex(addressList.size());

	}

	/**
	 * Set by delAddress and read later by okDel, so okDel depends on no other delete having
	 * started in between.
	 */
	private int deletePosition;

	public void okDel() {
		// Must follow delAddress. Removing the default address clears selectValue, so close no
		// longer returns it.
		listView.deleteItem();
		if (addressList.get(deletePosition).getIsDefautl() == 1)
			selectValue = "";
		addressList.remove(deletePosition);
		adapter.update(addressList);
		listView.setNoDelIndex(addressList.size());
	}

	public void delAddress(int id, int position) {
		// A comma-separated request built around the address id. The position is stored after the
		// task starts and is used later by okDel.
		String param = "2025,3," + id
				+ ",,,,,1";
		SubmitAddressTask withdrawTask = new SubmitAddressTask(context);
		withdrawTask.execute(new String[] { param });
		deletePosition = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			close();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions run one ahead of adapter indices. With two addresses plus the blank row, size
		// is 3: positions 1 and 2 edit indices 0 and 1, and position 3 opens the add form with
		// request code 1.
		if (position == addressList.size()) {
			Intent intent = new Intent(context, ModifyAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
		} else {
			selectIndex = position - 1;
			ConsigneeAddress addressItem = (ConsigneeAddress) adapter
					.getItem(position - 1);
			Intent intent = new Intent(context, ModifyAddressActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("model", addressItem);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Always reports RESULT_OK with the current default address text, which may be empty or null.
	 */
	public void close() {
		Intent intent = new Intent();
		intent.putExtra("value", selectValue);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned model is merged; a cancelled or empty result leaves the list unchanged.
		if (resultCode == RESULT_OK && data != null
				&& data.getSerializableExtra("model") != null) {
			ConsigneeAddress outModel = (ConsigneeAddress) data
					.getSerializableExtra("model");
			if (outModel.getIsDefautl() == 1)
				selectValue = outModel.getAddress();
			switch (requestCode) {
			case 1:
				// A newly added default address clears the default flag on every existing entry,
				// the blank one included. It is then inserted just before the trailing blank entry.
				for (int i = 0; outModel.getIsDefautl() == 1 && i < addressList.size(); i++) {
					addressList.get(i).setIsDefautl(0);
				}
				addressList.add(addressList.size() - 1, outModel);
				break;
			case 2:
				// Replaces the edited entry. If it is now the default, every other entry, the
				// blank row included, loses its default flag.
				addressList.set(selectIndex, outModel);
				if (outModel.getIsDefautl() == 1) {
					for (int i = 0; i < addressList.size(); i++) {
						if (i != selectIndex)
							addressList.get(i).setIsDefautl(0);
					}
				}
				break;
			default:
				break;
			}
			adapter.update(addressList);
			listView.setNoDelIndex(addressList.size());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat calls close, which sets the result and finishes; the default key
		// handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyAddressActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyAddressActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onBack() {
	}

	@Override
	public void onDelete(int position) {
	}
}
