/*
 * Acts as the discovery hub: each tile click starts another screen, and tiles that need an account
 * first check the application's token, sending the user to login when it is empty. The current
 * topic arrives through updateView and fills the topic section. The banner pager is built lazily
 * and reopened on every resume and banner broadcast. Each resume also restarts DiscoverTopicTask
 * and refreshes the notification badge. Joining a topic passes the login and user-name checks to
 * reach a bottom photo dialog. Its camera choice stores the output path in camaraPath, and a
 * successful capture schedules a delayed message to handler.
 */
package com.milanix.itime.activity.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.PKHallActivity;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.msg.ImgFileActivity;
import com.milanix.itime.activity.my.AddFriendMainActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.WebViewtActivity;
import com.milanix.itime.asyn.task.DiscoverTopicTask;
import com.milanix.itime.model.dynamic.ActivityBanner;
import com.milanix.itime.view.BannerView;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.zxing.ScanZxingActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoverActivity extends Activity implements View.OnClickListener {
	Context context;
	private LinearLayout bannerContainer;

	private BannerView bannerPager;

	private RelativeLayout dynamicLayout;

	private TextView searchView;

	private ImageView scanView;

	private RelativeLayout topicLayout;

	private TextView topicTitle;

	private TextView joinNumView;

	private TextView topicListView;

	private ImageView remindImage;

	private TextView remindText;

	private Button joinButton;
	private RelativeLayout wantLayout;

	private RelativeLayout pkLayout;

	private RelativeLayout bragLayout;

	private RelativeLayout taskLayout;

	private TextView pointView;

	private BaseApplication app;

	private BannerReceiver bannerReceiver;

	private ActivityBanner topic;

	private ScrollView scrollView;

	private RefreshTimerTask refreshTask;

	private Timer timer;

	/**
	 * Path the camera is asked to write to. It is saved and restored with the instance state
	 * because the activity can be recreated while the camera app is in front.
	 */
	String camaraPath;

	private AlertDialog photoDialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camaraPath", camaraPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_discover);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		initViews();
		bannerReceiver = new BannerReceiver();
		// Both actions are delivered to BannerReceiver, but only the banner action triggers work
		// there. The receiver is unregistered in onDestroy to match this registration.
		IntentFilter filter = new IntentFilter("all_boredcase");
		filter.addAction("bunner_boredcase");
		registerReceiver(bannerReceiver, filter);
		if (savedInstanceState == null) {
			this.camaraPath = "";
		} else {
			camaraPath = savedInstanceState.getString("camaraPath");
		}
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.discover_scroll);
		bannerContainer = (LinearLayout) findViewById(R.id.discover_bunner);
		dynamicLayout = (RelativeLayout) findViewById(R.id.discover_show);
		searchView = (TextView) findViewById(R.id.discover_search);
		scanView = (ImageView) findViewById(R.id.discover_scan);
		topicLayout = (RelativeLayout) findViewById(R.id.discover_topic_lay);
		topicTitle = (TextView) findViewById(R.id.discover_topic_title);
		joinNumView = (TextView) findViewById(R.id.discover_topic_joinnum);
		topicListView = (TextView) findViewById(R.id.discover_topic_topiclist);
		remindText = (TextView) findViewById(R.id.txt_remind);
		remindImage = (ImageView) findViewById(R.id.img_remind);
		joinButton = (Button) findViewById(R.id.discover_topic_join);
		wantLayout = (RelativeLayout) findViewById(R.id.discover_wantshow);
		pkLayout = (RelativeLayout) findViewById(R.id.discover_pkshow);
		bragLayout = (RelativeLayout) findViewById(R.id.discover_brag);
		taskLayout = (RelativeLayout) findViewById(R.id.discover_task);
		pointView = (TextView) findViewById(R.id.discover_lair_point);
		searchView.setOnClickListener(this);
		scanView.setOnClickListener(this);
		wantLayout.setOnClickListener(this);
		bragLayout.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		topicListView.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		pkLayout.setOnClickListener(this);
	}

	public void updateView(ActivityBanner topic) {
		this.topic = topic;
		// The topic content is wrapped in # marks after a coloured prefix that is rendered from
		// HTML.
		topicTitle.setText(Html.fromHtml("<font color='#4297ff'>话题：</font>#" + topic.getContent() + "#"));
		joinNumView.setText(topic.getJoinNum() + "人正在参与，");
		remindText.setText(topic.getInfo());
		// An empty image URL hides the image, so the reminder row neither keeps its space nor
		// shows the previous topic's picture.
		if (!TextUtils.isEmpty(topic.getImgUrl())) {
			remindImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topic.getImgUrl(), remindImage, app.getFadeoptions(), null);
		} else {
			remindImage.setVisibility(View.GONE);
		}
	}

	public void showPoint() {
		// The badge is shown only when the stored dynamic notice is non-empty, and its text is
		// that stored value itself.
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("one_notify_dynamic", context))) {
			pointView.setVisibility(View.VISIBLE);
			String url = "";
			if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("one_notify_dynamic", app))) {
				url = PreferenceUtil.getSharePreferensUser("one_notify_dynamic", app);
			}
			pointView.setText(url);
		} else {
			pointView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The three dialog cases below belong to the photo dialog's views, which register this
		// activity as their listener in showPhotoDialog, so photoDialog is already built when they
		// run.
		case R.id.takephoto_txt1: {
			// 拍照并保存到 /camera 目录
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String cameraDir = Environment.getExternalStorageDirectory().toString() + "/camera";
			File dir = new File(cameraDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A millisecond timestamp names each capture, so successive shots get separate files
			// in the same folder.
			camaraPath = cameraDir + "/" + System.currentTimeMillis() + ".jpg";
			Uri uri = Uri.fromFile(new File(camaraPath));
			intent.putExtra("return-data", true);
			// The output extra tells the camera app to write the full image to camaraPath. Request
			// code 20 is what onActivityResult checks for a finished capture.
			intent.putExtra("output", uri);
			startActivityForResult(intent, 20);
			photoDialog.dismiss();
		}
			break;

		case R.id.takephoto_txt4: {
			Intent intent = new Intent(context, ImgFileActivity.class);
			intent.putExtra("fromType", 1);
			startActivity(intent);
			photoDialog.dismiss();
		}
			break;

		case R.id.takephoto_txt5:
			photoDialog.dismiss();
			break;
		case R.id.discover_scan: {
			startActivity(new Intent(context, ScanZxingActivity.class));
		}
			break;

		case R.id.discover_search: {
			// The scroll view slides up by 50 dp while the search screen opens with request code
			// 100. onActivityResult slides it back down when that screen returns.
			TranslateAnimation an = new TranslateAnimation(0, 0, 0, -DensityUtil.dip2px(context, 50));
			an.setFillAfter(true);
			an.setDuration(500);
			scrollView.startAnimation(an);
			startActivityForResult(new Intent(context, AddFriendMainActivity.class).putExtra("type", 5), 100);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom);
		}
			break;

		case R.id.discover_topic_lay: {
			// Clicks that come before any topic has been passed to updateView are ignored.
			if (topic == null) {
				break;
			}
			// Without a detail URL, the topic opens the dynamics list filtered by its content;
			// with one, it opens the detail page in the web view.
			if (TextUtils.isEmpty(topic.getDetailUrl())) {
				context.startActivity(new Intent(context, MyDynamicListActivity.class).putExtra("topic", topic.getContent()));
			} else {
				Intent intent = new Intent(context, WebViewtActivity.class);
				intent.putExtra("title", "话题详情");
				intent.putExtra("url", topic.getDetailUrl());
				startActivity(intent);

			}
		}
			break;

		case R.id.discover_topic_join: {
			// Joining needs both a login token and a stored user name. Without a user name, a
			// confirm dialog appears instead of the photo dialog, and its OK action is handled by
			// DiscoverSettingsListener.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				if (TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("user_username", context))) {
					ControlDialog dialog = new ControlDialog(context, R.style.DialogControl, 0.8, -1.0);
					dialog.setTitle("提示");
					dialog.setMsg("您还没有绑定手机号不能参与讨论，是否现在去绑定？");
					dialog.setOkText("确定");
					dialog.setCancelText("取消");
					dialog.setOkListner(new DiscoverSettingsListener(this, dialog));
					dialog.show();
				} else {
					showPhotoDialog();
				}
			}
		}
			break;

		case R.id.discover_topic_topiclist: {
			// 话题列表
			startActivity(new Intent(context, TopicListActivity.class));
		}
			break;

		case R.id.discover_show: {
			// 圈子动态
			startActivity(new Intent(context, DynamicActivity.class));
		}
			break;

		case R.id.discover_pkshow: {
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				// 我要PK
				startActivity(new Intent(context, PKHallActivity.class));
			}
		}
			break;

		case R.id.discover_wantshow: {
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				// 我要约
				startActivity(new Intent(context, FabuWantActivity.class));
			}
		}
			break;

		case R.id.discover_brag: {
			// 吹牛王
			Intent intent = new Intent(context, WebViewtActivity.class);
			intent.putExtra("title", "吹牛王");
			// The page URL is extended with an action code and the current user id as query
			// parameters. This tile has no token check, so the URL is built even when no one is
			// logged in.
			intent.putExtra("url", app.getPageUrl() + "?action=10008&" + "Uid=" + app.getUserID());
			startActivity(intent);
		}
			break;

		case R.id.discover_task: {
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				// 悬赏任务
				startActivity(new Intent(context, RewardTaskActivity.class));
			}
		}
			break;

		default:
			break;
		}
	}

	public void updateBunner() {
		// The first call creates the pager and adds its view to the container once. Later calls
		// only reopen it, so repeated resumes and broadcasts never add duplicate banner views.
		if (bannerPager == null) {
			bannerPager = new BannerView(context);
			bannerPager.openPager();
			bannerContainer.addView(bannerPager.getView());
		} else {
			bannerPager.openPager();
		}
	}

	private void showPhotoDialog() {
		if (TextUtils.isEmpty(app.getToken())) {
			ToastUtil.goLogin(context);
		} else {
			// The dialog is built once and reused; later calls just show it again with its
			// listeners already attached.
			if (photoDialog == null) {
				photoDialog = new AlertDialog.Builder(context).create();
				Window window = photoDialog.getWindow();
				// 设置位置和显示动画
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle);
				photoDialog.setCanceledOnTouchOutside(true);
				// show() runs before setContentView, so the custom layout replaces the dialog's
				// content after the dialog has been created.
				photoDialog.show();
				View root = LayoutInflater.from(context).inflate(R.layout.dialog_takephoto, null);
				TextView takePhotoText = (TextView) root.findViewById(R.id.takephoto_txt1);
				TextView pickPhotoText = (TextView) root.findViewById(R.id.takephoto_txt4);
				TextView cancelText = (TextView) root.findViewById(R.id.takephoto_txt5);
				takePhotoText.setVisibility(View.VISIBLE);
				pickPhotoText.setVisibility(View.VISIBLE);
				takePhotoText.setText("拍照获取");
				pickPhotoText.setText("选择照片");
				takePhotoText.setOnClickListener(this);
				pickPhotoText.setOnClickListener(this);
				cancelText.setOnClickListener(this);
				photoDialog.setContentView(root);
				Display display = window.getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = window.getAttributes();
				// Width is 95 percent of the display width, for example 1026 pixels on a
				// 1080-pixel-wide screen.
				p.width = (int) (display.getWidth() * 0.95);
				window.setAttributes(p);
			} else {
				photoDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the search screen returning, which reverses the 50 dp slide. A
		// resultCode of -1 is Activity.RESULT_OK, so only a confirmed camera capture starts the
		// delayed refresh.
		if (requestCode == 100) {
			TranslateAnimation an = new TranslateAnimation(0, 0, -DensityUtil.dip2px(context, 50), 0);
			an.setFillAfter(true);
			an.setDuration(500);
			scrollView.startAnimation(an);
		} else if (resultCode == -1 && requestCode == 20) {
			if (timer == null) {
				timer = new Timer();
			}
			if (refreshTask == null) {
				refreshTask = new RefreshTimerTask();
			}
			// The timer and task are created on first use, and the task fires once after 1500 ms.
			// It posts its message through handler, so the follow-up runs on the thread that
			// created the activity.
			timer.schedule(refreshTask, 1500);
		}
	}

	/**
	 * Built together with the activity from this instance. It receives the message with what set
	 * to 1 that RefreshTimerTask sends after a capture.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new DiscoverCaptureHandler(this);

	private class RefreshTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * A TimerTask can be scheduled only once, and a cancelled Timer accepts no new tasks. Clearing
	 * both fields lets onActivityResult build fresh ones for the next capture.
	 */
	final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported as not handled and super is skipped, so this activity does not
		// run the default back behaviour of finishing itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showPoint();
		MobclickAgent.onPageStart("DiscoverActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
		updateBunner();
		// A new topic task starts on every resume, so the topic section is refreshed whenever the
		// screen comes back to the front.
		new DiscoverTopicTask(context).execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DiscoverActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration in onCreate. The pager is closed only if
		// updateBunner ever built it.
		unregisterReceiver(bannerReceiver);
		if (bannerPager != null) {
			bannerPager.closePager();
		}
	}

	/**
	 * bunner刷新广播
	 */
	private class BannerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The other registered action also reaches this receiver but does nothing here.
			if (intent.getAction().equals("bunner_boredcase")) {
				updateBunner();
			}
		}
	}
}
