/*
 * Shows a user's in-progress box and, below it, a two-tab ViewPager of IWantListFragment lists for
 * finished and unfinished boxes. The user id and name come from the launching intent or the saved
 * state. Every onResume starts a WantDetailTask for that id, and updateView renders a WantDetail
 * into the card and the tab counts. selectTab keeps the two tab labels styled for the page on
 * screen. The header button opens a confirmation dialog whose OK handler is MyIwantGiveUpListener.
 */
package com.milanix.itime.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.asyn.fetch.WantDetailTask;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.profile.WantDetail;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.MySeekBar;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyIwantListActivity extends FragmentActivity implements
		View.OnClickListener {
	Context context;
	/**
	 * Last WantDetail passed to updateView; it is null until then, and both selectTab and the
	 * card's click handler read it.
	 */
	WantDetail want;
	private LinearLayout headerLeft;
	private TextView headerTitle;
	private Button rightButton;
	// 创建进行中的盒子
	private RelativeLayout noBoxLayout;// 没有下吹得盒子view
	private TextView getBoxText;// 获取盒子
	// 进行中的
	private RelativeLayout wantingLayout;
	private CircleImageView wantImage;// 盒子图片
	private TextView goodsNameText;// 想要的盒子
	private MySeekBar progressBar;// 吹牛的进度
	private TextView minsText;// 分钟
	private LinearLayout supportLayout;// 支持的卡片
	private TextView supportNumText;// 支持的人数
	// viewpager
	private LinearLayout overlayLayout;// 完成
	private LinearLayout giveupLayout;// 没完成
	private TextView overText;
	private TextView giveupText;
	private ViewPager viewPager;// 放盒子列表的viewpager
	private WantPagerAdapter pagerAdapter;
	private String userId;
	private String userName;
	private BaseApplication app;
	public IWantListFragment overIwant;// 已完成的fragment
	public IWantListFragment giveupIwant;// 未完成的fragment
	// fragment返回碎片列表
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keeps uid and userName across recreation; initData prefers these over the intent extras.
		savedInstanceState.putString("uid", userId);
		savedInstanceState.putString("userName", userName);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myiwant);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		initViews();
		initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		// Intent extras are read first, then saved state overrides them when present; userId must
		// be non-null for the equals check below.
		userId = getIntent().getStringExtra("uid");
		userName = getIntent().getStringExtra("userName");
		if (savedInstanceState != null) {
			userId = savedInstanceState.getString("uid");
			userName = savedInstanceState.getString("userName");
		}
		// Comparing with the logged-in id picks either the own-box title or one built from
		// userName.
		if (userId.equals(app.getUserID())) {
			headerTitle.setText("我的盒子");
		} else {
			headerTitle.setText(userName + "的盒子");
		}
		// Fragment
		overIwant = (IWantListFragment) IWantListFragment.newInstance(1);
		giveupIwant = (IWantListFragment) IWantListFragment.newInstance(2);
		fragments.add(overIwant);
		fragments.add(giveupIwant);
		// This runs before any WantDetail exists, so only colors, backgrounds and padding are
		// applied for tab 0; the count texts wait for updateView.
		selectTab(0);
		pagerAdapter = new WantPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

	}

	private void initViews() {
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		rightButton = (Button) findViewById(R.id.appheader_right);
		noBoxLayout = (RelativeLayout) findViewById(R.id.myiwant_nobox);
		wantingLayout = (RelativeLayout) findViewById(R.id.myiwant_rl_want_ing);
		getBoxText = (TextView) findViewById(R.id.myiwant_getbox);
		wantImage = (CircleImageView) findViewById(R.id.img_want_ing);
		goodsNameText = (TextView) findViewById(R.id.txt_want_ing_goodsname);
		progressBar = (MySeekBar) findViewById(R.id.txt_want_ing_seekbar);
		minsText = (TextView) findViewById(R.id.txt_want_ing_mins);
		supportLayout = (LinearLayout) findViewById(R.id.li_want_ing_supportman);
		supportNumText = (TextView) findViewById(R.id.txt_want_ing_supportnum);
		// viewPager
		overlayLayout = (LinearLayout) findViewById(R.id.myiwant_overlay);
		giveupLayout = (LinearLayout) findViewById(R.id.myiwant_giveuplay);
		overText = (TextView) findViewById(R.id.myiwant_overtxt);
		giveupText = (TextView) findViewById(R.id.myiwant_giveuptxt);
		viewPager = (ViewPager) findViewById(R.id.myiwant_vPager);
		rightButton.setText("换盒子");
		// setCompoundDrawables draws nothing without bounds, so the icon's bounds are first set to
		// its minimum size.
		Drawable img_down = context.getResources().getDrawable(
				R.drawable.img_myiwantlist_giveup);

		img_down.setBounds(0, 0, img_down.getMinimumWidth(),
				img_down.getMinimumHeight());
		rightButton.setCompoundDrawables(img_down, null, null, null);
		viewPager.setOnPageChangeListener(new MyIwantListPageChangeListener(
				this));
		headerLeft.setOnClickListener(this);
		overlayLayout.setOnClickListener(this);
		giveupLayout.setOnClickListener(this);
		getBoxText.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		wantingLayout.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	/**
	 * 显示进行中的盒子
	 */
	public void updateView(WantDetail want) {
		this.want = want;
		// A want id of zero or less means no box is in progress, so the empty card is shown and
		// the switch-box button is hidden.
		if (want.getWantId() <= 0) {
			noBoxLayout.setVisibility(View.VISIBLE);
			wantingLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		} else {
			noBoxLayout.setVisibility(View.GONE);
			wantingLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			// 设置图片
			if (want.getWantPic() == null
					|| (want.getWantPic().indexOf("http://") < 0 && want.getWantPic().indexOf("https://") < 0)) {
				wantImage.setImageResource(R.drawable.icon);
			} else {
				ImageLoader.getInstance().displayImage(want.getWantPic(), wantImage,
						app.getFadeoptions(), null);
			}
			goodsNameText.setText(want.getWantName());
			// Remaining minutes are price minus total, so 45 of 120 minutes shows 45 done and 75
			// remaining.
			minsText.setText("已吹" + want.getTotalMinutes() + "分钟,还差"
					+ (want.getPriceMinutes() - want.getTotalMinutes()) + "分钟");
			progressBar.setEnabled(false);
			// Integer percentage, for example 45 * 100 / 120 = 37, and priceMinutes must be
			// non-zero here. Primary and secondary progress get the same value, and the bar is
			// disabled first.
			progressBar
					.setProgress(want.getTotalMinutes() * 100
							/ want.getPriceMinutes());
			progressBar.setSecondaryProgress(want.getTotalMinutes() * 100
					/ want.getPriceMinutes());
			// 设置支持的卡片
			int width = (int) getResources().getDimension(
					R.dimen.list_small_header);
			// Clearing first keeps repeated updateView calls from stacking duplicate avatars.
			supportLayout.removeAllViews();
			for (int j = 0; j < want.getPersonList().size(); j++) {
				PicInfo pi = (PicInfo) want.getPersonList().get(j);
				// Each supporter gets an avatar with a 5 dp right margin, and its click goes to
				// MyIwantItemClickListener with that PicInfo.
				ImageView img = new ImageView(context);
				img.setLayoutParams(new ViewGroup.LayoutParams(width, width));
				// Uses the same URL check as the box image; non-URL paths show a light gray
				// placeholder.
				if (pi.getPicPath() == null
						|| (pi.getPicPath().indexOf("http://") < 0 && pi.getPicPath().indexOf("https://") < 0)) {
					img.setImageResource(R.color.lightestgray);
				} else {
					ImageLoader.getInstance().displayImage(pi.getPicPath(), img,
							app.getFadeoptions(), null);
				}
				img.setOnClickListener(new MyIwantItemClickListener(this, pi));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
				supportLayout.addView(img, params);
			}
			supportNumText.setText(want.getDonatePersonNum() + "");

		}
		// The counts are first written in the tab-0 style, then restyled for the current tab.
		overText.setText("已完成  " + want.getEndNum());
		giveupText.setText(Html.fromHtml("未完成<font color='#8D8D8D'> "
				+ want.getDropNum() + "</font>"));
		selectTab(viewPager.getCurrentItem());
	}

	/**
	 * 跳转到发布盒子界面
	 */
	public void SuccessGiveUp() {
		Intent intent = new Intent(context, FabuWantActivity.class);
		startActivity(intent);
	}

	public class WantPagerAdapter extends FragmentStatePagerAdapter {

		public WantPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so all pages are rebuilt.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances, so the list must already hold both fragments when
			// the adapter is set, as initData ensures.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * 选择频道
	 */
	void selectTab(int i) {
		// Tab 0 is the first fragment. The selected label gets the bg_title_kind background, white
		// text and a plain count; the other label is transparent with dark gray text and its count
		// wrapped in an Html gray font tag.
		if (i == 0) {
			overText.setBackgroundResource(R.drawable.bg_title_kind);
			giveupText.setBackgroundResource(R.color.transparent);
			overText.setTextColor(getResources().getColor(R.color.white));
			giveupText.setTextColor(getResources().getColor(R.color.darkgray));
			// Counts are rewritten only once updateView has set want.
			if (want != null) {
				overText.setText("已完成  " + want.getEndNum());
				giveupText.setText(Html
						.fromHtml("未完成<font color='#8D8D8D'> "
								+ want.getDropNum() + "</font>"));
			}
		} else {
			overText.setBackgroundResource(R.color.transparent);
			giveupText.setBackgroundResource(R.drawable.bg_title_kind);
			overText.setTextColor(getResources().getColor(R.color.darkgray));
			giveupText.setTextColor(getResources().getColor(R.color.white));
			if (want != null) {
				overText.setText(Html.fromHtml("已完成<font color='#8D8D8D'> "
						+ want.getEndNum() + "</font>"));
				giveupText.setText("未完成 " + want.getDropNum());
			}
		}
		// Padding is reapplied after each background change, since setting a background can
		// replace a view's padding.
		overText.setPadding(DensityUtil.dip2px(context, 15), 0,
				DensityUtil.dip2px(context, 15), 0);
		giveupText.setPadding(DensityUtil.dip2px(context, 15), 0,
				DensityUtil.dip2px(context, 15), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.myiwant_getbox:// 获取盒子
			Intent intent = new Intent(context, FabuWantActivity.class);
			startActivity(intent);
			break;
		case R.id.myiwant_rl_want_ing:// 发布的图片
			Intent intent1 = new Intent(context, IWantDetailActivity.class);
			// Reads the want set by updateView and passes the in-progress box's id.
			intent1.putExtra("iwantId", want.getWantId());
			startActivity(intent1);
			break;
		case R.id.myiwant_overlay:// 盒子完成
			// Tab taps move the pager to index 0 or 1, the same order as the fragments list.
			viewPager.setCurrentItem(0);
			break;
		case R.id.myiwant_giveuplay:// 盒子没完成
			viewPager.setCurrentItem(1);
			break;
		case R.id.appheader_right:// 换盒子
			// The give-up listener receives the dialog as well as this activity.
			ControlDialog controlDialog = new ControlDialog(context,
					R.style.DialogControl, 0.8, -1);
			controlDialog.setTitle("提示");
			controlDialog.setMsg(context.getResources().getString(
					R.string.activity_iwantdetail_chang));
			controlDialog.setOkText("确定");
			controlDialog.setCancelText("考虑一下");
			controlDialog
					.setOkListner(new MyIwantGiveUpListener(this, controlDialog));
			controlDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取当前用户ID
	 */
	public String getUid() {
		// The id of the user whose boxes are shown, which may differ from the logged-in user's id.
		return userId;
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyIwantListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyIwantListActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
		// The detail is requested on every resume, not just at creation, so the card and counts
		// refresh on return from another screen; the request is "8011," plus the user id.
		WantDetailTask wantDetailTask = new WantDetailTask(context);
		wantDetailTask.execute("8011," + userId);
	}
}
