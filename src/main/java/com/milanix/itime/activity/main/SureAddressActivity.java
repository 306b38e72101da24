/*
 * Lets the user confirm a shipping address for a wanted item and returns the chosen address id to
 * the caller. The item comes from the intent extra want or from saved state and is shown in the
 * header box. update, which AddressListTask results can feed, takes the default id and appends a
 * blank ConsigneeAddress as the last row. Tapping a row selects its id, and tapping the last row
 * opens ModifyAddressActivity, whose result is inserted before that row and selected. Confirm
 * returns defaultId as addressValue with RESULT_OK, or shows a toast while none is chosen.
 */
package com.milanix.itime.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.ModifyAddressActivity;
import com.milanix.itime.adapter3.ReceiverAddressAdapter;
import com.milanix.itime.asyn.net.AddressListTask;
import com.milanix.itime.model.profile.ConsigneeAddress;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.MyListView;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SureAddressActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private TextView headerTitle;
	private Context context;
	private BaseApplication application;

	private ImageView boxImage;
	private TextView boxTitle;
	private TextView boxGoods;

	private MyListView listView;

	private Button sureButton;

	private ReceiverAddressAdapter addressAdapter;
	private List<ConsigneeAddress> addressList = new ArrayList<ConsigneeAddress>();
	private WishDetail want;

	/**
	 * Id of the selected address, or -1 while none is chosen. Confirm refuses to return while it
	 * is negative.
	 */
	private int defaultId = -1;

	/**
	 * 保存到stack
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The keys must match those initData reads back: modelList, want and defultId.
		outState.putSerializable("modelList", (Serializable) addressList);
		outState.putSerializable("want", want);
		outState.putInt("defultId", defaultId);

		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sureaddress);

		context = this;

		application = (BaseApplication) getApplication();

		application.addClearActivity(this);

		initViews();

		initData(savedInstanceState);

	}

	/**
	 * 初始化数据
	 * 
	 * @param savedInstanceState
	 */
	private void initData(Bundle savedInstanceState) {

		/**
		 * 传过来的数据和之前保存的数据
		 */
		if (savedInstanceState != null) {

			addressList = (List) savedInstanceState
					.getSerializable("modelList");

			want = (WishDetail) savedInstanceState.getSerializable("want");

			defaultId = savedInstanceState.getInt("defultId");
		} else {
			// Without saved state, want comes only from the intent. The caller must supply a
			// WishDetail extra named want, because it is read below with no check.
			if (getIntent() != null)
				want = (WishDetail) getIntent().getSerializableExtra("want");
		}

		/**
		 * 加载
		 */

		if (want.getGoodsUrl() != null
				&& (want.getGoodsUrl().indexOf("http://") >= 0 || want.getGoodsUrl().indexOf("https://") >= 0))
			ImageLoader.getInstance().displayImage(
					want.getGoodsUrl(),
					boxImage,
					((BaseApplication) context.getApplicationContext())
							.getFadeoptions(), null);
		else
			boxImage.setImageResource(R.color.lightestgray);

		boxTitle.setText(want.getBoxName());

		boxGoods.setText(want.getWantName());

		addressAdapter = new ReceiverAddressAdapter(context,
				addressList);

		listView.setAdapter(addressAdapter);

		// The address list is requested again on every creation, including after a restore.
		AddressListTask task = new AddressListTask(context);

		task.execute("2026");

	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		/**
		 * 初始化控件(控件样式已经固定)
		 */
		backLayout = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);

		listView = (MyListView) findViewById(R.id.server_list);

		boxImage = (ImageView) findViewById(R.id.sureaddress_boxurl);
		boxTitle = (TextView) findViewById(R.id.sureaddress_boxtitle);
		boxGoods = (TextView) findViewById(R.id.sureaddress_boxgoods);
		listView = (MyListView) findViewById(R.id.sureaddress_list);
		sureButton = (Button) findViewById(R.id.sureaddress_sure);

		headerTitle.setText("确认收货信息");

		backLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// The item listener is set on the sureaddress_list view, which is also the view the
		// adapter is attached to in initData.
		listView.setOnItemClickListener(this);
	}

	/**
	 * 更新列表
	 * 
	 * @param modelList
	 * @param defaultId
	 */
	public void update(List<ConsigneeAddress> modelList, int defaultId) {

		// modelList is kept by reference and must be mutable, since a blank row is added to it.
		// For example, 2 addresses become 3 rows, and index 2 is the trailing blank row.
		this.defaultId = defaultId;

		this.addressList = modelList;

		this.addressList.add(new ConsigneeAddress());

		// setIndex receives an address id, not a row position; onItemClick passes ids the same
		// way.
		addressAdapter.setIndex(defaultId);

		addressAdapter.update(this.addressList);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.sureaddress_sure:
			if (defaultId < 0) {
				ToastUtil.toastGolbalMsg(context, "请新建收货地址");
				break;
			}
			Intent in = new Intent();
			in.putExtra("addressValue", defaultId);
			this.setResult(RESULT_OK, in);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SureAddressActivity"); // 保证 onPageEnd 在onPause 之前调用,因为  onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SureAddressActivity"); // 统计页面
		MobclickAgent.onResume(this);

		FileUtil.writeRecord(context, "");
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The last row is the blank entry added by update or by the restored list. It opens
		// ModifyAddressActivity with type 1 and request code 1 instead of selecting anything. With
		// 3 rows, position 2 opens the editor, and positions 0 and 1 select.
		if (position == this.addressList.size() - 1) {
			Intent intent = new Intent(context, ModifyAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
		} else {
			// defaultId takes the tapped row's address id, which is the value the confirm button
			// returns.
			this.defaultId = addressList.get(position).getId();
			this.addressAdapter.setIndex(defaultId);
			this.addressAdapter.update(addressList);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked. Only RESULT_OK with a non-null model extra is handled.
		if (resultCode == RESULT_OK && data != null
				&& data.getSerializableExtra("model") != null) {
			ConsigneeAddress address = (ConsigneeAddress) data
					.getSerializableExtra("model");
			// The new address becomes the only one flagged default: it gets 1, every listed
			// address is reset to 0, and defaultId takes its id.
			address.setIsDefautl(1);
			defaultId = address.getId();
			for (int i = 0; i < this.addressList.size(); i++) {
				this.addressList.get(i).setIsDefautl(0);
			}
			// It is inserted at size-1, just before the blank row, so that row stays last. With 3
			// rows the new address goes in at index 2 and the blank row moves to index 3.
			this.addressList.add(addressList.size() - 1, address);

			addressAdapter.update(addressList);
		}
	}
}
