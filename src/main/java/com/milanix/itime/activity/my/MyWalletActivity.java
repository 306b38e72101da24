/*
 * Shows the user's ticket wallet: the big and small ticket counts, a grid of recharge packages,
 * and a centred dialog listing payment methods. initViews runs in a fixed order. It captures the
 * wallet card's inflated background, then applies the transfer preference. initData fills
 * rechargeItems before the grid adapter is built from that list, and initDialog loads the method
 * names before its adapter reads them. Tapping a package stores its position and price, then opens
 * the dialog; a method row click goes to WalletItemClickListener. When the transfer preference is
 * "1" and there are big tickets, the card opens WalletSelectActivity. onResume starts a balance
 * fetch whenever a network is present.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter3.RechargeAdapter;
import com.milanix.itime.asyn.net.WalletBalanceTask;
import com.milanix.itime.view.MyGridView;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	Context context;
	private BaseApplication app;
	private LinearLayout headerLeft;
	private TextView headerLeftText;
	private TextView detailText, introText, balanceText, freeTimesText;
	private MyGridView rechargeGrid;
	private RelativeLayout myWalletLayout;
	private LinearLayout introLayout;
	private RechargeAdapter rechargeAdapter;
	/**
	 * Each entry is {Times, SysTimes, Money} as strings, appended by initData and passed to the
	 * grid adapter.
	 */
	List<String[]> rechargeItems = new ArrayList<String[]>();
	/**
	 * Only defaultIndex starts at -1; selectedIndex and selectedMoney start at 0 until onItemClick
	 * or a restored state sets them.
	 */
	int selectedIndex, selectedMoney, defaultIndex = -1;
	Dialog methodDialog;
	private RechargeMethodAdapter methodAdapter;
	private ListView methodList;
	private Display display;
	private WindowManager windowManager;
	private LinearLayout dialogView;
	private String[] rechargeMethods;
	ProgressDialog progressDialog;
	/**
	 * The card background as inflated, kept so refreshMoney can put it back after a
	 * preference-based swap.
	 */
	private Drawable walletBackground;

	@Override
	public void onSaveInstanceState(Bundle b) {
		// Only the tapped package position survives recreation; initViews reads it back with a
		// default of 0.
		b.putInt("index", selectedIndex);
		super.onSaveInstanceState(b);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		initViews(savedInstanceState);
	}

	private void initViews(Bundle bundle) {
		this.context = this;
		this.app = (BaseApplication) this.getApplication();
		app.addClearActivity(this);
		this.headerLeftText = (TextView) this.findViewById(R.id.appheader_lefttxt);
		this.headerLeft = (LinearLayout) this.findViewById(R.id.appheader_left);
		this.detailText = (TextView) this.findViewById(R.id.wallet_list);
		this.introText = (TextView) this.findViewById(R.id.wallet_introltxt);
		this.balanceText = (TextView) this.findViewById(R.id.mywallet_balance);
		this.freeTimesText = (TextView) this.findViewById(R.id.wallet_freetimes);
		this.rechargeGrid = (MyGridView) this.findViewById(R.id.mywallet_grid);
		this.myWalletLayout = (RelativeLayout) this.findViewById(R.id.wallet_my);
		this.introLayout = (LinearLayout) this.findViewById(R.id.wallet_introl);

		this.headerLeftText.setText("吹牛资本");
		this.introText.setText(Html.fromHtml("牛票可以用来给盒子加速，一张牛票对应一次吹牛机会，系统每天赠送两张小票。<br />吹牛小票呢，每天只能给一个盒子吹一次哦。<br />吹牛大票呢，除了不能给自己吹，其他你随意咯。"));
		this.headerLeft.setOnClickListener(this);
		this.detailText.setOnClickListener(this);
		if (bundle != null) {
			this.selectedIndex = bundle.getInt("index", 0);
		}
		// Must run before either setBackgroundResource below, otherwise the inflated drawable is
		// replaced and cannot be restored.
		walletBackground = this.myWalletLayout.getBackground();
		// Pref "1" with at least one big ticket gives the transfer background and makes the card
		// clickable; "0" gives the plain recharge background; any other value, or "1" with zero
		// big tickets, leaves the inflated background and no listener.
		if ("1".equals(PreferenceUtil.getSharePreferensApp(
				"app_transforEnable", context))
				&& app.getBigTicket() > 0) {
			this.myWalletLayout
					.setBackgroundResource(R.drawable.bg_recharg_big_trancfor);
			myWalletLayout.setOnClickListener(this);
		} else if ("0".equals(PreferenceUtil.getSharePreferensApp(
				"app_transforEnable", context))) {
			this.myWalletLayout
					.setBackgroundResource(R.drawable.bg_recharg_big);
		}
		// rechargeItems must be filled before the adapter is created from it on the next line.
		initData();
		rechargeAdapter = new RechargeAdapter(MyWalletActivity.this,
				rechargeItems);
		this.rechargeGrid.setAdapter(rechargeAdapter);
		this.rechargeGrid.setOnItemClickListener(this);
		initDialog();
		this.introLayout.setFocusable(true);
		this.introLayout.setFocusableInTouchMode(true);
		this.introLayout.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			this.finish();
			break;
		case R.id.wallet_my:
			// The current big-ticket count becomes maxValue, the upper bound the transfer screens
			// allow.
			startActivity(new Intent(MyWalletActivity.this,
					WalletSelectActivity.class).putExtra("maxValue",
					app.getBigTicket()));
			break;
		case R.id.wallet_list:
			Intent intent = new Intent(this, WebViewtActivity.class);
			intent.putExtra("title", "明细");
			intent.putExtra("url", app.getPageUrl() + "?action=10001&t="+ app.getToken());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.selectedIndex = position;
		// Index 2 is the Money field, so a row {"10","2","6"} gives selectedMoney 6; the value
		// must be plain integer text or Integer.valueOf throws.
		this.selectedMoney = Integer.valueOf(((String[]) this.rechargeAdapter
				.getItem(position))[2]);
		methodDialog.show();
	}

	public void initDialog() {
		// Loaded before the adapter exists, because getCount and getView read this array directly.
		this.rechargeMethods = this.getResources().getStringArray(
				R.array.recharge_method);
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Built once here and reused by every onItemClick, which only calls show().
		methodDialog = new Dialog(MyWalletActivity.this, R.style.Dialog);
		methodDialog.setCanceledOnTouchOutside(true);
		dialogView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_select_dialog, null);
		methodAdapter = new RechargeMethodAdapter();
		methodList = (ListView) dialogView.findViewById(R.id.spinner_long_list);
		methodList.setAdapter(methodAdapter);
		methodList
				.setOnItemClickListener(new WalletItemClickListener(MyWalletActivity.this));
		methodDialog.setContentView(dialogView);
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay(); // 得到屏幕的大小
		WindowManager.LayoutParams x = methodDialog.getWindow().getAttributes();
		methodDialog.getWindow().setGravity(Gravity.CENTER);
		// Dialog width is 80% of the screen width, e.g. 1080 px gives 864 px; the height is left
		// as the window default.
		x.width = (int) (display.getWidth() * 0.8); // 定义宽度
		methodDialog.getWindow().setAttributes(x);
	}

	public void initData() {
		try {
			// The stored value is wrapped under a key so that a bare JSON array string parses as
			// an object. Missing fields default to "0". On a parse error, entries read before the
			// failure stay in the list, possibly none, and the grid shows only those.
			JSONObject newJobject = new JSONObject("{\"ExchangeMethod\":"
					+ app.getRechargValue() + "}");
			JSONArray jsonArray = newJobject.getJSONArray("ExchangeMethod");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String[] items = new String[] { "", "", "" };
				items[0] = jsonObject.optString("Times", "0");
				items[1] = jsonObject.optString("SysTimes", "0");
				items[2] = jsonObject.optString("Money", "0");
				this.rechargeItems.add(items);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Repeats the background rules from initViews and adds a third case. When the pref is "1" but
	 * there are no big tickets, the click listener is removed and the saved background is
	 * restored, so the card stops opening the transfer screen. The "0" case changes only the
	 * background and leaves any earlier listener in place.
	 */
	public void refreshMoney() {
		this.balanceText.setText(app.getBigTicket() + "");
		freeTimesText.setText(app.getSmallTicket() + "");

		if ("1".equals(PreferenceUtil.getSharePreferensApp(
				"app_transforEnable", context))
				&& app.getBigTicket() > 0) {
			this.myWalletLayout
					.setBackgroundResource(R.drawable.bg_recharg_big_trancfor);
			myWalletLayout.setOnClickListener(this);
		} else if ("0".equals(PreferenceUtil.getSharePreferensApp(
				"app_transforEnable", context))) {
			this.myWalletLayout
					.setBackgroundResource(R.drawable.bg_recharg_big);
		} else if ("1".equals(PreferenceUtil.getSharePreferensApp(
				"app_transforEnable", context))) {
			myWalletLayout.setOnClickListener(null);
			this.myWalletLayout.setBackgroundDrawable(walletBackground);
		}
	}

	/**
	 * Refreshes only the big-ticket count; unlike refreshMoney it leaves the small-ticket text and
	 * the card state alone.
	 */
	public void refreshAll() {
		this.balanceText.setText(app.getBigTicket() + "");
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("MyWalletActivity");
		MobclickAgent.onResume(this);
		// Without a network only a toast is shown. No balance fetch runs.
		if (!NetworkUtil2.isHasNetWork(MyWalletActivity.this)) {
			ToastUtil.toastGolbalMsg(MyWalletActivity.this, R.string.app_nonetwork);
		} else {
			// The balance fetch is started again on every resume, so counts changed on another
			// screen are reloaded on return.
			new WalletBalanceTask(this, 1).execute("");
			FileUtil.writeRecord(MyWalletActivity.this, "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("MyWalletActivity");
		MobclickAgent.onPause(this);
	}

	public class RechargeMethodAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(MyWalletActivity.this);

		@Override
		public int getCount() {
			// Row count follows the recharge_method resource array, which initDialog loads before
			// this adapter is created.
			return rechargeMethods.length;
		}

		@Override
		public Object getItem(int position) {
			return rechargeMethods[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view gets its holder stored as the tag, and a reused view
			// reads the holder back instead of calling findViewById again.
			MethodViewHolder holder = null;
			if (convertView == null) {
				// the first load this page
				convertView = inflater.inflate(R.layout.item_spinner, null);
				holder = new MethodViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.spinnerItem_long); // 初始化item标题文本框
				holder.radioIcon = (ImageView) convertView
						.findViewById(R.id.spinnerItem_long_radio); // 初始化单选框图标
				convertView.setTag(holder);
			} else {
				holder = (MethodViewHolder) convertView.getTag();
			}
			holder.titleText.setText(rechargeMethods[position]);

			// Position 0 gets the first wallet icon; every other position gets the second icon, so
			// a third array entry would reuse it.
			if (position == 0) {
				Drawable ziPay = getResources().getDrawable(
						R.drawable.icon_wallet_zfb);
				// 这一步必须要做,否则不会显示.
				ziPay.setBounds(0, 0, ziPay.getMinimumWidth(),
						ziPay.getMinimumHeight());
				holder.titleText.setCompoundDrawables(ziPay, null, null, null);
				holder.titleText.setCompoundDrawablePadding(10);
			} else {
				Drawable weixinPay = getResources().getDrawable(
						R.drawable.icon_wallet_wx);
				// 这一步必须要做,否则不会显示.
				weixinPay.setBounds(0, 0, weixinPay.getMinimumWidth(),
						weixinPay.getMinimumHeight());
				holder.titleText.setCompoundDrawables(weixinPay, null, null,
						null);
				holder.titleText.setCompoundDrawablePadding(10);
			}
			// The radio icon is hidden on every row, recycled or new, so no method appears
			// preselected.
			holder.radioIcon.setVisibility(View.GONE); // 默认情况下把所有选项的单选框隐藏

			return convertView;
		}

		class MethodViewHolder {
			private TextView titleText; // 文本框
			private ImageView radioIcon; // 单选框图标
		}
	}

}
