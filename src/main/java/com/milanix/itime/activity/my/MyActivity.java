/*
 * Shows the signed-in user's profile page: a header with avatar and name, four counters, a
 * profile-completion bar, the current wish box, and a set of entries that open other screens.
 * onCreate finds the views and registers a broadcast receiver, which onDestroy unregisters. Each
 * onResume refreshes the header, then either zeroes the page when no token is stored or binds the
 * tap targets and starts PersonalInfoTask. updateDate and updateFailDate are public and fill or
 * clear the views; updateDate reads the personal field, which has to be assigned first. Most taps
 * check the token and send the user to login when it is empty.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameMyPKRecordActivity;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.asyn.fetch.PersonalInfoTask;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.MySeekBar;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * One click listener serves every tap target, and onClick dispatches on the view id.
 */
public class MyActivity extends Activity implements View.OnClickListener {
	Context context;
	private LinearLayout shareLayout, walletLayout, inviteLayout, joinLayout,
			nameLayout, medalLayout, qrCodeLayout;
	private RelativeLayout showLayout, arenaLayout, friendsLayout, boxLayout,
			boxDetailLayout, receiveBoxLayout, settingLayout;
	private TextView showCountText, arenaCountText, boxCountText,
			friendsCountText, nameText, levelText;
	private MySeekBar dataSeekBar, boxSeekBar;
	private CircleImageView headImage, goodsImage;
	private TextView goodsNameText, haveTimeText;
	BaseApplication app;
	/**
	 * Read by updateDate and by the wish-detail tap; this class never assigns it, so it stays null
	 * until set from outside.
	 */
	public UserProfile personal;
	private ShowPointReceiver receiver;
	/**
	 * Marker that showPoint shows or hides from a stored preference.
	 */
	private ImageView ivLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my);
		context = this;
		app = (BaseApplication) this.getApplication();
		app.addClearActivity(this);
		this.initViews();
		receiver = new ShowPointReceiver();
		// Each broadcast with this action reruns showPoint; the registration lasts until
		// onDestroy.
		IntentFilter filter = new IntentFilter("all_boredcase");
		this.registerReceiver(receiver, filter);
	}

	/**
	 * onResume calls this only when a token exists, so a signed-in user gets these tap targets
	 * rebound and a new profile fetch on every resume.
	 */
	private void bindClickListeners() {
		showLayout.setOnClickListener(this);
		boxLayout.setOnClickListener(this);
		arenaLayout.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		receiveBoxLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		getMyDataInfo();
	}

	private void initViews() {
		nameLayout = (LinearLayout) findViewById(R.id.my_layout_name);
		medalLayout = (LinearLayout) findViewById(R.id.my_layout_medal);
		nameText = (TextView) findViewById(R.id.txt_my_name);
		levelText = (TextView) findViewById(R.id.txt_my_level);
		headImage = (CircleImageView) findViewById(R.id.img_my_head);
		dataSeekBar = (MySeekBar) findViewById(R.id.my_data_seekbar_iwantdetail);
		// Both seek bars only display progress, so touch input is turned off.
		dataSeekBar.setEnabled(false);
		showLayout = (RelativeLayout) findViewById(R.id.my_rel_show);
		arenaLayout = (RelativeLayout) findViewById(R.id.my_rel_arena);
		boxLayout = (RelativeLayout) findViewById(R.id.my_rel_box);
		friendsLayout = (RelativeLayout) findViewById(R.id.my_rel_friends);
		showCountText = (TextView) findViewById(R.id.my_txt_show);
		arenaCountText = (TextView) findViewById(R.id.my_txt_arena);
		boxCountText = (TextView) findViewById(R.id.my_txt_box);
		friendsCountText = (TextView) findViewById(R.id.my_friends_txt);

		boxSeekBar = (MySeekBar) findViewById(R.id.my_box_seekbar_iwantdetail);
		boxSeekBar.setEnabled(false);
		goodsImage = (CircleImageView) findViewById(R.id.img_my_iwantdetail_goods);
		goodsNameText = (TextView) findViewById(R.id.txt_my_iwantdetail_goods_name);
		haveTimeText = (TextView) findViewById(R.id.txt_iwantdetail_have_time);
		boxDetailLayout = (RelativeLayout) findViewById(R.id.my_rel_box_detail);
		receiveBoxLayout = (RelativeLayout) findViewById(R.id.my_receive_box);

		joinLayout = (LinearLayout) findViewById(R.id.li_join);
		walletLayout = (LinearLayout) findViewById(R.id.li_wallet);
		inviteLayout = (LinearLayout) findViewById(R.id.li_invite);
		qrCodeLayout = (LinearLayout) findViewById(R.id.layout_my_qrcode);
		shareLayout = (LinearLayout) findViewById(R.id.my_btn_share);
		settingLayout = (RelativeLayout) findViewById(R.id.li_set);
		ivLevel = (ImageView) findViewById(R.id.li_setpoint);

		headImage.setOnClickListener(this);
		qrCodeLayout.setOnClickListener(this);
		joinLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		levelText.setOnClickListener(this);
		medalLayout.setOnClickListener(this);

	}

	/**
	 * Returns at once; the fetch runs asynchronously in the task, with one request argument.
	 */
	public void getMyDataInfo() {
		PersonalInfoTask task = new PersonalInfoTask(context);
		task.execute(new String[] { "2005" });
	}

	/**
	 * Empty state: hides the name, medal and wish-detail areas, shows the receive-box entry, and
	 * zeroes both bars and all four counters. qrCodeLayout keeps its current visibility.
	 */
	private void resetViews() {
		nameLayout.setVisibility(View.GONE);
		medalLayout.setVisibility(View.GONE);
		boxDetailLayout.setVisibility(View.GONE);
		boxDetailLayout.setClickable(false);
		receiveBoxLayout.setVisibility(View.VISIBLE);
		dataSeekBar.setProgress(0);
		dataSeekBar.setSecondaryProgress(0);
		boxSeekBar.setProgress(0);
		boxSeekBar.setSecondaryProgress(0);
		showCountText.setText("0");
		arenaCountText.setText("0");
		boxCountText.setText("0");
		friendsCountText.setText("0");
	}

	/**
	 * Clears the page as resetViews does, then leaves only the receive-box entry tappable;
	 * showLayout stops responding even if it was bound earlier.
	 */
	public void updateFailDate() {
		resetViews();
		boxDetailLayout.setVisibility(View.GONE);
		receiveBoxLayout.setVisibility(View.VISIBLE);
		showLayout.setClickable(false);
		receiveBoxLayout.setClickable(true);
		boxDetailLayout.setClickable(false);
	}

	/**
	 * Needs personal and personal.getiWant() to be non-null. Numbers are joined with an empty
	 * string before setText, because setText(int) would treat an int as a resource id.
	 */
	public void updateDate() {
		medalLayout.setVisibility(View.VISIBLE);
		qrCodeLayout.setVisibility(View.VISIBLE);
		nameLayout.setVisibility(View.VISIBLE);
		levelText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		levelText.setText(personal.getLevel() + "");
		showCountText.setText(personal.getDynamicNum() + "");
		showLayout.setClickable(true);
		arenaCountText.setText(personal.getWinNum() + "");
		boxCountText.setText(personal.getWantNum() + "");
		friendsCountText.setText(personal.getFollowNum() + "");

		// Primary and secondary progress get the same value, so the bar shows a single filled
		// segment.
		dataSeekBar.setProgress(personal.getCompletePercent());
		dataSeekBar.setSecondaryProgress(personal.getCompletePercent());

		WishDetail wish = personal.getiWant();
		// An id of 0 means there is no current wish, so the tappable receive-box entry is shown
		// instead of the detail card. Otherwise the card gets the click listener and shows the
		// goods image, name and progress.
		if (wish.getIwantId() == 0) {
			boxDetailLayout.setVisibility(View.GONE);
			receiveBoxLayout.setVisibility(View.VISIBLE);
			receiveBoxLayout.setClickable(true);
			boxDetailLayout.setClickable(false);
		} else {
			boxDetailLayout.setVisibility(View.VISIBLE);
			receiveBoxLayout.setVisibility(View.GONE);
			receiveBoxLayout.setClickable(false);
			boxDetailLayout.setClickable(true);
			boxDetailLayout.setOnClickListener(this);
			if (wish.getGoodsUrl() != null
					&& (wish.getGoodsUrl().indexOf("http://") >= 0 || wish.getGoodsUrl().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(wish.getGoodsUrl(),
						goodsImage, app.getFadeoptions(), null);
			} else
				goodsImage.setImageResource(R.drawable.icon);
			goodsNameText.setText(wish.getWantName());

			// The grey part shows total minus supported; with a total of 120 and 30 supported it
			// shows 90.
			haveTimeText
					.setText(Html
							.fromHtml("<font color=red>已吹"
									+ wish.getSupportPrice()
									+ "分钟</font><font color=#8D8D8D>，还差"
									+ (wish.getTotalPrice() - wish
											.getSupportPrice()) + "分钟</font>"));
			// Guards the division below; with a total of 0 the bar keeps its previous progress.
			// Multiplying before dividing keeps integer precision: 30 of 120 gives 3000 / 120 =
			// 25, whereas 30 / 120 * 100 would give 0.
			if(wish.getTotalPrice()>0){
			boxSeekBar.setProgress(wish.getSupportPrice() * 100
					/ wish.getTotalPrice());
			boxSeekBar.setSecondaryProgress(wish.getSupportPrice() * 100
					/ wish.getTotalPrice());}
		}
	}

	@Override
	public void onClick(View v) {
		// The level text, medal area, share button and invite entry open their screens without a
		// token. Every other handled id sends the user to login when the token is empty.
		switch (v.getId()) {
		case R.id.img_my_head:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				Intent intent = new Intent(context,
						PersonalHomeActivity.class);
				intent.putExtra("uid", app.getUserID());
		
				startActivity(intent);
			}
			break;
		// Opens a web page at the app page URL with action and Uid query parameters appended.
		case R.id.txt_my_level:
			Intent intent_1 = new Intent(context,
					WebViewtActivity.class);
			intent_1.putExtra("title", "吹牛王");
			intent_1.putExtra("url", app.getPageUrl() + "?action=10015" + "&Uid="
					+ app.getUserID());
			startActivity(intent_1);
			break;
		case R.id.my_layout_medal:
			startActivity(new Intent(context, ModifyInfoActivity.class));
			break;
		case R.id.layout_my_qrcode:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				startActivity(new Intent(context, MyQrCodeActivity.class));
			}

			break;
		case R.id.my_rel_show:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				Intent intent = new Intent(context,
						MyDynamicListActivity.class);
				// This screen gets the uid converted with Integer.valueOf; the other screens get
				// app.getUserID() unchanged.
				intent.putExtra("uid", Integer.valueOf(app.getUserID()));
				intent.putExtra("userName", app.getNickName());
				intent.putExtra("headerUrl", app.getHeadImage());
				startActivity(intent);
			}
			break;
		case R.id.my_rel_arena:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				Intent intent = new Intent(context, GameMyPKRecordActivity.class);
				intent.putExtra("uid", app.getUserID());
				startActivity(intent);
			}
			break;
		case R.id.my_rel_box:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				Intent intent = new Intent(context, MyIwantListActivity.class);
				intent.putExtra("uid", app.getUserID());
				startActivity(intent);
			}
			break;
		case R.id.my_rel_friends:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				startActivity(new Intent(context, AttendActivity.class));
			}
			break;
		case R.id.my_receive_box:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				startActivity(new Intent(context, FabuWantActivity.class));
			}
			break;
		case R.id.my_rel_box_detail:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				Intent intent = new Intent(context, IWantDetailActivity.class);
				// personal is set by the time this runs: only updateDate attaches this listener
				// and makes the card clickable, and updateDate reads personal.
				intent.putExtra("iwantId", personal.getiWant().getIwantId());
				startActivity(intent);
			}
			break;

		case R.id.my_btn_share:
			// The dialog lists every item from ShareItemProvider; item taps go to a
			// MyShareItemClickListener that receives this activity.
			ShareDialog shareDialog = new ShareDialog(context,
					R.style.DialogControl, new ShareItemProvider()
							.getAllIconModels());
			shareDialog.setItemLister(new MyShareItemClickListener(this));
			shareDialog.show();
			break;
		case R.id.li_join:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				startActivity(new Intent(context, MyHelpListActivity.class));
			}
			break;
		case R.id.li_wallet:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else
				startActivity(new Intent(context, MyWalletActivity.class));
			break;
		case R.id.li_invite:
			Intent intent = new Intent(context, WebViewtActivity.class);
			intent.putExtra("title", "我的邀请");
			intent.putExtra("url", app.getPageUrl() + "?action=10013" + "&Uid="
					+ app.getUserID());
			startActivity(intent);
			break;
		case R.id.li_set:
			if (TextUtils.isEmpty(app.getToken()))
				ToastUtil.goLogin(context);
			else {
				startActivity(new Intent(context, MySetActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With a token and a head-image URL that contains an http or https scheme, loads the image
	 * with each "_small" replaced by "_middle". A non-null URL without a scheme gets a grey
	 * placeholder, and a null URL leaves both avatar and name untouched. Without a token, the
	 * default title and the placeholder are shown.
	 */
	private void refreshHeader() {
		if (!TextUtils.isEmpty(app.getToken())) {
			if (app.getHeadImage() != null) {
				if (app.getHeadImage() != null
						&& (app.getHeadImage().indexOf("http://") >= 0
								|| app.getHeadImage().indexOf("https://") >= 0)) {
					ImageLoader.getInstance().displayImage(
							app.getHeadImage().replace("_small", "_middle"),
							headImage, app.getFadeoptions(), null);
					nameText.setText(app.getNickName());
				} else {
					headImage.setImageResource(R.color.lightestgray);
					nameText.setText(app.getNickName());
				}
			}
		} else {
			nameText.setText("个人主页");
			headImage.setImageResource(R.color.lightestgray);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshHeader();
		MobclickAgent.onPageStart("MyActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
		// The token is read again on every resume, so the page follows a sign-in or sign-out that
		// happened while it was paused.
		if (TextUtils.isEmpty(app.getToken()))
			resetViews();
		else
			bindClickListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so the base Activity's back handling in
		// onKeyDown does not run here; other keys get the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Passes each matching broadcast to showPoint. As an inner class it can reach the activity's
	 * views.
	 */
	private class ShowPointReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			showPoint();
		}
	}

	/**
	 * Shows ivLevel when the "uu_update_appurl" preference holds a non-empty value, and hides it
	 * when the value is empty or null.
	 */
	public void showPoint() {
		String appurl = PreferenceUtil.getSharePreferensUpdate(
				"uu_update_appurl", context);
		if (!TextUtils.isEmpty(appurl))
			ivLevel.setVisibility(View.VISIBLE);
		else
			ivLevel.setVisibility(View.GONE);
	}
}
