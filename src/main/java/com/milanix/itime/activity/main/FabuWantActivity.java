/*
 * Lets the user pick a gift from categorised pages and publish it as a wish, and shows any wish
 * already in progress. onCreate binds the views, then initData restores or reads the type and
 * starts a WantLoadTask. update fills three things: the category tabs, one GoodsFragment page per
 * category, and the current-wish panel. showGoods stores the chosen item and enables the confirm
 * button, and confirming starts a PublishWantTask with that item's id. FabuOk then opens
 * BlowActivity and closes this screen, while pagerAdapter exists only after update, so showGoods
 * and successGiveUp rely on update having run first.
 */
package com.milanix.itime.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.request.PublishWantTask;
import com.milanix.itime.asyn.request.WantLoadTask;
import com.milanix.itime.model.shop.Goods;
import com.milanix.itime.model.shop.GoodsCategory;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.CustomViewPager;
import com.milanix.itime.view.MySeekBar;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FabuWantActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Static, so every instance shares it; it holds the ImageLoader singleton set in onCreate, and
	 * onDestroy clears both of its caches.
	 */
	public static ImageLoader imageLoader;
	private LinearLayout leftLayout;
	private TextView leftTitle;
	private RelativeLayout currentWantLayout;
	private TextView currentWantText;
	private MySeekBar currentWantSeekBar;
	private Button currentWantButton;
	CustomViewPager viewPager;// 分类ViewPage
	private LinearLayout btnLayout;// 分类按钮
	private ImageView goodsImage;
	private TextView minutesText;
	private TextView nameText;
	private LinearLayout bottomLayout;
	private Button sureButton;
	/**
	 * Categories from the last update; index i matches tab i in btnLayout and page i in fragments.
	 */
	private List<GoodsCategory> kinds = new ArrayList<GoodsCategory>();
	/**
	 * Chosen item; null until showGoods runs, and the confirm button stays unclickable until then
	 * because onClick reads its id.
	 */
	public Goods goods = null; // 代领礼品
	public int type;
	public WishDetail iWant;
	Context context;
	/**
	 * Pages served by GoodsPagerAdapter, appended in update in the same order as kinds.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private GoodsPagerAdapter pagerAdapter;
	private DisplayMetrics metrics;
	private BaseApplication app;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// initData restores all three in preference to the launching intent, so a recreated screen
		// keeps the chosen item, the type and the current wish.
		outState.putSerializable("goods", goods);
		outState.putInt("type", type);
		outState.putSerializable("iWant", iWant);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fabu_want1);
		context = this;
		app = (BaseApplication) context.getApplicationContext();
		app.addClearActivity(this);
		imageLoader = ImageLoader.getInstance();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.initViews();
		// initData writes leftTitle, so initViews must run before it.
		this.initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			goods = (Goods) savedInstanceState.getSerializable("goods");
			type = savedInstanceState.getInt("type");
			iWant = (WishDetail) savedInstanceState.getSerializable("iWant");
		} else {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().containsKey("type")) {
				// type stays 0 when the intent lacks the key.
				type = getIntent().getExtras().getInt("type", 0);
			}

		}
		leftTitle.setText("领盒子");
		// Sent on every creation, restored or not, so the categories are reloaded rather than
		// saved.
		WantLoadTask requestTask = new WantLoadTask(context);
		requestTask.execute("8002");
	}

	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		leftTitle = (TextView) findViewById(R.id.appheader_lefttxt);

		currentWantLayout = (RelativeLayout) findViewById(R.id.current_want_rl);
		currentWantText = (TextView) findViewById(R.id.current_want_txt);
		currentWantSeekBar = (MySeekBar) findViewById(R.id.current_want_seekbar);
		currentWantButton = (Button) findViewById(R.id.current_want_btn);
		currentWantButton.setOnClickListener(this);

		viewPager = (CustomViewPager) findViewById(R.id.goods_viewPager);

		sureButton = (Button) findViewById(R.id.fabu_want_sure);
		goodsImage = (ImageView) findViewById(R.id.fabu_img_goods);
		minutesText = (TextView) findViewById(R.id.fabu_txt_minuts);
		nameText = (TextView) findViewById(R.id.fabu_txt_name);
		btnLayout = (LinearLayout) findViewById(R.id.fabu_want_btnlay);
		bottomLayout = (LinearLayout) findViewById(R.id.fabu_bottom);
		viewPager.setOnPageChangeListener(new FabuWantPageListener(this));
		leftLayout.setOnClickListener(FabuWantActivity.this);
		sureButton.setOnClickListener(this);
		// Must follow setOnClickListener, because setting a listener makes a view clickable again;
		// showGoods re-enables it once an item exists.
		sureButton.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.fabu_want_sure:
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, getResources().getString(R.string.app_nonetwork));
				break;
			}
			PublishWantTask request = new PublishWantTask(context);
			// goods is non-null here because the button only becomes clickable in showGoods; the
			// request string joins the code and the goods id with a comma.
			request.execute("8001," + goods.getGoodsId());

			break;
		case R.id.current_want_btn:
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				break;
			}
			// Asks for confirmation first; only the OK button gets a listener,
			// FabuWantConfirmListener, which receives both this activity and the dialog.
			ControlDialog dialog = new ControlDialog(context,
					R.style.DialogControl, 0.8, -1.0);
			dialog.setTitle("提示");
			dialog.setMsg(context.getResources().getString(
					R.string.activity_iwantdetail_chang));
			dialog.setOkText("确定");
			dialog.setCancelText("考虑一下");
			dialog.setOkListner(new FabuWantConfirmListener(this, dialog));
			dialog.show();
			break;
		default:
			break;

		}

	}

	/**
	 * Hides the current-wish panel and clears iWant; notifyDataSetChanged rebuilds every page
	 * because getItemPosition returns POSITION_NONE.
	 */
	public void successGiveUp() {
		currentWantLayout.setVisibility(View.GONE);
		pagerAdapter.notifyDataSetChanged();
		iWant = null;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 333 also closes this screen when the launched activity returns
			// RESULT_OK; other codes and results are ignored.
			case 333:
				finish();
				break;
			default:
				break;
			}
		}
	}

	public void showGoods(Goods goods) {
		this.goods = goods;
		// Pages are rebuilt with the new selection; the bottom panel's enter animation plays only
		// the first time it becomes visible.
		pagerAdapter.notifyDataSetChanged();
		if (bottomLayout.getVisibility() != View.VISIBLE) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.dialog_enter));
		}
		ImageLoader.getInstance().displayImage(goods.getPic(), goodsImage, app.getFadeoptions(),
				null);
		minutesText.setVisibility(View.VISIBLE);
		minutesText.setText("需吹牛" + goods.getLevelPrice() + "分钟");
		minutesText.setTextColor(getResources().getColor(R.color.red));
		nameText.setText(goods.getTitle());
		nameText.setTextColor(getResources().getColor(R.color.darkgray));
		sureButton.setBackgroundResource(R.drawable.btn_state_red);
		sureButton.setClickable(true);
	}

	/**
	 * 显示礼品分类
	 */
	void refreshTabs(int index) {
		// Rebuilds every tab from kinds, one per category, and weight 1 gives each an equal share
		// of the row. The first tab hides its leading divider, and only the tab at index is
		// highlighted: with three categories and index 1, the middle tab is white on bg_title_kind
		// and the others are dark gray with no background.
		btnLayout.removeAllViews();
		for (int i = 0; i < kinds.size(); i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			RelativeLayout btnView = (RelativeLayout) LayoutInflater.from(
					context).inflate(R.layout.view_fabu_btn, null);
			if (i == 0) {
				View view = (View) btnView.findViewById(R.id.view_divide);
				view.setVisibility(View.GONE);
			}
			TextView btn = (TextView) btnView.findViewById(R.id.view_btnname);
			btn.setText(kinds.get(i).getSubName());
			if (index == i) {
				btn.setTextColor(getResources().getColor(R.color.white));
				btn.setBackgroundResource(R.drawable.bg_title_kind);
			} else {
				btn.setTextColor(getResources().getColor(R.color.darkgray));
				btn.setBackgroundResource(0);
			}
			btn.setPadding(DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			// Each tab's listener gets its own position i, which equals the page index in
			// fragments.
			btnView.setOnClickListener(new PageTabClickListener(this, i));
			btnLayout.addView(btnView, layoutParams);
		}
	}

	public void FabuOk(int iwant, int mintue, String wantName) {
		// Minutes still needed, e.g. a level price of 120 with 30 supported gives 90, sent as
		// leftPrice.
		int needPrice = goods.getLevelPrice() - mintue;
		app.setWantState(1);
		Intent intent = new Intent(context, BlowActivity.class);
		intent.putExtra("iwantId", iwant);
		intent.putExtra("isRegist", type);
		intent.putExtra("type", 2);
		intent.putExtra("supportPrice", mintue);
		intent.putExtra("leftPrice", needPrice);
		// The wish name travels under the key "percent", so the receiver must read it under that
		// key.
		intent.putExtra("percent", wantName);
		startActivity(intent);
		finish();
	}

	/**
	 * 添加礼品信息
	 */
	public void update(List<GoodsCategory> kinds2, WishDetail iWant) {
		this.iWant = iWant;
		// The panel shows only for a wish with a positive id; a null wish or an id of 0 hides it.
		if (this.iWant != null && this.iWant.getIwantId() > 0) {
			currentWantLayout.setVisibility(View.VISIBLE);
			// Remaining minutes are total minus supported, e.g. 120 - 30 = 90.
			currentWantText.setText("您领取的 " + this.iWant.getWantName()
					+ " 还剩余"
					+ (this.iWant.getTotalPrice() - this.iWant.getSupportPrice())
					+ "分钟");
			currentWantSeekBar.setEnabled(false);
			// Percent supported, by integer division: 30 of 120 minutes gives 25. getTotalPrice
			// must be non-zero here, both bars get the same value, and the bar is disabled so it
			// only displays.
			currentWantSeekBar.setProgress(this.iWant.getSupportPrice() * 100
					/ this.iWant.getTotalPrice());
			currentWantSeekBar.setSecondaryProgress(this.iWant.getSupportPrice() * 100
					/ this.iWant.getTotalPrice());
		} else {
			currentWantLayout.setVisibility(View.GONE);
		}
		this.kinds = kinds2;
		for (int m = 0; m < kinds2.size(); m++) {
			List<Goods> goodsList = kinds2.get(m).getGoods();
			Fragment fragment = GoodsFragment.newInstance(goodsList);
			fragments.add(fragment);
		}
		// Tab 0 is highlighted first, matching the page the new adapter opens on.
		refreshTabs(0);
		// The adapter reads fragments directly, so later changes to that list appear after
		// notifyDataSetChanged.
		pagerAdapter = new GoodsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

	}

	public class GoodsPagerAdapter extends FragmentStatePagerAdapter {
		public GoodsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged recreates all pages instead of
			// keeping the existing ones.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int positon) {
			return fragments.get(positon);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These end and pause calls pair with the start and resume calls in onResume, bracketing
		// the time this screen is in front.
		MobclickAgent.onPageEnd("FabuWantActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FabuWantActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Runs on every resume, always with an empty string.
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared singleton's memory and disk caches, which affects every screen using
		// that loader.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}
}
