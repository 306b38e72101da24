/*
 * Shows a paged feed of posts in a pull-to-refresh list, and lets the user like posts, reply with
 * text or emoji, publish a photo from the camera or gallery, and open the "@me" list.
 * getDynamicList advances page and starts a request, and update, setPage, setEnd and overRefresh
 * take in what comes back. Likes and replies first store the target post in dynamic and its list
 * slot in clickIndex, so zanSuccess, refreshReChat and onActivityResult can later write the
 * changed post back to that slot. A permission-guarded broadcast receiver inserts newly published
 * posts and refreshes the reply badge. A one-shot timer with a handler acts 1.5 seconds after a
 * photo is taken.
 */
package com.milanix.itime.activity.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.msg.ImgFileActivity;
import com.milanix.itime.activity.my.AddFriendMainActivity;
import com.milanix.itime.adapter.DynamicAdapter;
import com.milanix.itime.asyn.task.DynamicActionTask;
import com.milanix.itime.asyn.task.DynamicListTask;
import com.milanix.itime.asyn.task.ReplyTask;
import com.milanix.itime.cache.AppConstants;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.itime.request.post.PostActionRequest;
import com.milanix.itime.request.post.PostReplyRequest;
import com.milanix.itime.request.post.PostTypeRequest;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.emojicon.EmojiconListeners;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		EmojiconsFragment.OnEmojiconBackspaceListener, EmojiconListeners.OnEmojiconClickedListener {
	Context context;
	private AlertDialog dialog;
	private LinearLayout leftLayout;
	private TextView leftText, notifyPoint;
	private ImageView rightImage, rightImage1;
	private ImageView loadingBar;
	private BaseApplication app;
	private TextView noDataView;
	private RelativeLayout scrollLayout;
	
	private LinearLayout bottomLayout;
	private RelativeLayout replyLayout;
	Button replyButton;
	private Button faceButton;
	EditText replyEdit;

	// dynamic
	private CustomListView listView;

	// data
	int page = 0;
	/**
	 * File path chosen for the camera's output image, kept across recreation so it survives the
	 * camera activity.
	 */
	String cameraPath;
	private DynamicAdapter adapter;
	private List<DynamicPost> dynamicList = new ArrayList<DynamicPost>();
	/**
	 * Post targeted by the pending like, reply or detail view; the result callbacks dereference
	 * it, so it must be set before them.
	 */
	private DynamicPost dynamic;// 点赞 评论 后记录此动态，用于刷新动态
	private InputMethodManager inputManager;

	private AnimationDrawable loadingAnim;
	private LinearLayout loadingLayout;

	// 回复 对谁
	private int toPid = 0;
	private int toUid = 0;
	/**
	 * Index into dynamicList of the post held in dynamic; slot 0 is the header placeholder once a
	 * first page has loaded, so real posts start at 1.
	 */
	private int clickIndex;
	/**
	 * Reply target: toPid, toUid, toJid and toName are sent with the next reply, and toName also
	 * builds the input hint and the local comment.
	 */
	private String toJid = "", toName = "";
	private ImageLoader imageLoader;
	private Timer timer;
	/**
	 * Only one pending refresh is tracked; cancelTimers clears both references so the next photo
	 * result creates fresh objects.
	 */
	private RefreshTask refreshTask; // 当前刷新任务

	// 自定义表情
	View emojiconsView;

	/**
	 * Each key here must match the one initData reads back, including the "camaraPath" spelling;
	 * the list is stored as a Serializable so posts survive recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
		outState.putSerializable("dynamic", dynamic);
		outState.putSerializable("dynamicList", (Serializable) dynamicList);
		outState.putString("camaraPath", cameraPath);
		outState.putInt("clickIndex", clickIndex);
		outState.putString("toName", toName);
		outState.putInt("toPid", toPid);
		outState.putInt("toUid", toUid);
		outState.putString("toJid", toJid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwantdetail);
		// Views must be looked up before initData, which writes to notifyPoint, noDataView and
		// listView.
		initViews();
		initData(savedInstanceState);
	}

	/**
	 * @param savedInstanceState
	 *            初始化数据
	 */
	private void initData(Bundle savedInstanceState) {
		context = this;
		app = (BaseApplication) this.getApplication();
		app.addClearActivity(this);
		imageLoader = ImageLoader.getInstance();
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		receiver = new DynamicReceiver();
		IntentFilter filters = new IntentFilter("dynamic_opt_boredcase");
		// Passing a broadcast permission means only senders holding it reach this receiver;
		// onDestroy unregisters it.
		registerReceiver(receiver, filters, AppConstants.BROADCAST_PERMISSION, null);

		// On a fresh start the reply target is cleared and clickIndex points at 1, the first real
		// post after the header placeholder; otherwise everything saved in onSaveInstanceState is
		// restored, including the current page.
		if (savedInstanceState == null) {
			clickIndex = 1;
			toName = "";
			toJid = "";
			toUid = 0;
			toPid = 0;
			cameraPath="";
		} else {
			clickIndex = savedInstanceState.getInt("clickIndex", 1);
			toName = savedInstanceState.getString("toName");
			toPid = savedInstanceState.getInt("toPid");
			toUid = savedInstanceState.getInt("toUid");
			toJid = savedInstanceState.getString("toJid");
			cameraPath = savedInstanceState.getString("camaraPath");
			page = savedInstanceState.getInt("page");
			dynamic = (DynamicPost) savedInstanceState.getSerializable("dynamic");
			dynamicList = (List<DynamicPost>) savedInstanceState.getSerializable("dynamicList");
		}
		// A non-empty stored notification count shows the badge dot on the "@me" button.
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(
				"one_notify_dynamic", context))) {
			notifyPoint.setVisibility(View.VISIBLE);
		} else {
			notifyPoint.setVisibility(View.INVISIBLE);
		}
		leftText.setText("秀场");
		noDataView.setText("请下拉刷新~再试试");
		rightImage1.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.img_takephoto);
		rightImage1.setImageResource(R.drawable.img_at);
		adapter = new DynamicAdapter(context, dynamicList);
		listView.setAdapter(adapter);
		// The first load runs in onCreate; with page at 0 it asks for page 1, while a restored
		// page continues from the next page.
		getDynamicList();
	}

	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		leftText = (TextView) findViewById(R.id.appheader_lefttxt);
		rightImage = (ImageView) findViewById(R.id.appheader_rightimg);
		rightImage1 = (ImageView) findViewById(R.id.appheader_rightimg1);
		notifyPoint = (TextView) findViewById(R.id.appheader_rightpoint1);

		scrollLayout = (RelativeLayout) findViewById(R.id.iwantdetail_scroll);

		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);

		listView = (CustomListView) findViewById(R.id.iwantdetail_list);
		loadingBar = (ImageView) findViewById(R.id.bar);
		noDataView = (TextView) findViewById(R.id.iwantdetail_nodata);

		bottomLayout = (LinearLayout) findViewById(R.id.iwantdetail_bottom);
		bottomLayout.setVisibility(View.GONE);
		replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
		replyButton = (Button) findViewById(R.id.btn_reply);
		faceButton = (Button) findViewById(R.id.btn_face_img);
		replyEdit = (EditText) findViewById(R.id.edit_reply);
		
		emojiconsView = findViewById(R.id.wantdetail_select_emojicons);
		emojiconsView.setVisibility(View.GONE);

		// 监听事件
		faceButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		rightImage1.setOnClickListener(this);
		leftLayout.setOnClickListener(this);

		replyEdit.setOnFocusChangeListener(new DynamicFocusListener(this));
		replyEdit.addTextChangedListener(new DynamicTextWatcher(this));
		bindListeners();
		loadingAnim = (AnimationDrawable) loadingBar.getDrawable();
		loadingAnim.start();
	}

	/**
	 * @todo 开始加载动态列表
	 */
	public void getDynamicList() {
		// Without a network no request is made and page stays unchanged; overRefresh still runs so
		// the list's refresh and load-more indicators stop spinning.
		if (!NetworkUtil2.isHasNetWork(context)) {//没网络
			ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			overRefresh();
		} else {
			// page is advanced before the request, so page 0 asks for 1 and page 2 asks for 3.
			page = page + 1;// 默认从第一页
			PostActionRequest postactionrequest = new PostActionRequest(page,
					10, -1, 1, "");
			new DynamicListTask(context, "", "")
					.execute(postactionrequest);
		}
	}

	/**
	 * @todo 完成刷新相关动画
	 */
	public void overRefresh() {
		// Both indicators are reset because the same method finishes pull-to-refresh and load-more
		// alike.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// The fade runs only while the frame-animation loader is visible; the loader is set
		// invisible at the end, so later calls only reset the indicators.
		if (loadingLayout.getVisibility() == View.VISIBLE) { // 如果显示帧动画
			listView.setVisibility(View.VISIBLE);
			loadingAnim.stop(); // 停止动画
			AnimationSet bottomImageSet_end1 = new AnimationSet(true); // true表示使用Animation的interpolato
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
			// The loader fades out over 1000 ms while the list waits 300 ms and then fades in over
			// 300 ms; setFillAfter keeps each end alpha instead of snapping back.
			localAlphaAnimation.setDuration(1000L);
			localAlphaAnimation.setStartOffset(0L);
			bottomImageSet_end1.addAnimation(localAlphaAnimation);
			bottomImageSet_end1.setFillAfter(true);// 不重置到开始位置

			AnimationSet bottomImageSet_end2 = new AnimationSet(true); // true表示使用Animation的interpolato
			AlphaAnimation bottomImageSet_end2_a1 = new AlphaAnimation(0.0F,
					1.0F);
			bottomImageSet_end2_a1.setDuration(300L);
			bottomImageSet_end2_a1.setStartOffset(300L);
			bottomImageSet_end2.addAnimation(bottomImageSet_end2_a1);
			bottomImageSet_end2.setFillAfter(true);// 不重置到开始位置

			loadingLayout.startAnimation(bottomImageSet_end1);
			listView.startAnimation(bottomImageSet_end2);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @param postList
	 * @todo 更新动态列表
	 */
	public void update(List<DynamicPost> postList) {
		// Page 1 replaces the whole list and puts a null in slot 0 for the header, so loading
		// three posts gives [null, p1, p2, p3]; later pages append after them.
		if (page == 1) {
			dynamicList.clear();
			dynamicList.add(null);// 占住头布局位置
		}
		dynamicList.addAll(postList);
		adapter.reloadData(dynamicList);
		if (dynamicList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击评论按钮，展示评论输入栏
	 */
	public void showListRechat(DynamicPost dynamic, int pos, int pid,
			int toUid, String toJid, String toName) {
		this.dynamic = dynamic;
		this.clickIndex = pos;
		this.toUid = toUid;
		this.toJid = toJid;
		this.toName = toName;
		this.toPid = pid;
		if (!TextUtils.isEmpty(this.toName)) {
			// With a name the hint reads "回复" plus that name; otherwise the hint is blank, meaning
			// a comment on the post itself.
			showReplyHint("回复" + this.toName);
		} else {
			showReplyHint("");
		}
	}

	/**
	 * 显示发表评论栏
	 */
	private void showReplyHint(String hintStr) {
		replyLayout.setVisibility(View.VISIBLE);
		replyEdit.setVisibility(View.VISIBLE);
		replyEdit.setFocusable(true);
		replyEdit.setFocusableInTouchMode(true);
		replyEdit.requestFocus();
		replyEdit.setHint(hintStr);
		// Focus is requested before showSoftInput because the keyboard attaches to the focused
		// field.
		inputManager.showSoftInput(replyEdit, 0);
	}

	/**
	 * 评论发表成功后，把新评论加入当前动态
	 * 
	 * @param replyrequest
	 * @param rid
	 */
	public void refreshReChat(PostReplyRequest replyrequest, int rid) {
		// Called after a successful reply; relies on dynamic, clickIndex and toName set by
		// showListRechat. The comment is built locally instead of reloading the post from the
		// server.
		replyEdit.setText("");
		
		dynamic.setCommentNum(dynamic.getCommentNum() + 1);
		ReplyComment rc = new ReplyComment();
		rc.setReid(rid);
		rc.setRePid(replyrequest.getPid());
		// The user id is stored as a string; Integer.parseInt throws NumberFormatException if it
		// is not numeric.
		rc.setReUid(Integer.parseInt(app.getUserID()));
		rc.setReJid(app.getJID());
		rc.setReName(app.getNickName());
		rc.setToName(toName);
		rc.setReBody(replyrequest.getContent());

		// Inserting at index 0 puts the new comment at the top of the post's comment list.
		dynamic.getList_interact().add(0, rc);
		dynamicList.set(clickIndex, dynamic);
		adapter.reloadData(dynamicList);
		replyLayout.setVisibility(View.GONE);
	}

	/**
	 * @todo 点赞
	 */
	public void zan(DynamicPost dynamic, int index, int type) {
		if (!NetworkUtil2.isHasNetWork(context)) {//没网络
			ToastUtil.toastGolbalMsg(context,
					getResources().getString(R.string.app_nonetwork));
		} else {
			// The target is recorded only when a request is actually sent, so zanSuccess updates
			// the post that was sent.
			this.clickIndex = index;
			this.dynamic = dynamic;
			PostTypeRequest posttyperequest = new PostTypeRequest(dynamic
					.getId(), type);
			new DynamicActionTask(context, dynamic.getUserId(),
					dynamic.getUserJid()).execute(posttyperequest);
		}
	}

	/**
	 * @param type
	 * @todo 点赞/取消点赞 成功回调
	 */
	public void zanSuccess(int type) {
		// Type 1 means like: the count goes up by one and isZan becomes 1. Any other type undoes
		// it: 5 likes become 4 and isZan becomes 0.
		if (type == 1) {
			dynamic.setZanNum(dynamic.getZanNum() + 1);
			dynamic.setIsZan(1);
		} else {
			dynamic.setZanNum(dynamic.getZanNum() - 1);
			dynamic.setIsZan(0);
		}
		dynamicList.set(clickIndex, dynamic);
		adapter.reloadData(dynamicList);
	}

	/**
	 * @todo listView的监听器
	 */
	private void bindListeners() {
		listView.setOnLoadListener(new DynamicLoadMoreListener(this));// 上拉加载更多
		listView.setOnRefreshListener(new DynamicRefreshListener(this));// 下拉刷新
		listView.setOnItemClickListener(this);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
	}

	/**
	 * Lets callers rewind paging; setting 0 makes the next getDynamicList ask for page 1, which
	 * update treats as a fresh load.
	 */
	public void setPage(int p) {
		this.page = p;
	}

	/**
	 * @param isend
	 * @todo 是否到尽头
	 */
	public void setEnd(boolean isend) {
		// Once the last page is reported, load-more is switched off so the list stops asking for
		// further pages.
		listView.setCanLoadMore(!isend);
	}

	
	public void search() {
		// Slides the content up 50 dp, converted to pixels, and keeps it there; a RESULT_OK for
		// request 120 slides it back in onActivityResult.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -DensityUtil.dip2px(context, 50));
		animation.setFillAfter(true);
		animation.setDuration(500);
		scrollLayout.startAnimation(animation);
		startActivityForResult(new Intent(context, AddFriendMainActivity.class).putExtra("type", 4),120);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left: // 返回
			finish();
			break;
		case R.id.appheader_rightimg: // 发布动态
			showFabu();
			break;
		case R.id.appheader_rightimg1: // @我的
			// The "@me" list needs a login token; without one the user is sent to log in.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				notifyPoint.setVisibility(View.GONE);
				// The stored unread count is passed as "num" and then deleted, together with
				// notification id 4, so the badge does not show again on resume.
				int c = 0;
				if (!"".equals(PreferenceUtil.getSharePreferensUser(
						"one_notify_dynamic", app)))
					c = Integer.parseInt((PreferenceUtil
							.getSharePreferensUser("one_notify_dynamic", app)));
				Intent intent = new Intent(context, AtMeListActivity.class);
				intent.putExtra("num", c);
				startActivity(intent);
				PreferenceUtil.delSharePreferensUserbyName("one_notify_dynamic",
						context);
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(4);
			}
			break;

		case R.id.btn_reply: // 回复评论
			if (!NetworkUtil2.isHasNetWork(context)) {//无网络
				ToastUtil.toastGolbalMsg(context,
						getResources().getString(R.string.app_nonetwork));
			} else {
				// Only space characters are stripped before the emptiness check, so text made only
				// of spaces is rejected.
				if (replyEdit.getText() == null || TextUtils.isEmpty(replyEdit.getText().toString().replaceAll(" ", ""))) {
					ToastUtil.toastGolbalMsg(context, "请输入评论内容");
				} else {
					inputManager.hideSoftInputFromWindow(
							replyEdit.getWindowToken(), 0);
					// dynamic must already be set by showListRechat, since its id names the post
					// being replied to.
					PostReplyRequest replyrequest = new PostReplyRequest(
							dynamic.getId(), replyEdit.getText().toString(),
							toUid, toJid, toPid);
					new ReplyTask(context).execute(replyrequest);
				}
			}
			break;
		case R.id.takephoto_txt1:// 去拍照， 开启相机
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Photos go to a "camera" folder on external storage, created if missing; the
			// timestamp file name keeps each capture separate.
			String cameraDir = Environment.getExternalStorageDirectory()
					.toString() +"/camera";
			File file = new File(cameraDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			cameraPath = cameraDir + "/" + System.currentTimeMillis() + ".jpg";
			Uri uri = Uri.fromFile(new File(cameraPath));
			intent.putExtra("return-data", true);
			// EXTRA_OUTPUT makes the camera write the image to cameraPath; request code 20 is
			// matched in onActivityResult.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 20);
			dialog.dismiss();
			break;
		case R.id.takephoto_txt4:// 从相册中选取
			Intent intent2 = new Intent(context, ImgFileActivity.class);
			intent2.putExtra("fromType", 1);
			startActivity(intent2);
			dialog.dismiss();
			break;
		case R.id.takephoto_txt5:// 取消
			dialog.dismiss();
			break;
		case R.id.btn_face_img:// 表情
			// Toggles the emoji panel; when it opens, the soft keyboard is hidden and the field
			// stops taking focus so the two do not overlap.
			if(emojiconsView.getVisibility() ==View.VISIBLE){
				emojiconsView.setVisibility(View.GONE);
			}else{
				emojiconsView.setVisibility(View.VISIBLE);
				replyEdit.setFocusable(false);
				replyEdit.setFocusableInTouchMode(true);
				inputManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @todo 发布动态
	 */
	public void showFabu() {
		if (TextUtils.isEmpty(app.getToken())) {
			ToastUtil.goLogin(context);
		} else {
			// The dialog is built once and reused on later taps, so its three listeners and sizing
			// are set up only on first use.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context).create();
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle); //添加动画

				dialog.setCanceledOnTouchOutside(true);
				// show() runs before setContentView and the width change, so they are applied to a
				// dialog window that is already shown.
				dialog.show();
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_takephoto, null);
				TextView txt1 = (TextView) view.findViewById(R.id.takephoto_txt1);
				TextView txt4 = (TextView) view.findViewById(R.id.takephoto_txt4);
				TextView txt5 = (TextView) view.findViewById(R.id.takephoto_txt5);
				txt1.setVisibility(View.VISIBLE);
				txt4.setVisibility(View.VISIBLE);
				txt1.setText("拍照获取");
				txt4.setText("选择照片");
				txt1.setOnClickListener(this);
				txt4.setOnClickListener(this);
				txt5.setOnClickListener(this);
				dialog.setContentView(view);
				Display d = window.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
			    WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值  
			    // Width is 95% of the screen, for example 1080 px gives 1026 px.
			    p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95 
			    window.setAttributes(p);
			} else {
				dialog.show();
			}
		}
	}

	public void setClickIndex(int index) {
		this.clickIndex = index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted by one to line up with the adapter and dynamicList; the same index
		// is stored so the detail result can replace or remove that slot.
		dynamic = (DynamicPost) adapter.getItem(position - 1);
		clickIndex = position - 1;
		Intent detail = new Intent(context, DynamicDetailActivity.class);
		detail.putExtra("dynamic", dynamic);
		startActivityForResult(detail, 100);
	}

	private DynamicReceiver receiver;

	private class DynamicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			if (type == 1) { // 有发动态
				DynamicPost dPost = (DynamicPost) intent.getExtras()
						.getSerializable("dynamic");
				// A non-empty list has the header placeholder at 0, so a new post goes to index 1
				// and appears first; an empty list takes it at 0.
				if (dynamicList.size() > 0) {
					dynamicList.add(1, dPost);
				} else {
					dynamicList.add(0, dPost);
				}
				noDataView.setVisibility(View.GONE);
				adapter.reloadData(dynamicList);
			} else if (type == 2) { // 有新的回复提醒
				notifyPoint.setVisibility(View.VISIBLE);
				String string = "";
				if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(
						"one_notify_dynamic", app)))
					string = PreferenceUtil.getSharePreferensUser(
							"one_notify_dynamic", app);
				notifyPoint.setText(string);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a cancelled search leaves the content shifted up.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 20:// 去拍照 获取 finish
				if (timer == null) {
					timer = new Timer();
				}
				if (refreshTask == null) {
					refreshTask = new RefreshTask();
				}
				// 设定指定的时间time,此处为1.5秒
				timer.schedule(refreshTask, 1500);
				break;
			case 100:
				if (data != null && data.getExtras() != null && dynamicList != null) {
					boolean del = data.getBooleanExtra("isDelete", false);
					// The detail screen either reports a deletion, which removes the slot at
					// clickIndex, or returns the updated post to put in that slot.
					if (del) {
						dynamicList.remove(clickIndex);
						adapter.reloadData(dynamicList);
					} else {
						dynamic = (DynamicPost) data.getSerializableExtra("dynamic");
						dynamicList.set(clickIndex, dynamic);
						adapter.reloadData(dynamicList);
					}
				}
				break;
			case 120:
				// Reverses the 50 dp upward slide started in search.
				TranslateAnimation animation = new TranslateAnimation(0, 0, -DensityUtil.dip2px(context, 50), 0);
				animation.setFillAfter(true);
				animation.setDuration(500);
				scrollLayout.startAnimation(animation);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancels the pending refresh and drops both objects so a later capture schedules a new task
	 * on a new timer.
	 */
	final void cancelTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	/** 计时器任务 */
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask.run executes on the Timer's background thread, so it only sends message 1
			// to the handler rather than touching views.
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new DynamicCaptureHandler(this);

	/**
	 * @todo 表情后的退格操作，emojicon中view上下文关系
	 */
	public void EmojiconBack() {
		// Deletes the character before the cursor in the reply field, the same as the emoji
		// panel's backspace callback.
		EmojiconsFragment.backspace(replyEdit);
	}

	// 自定义表情
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(replyEdit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the reply field at the cursor.
		EmojiconsFragment.input(replyEdit, emojicon);
	}

	// life cycle
	@Override
	protected void onResume() {
		super.onResume();

		// Rereads the stored count on each resume so the badge reflects notifications that arrived
		// while the screen was away.
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(
				"one_notify_dynamic", context))) {
			String string = "";
			if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(
					"one_notify_dynamic", app)))
				string = PreferenceUtil.getSharePreferensUser(
						"one_notify_dynamic", app);
			notifyPoint.setVisibility(View.VISIBLE);
			notifyPoint.setText(string);
		} else {
			notifyPoint.setVisibility(View.INVISIBLE);
		}

        // Page start and resume are paired with page end and pause in onPause for the analytics
        // page tracking.
        MobclickAgent.onPageStart("DynamicActivity"); //统计页面 
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DynamicActivity");
		MobclickAgent.onPause(this);
		// Stops any playback the adapter is running when the screen leaves the foreground.
		adapter.stopPlay();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open reply bar and only finishes the activity when the bar is
			// already gone; either way the key is consumed.
			if(replyLayout.getVisibility()==View.GONE){
				this.finish();
			}else{
				replyLayout.setVisibility(View.GONE);
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initData, which otherwise would leak with this
		// activity.
		unregisterReceiver(receiver);
		imageLoader.clearMemoryCache();
		// Both the memory cache and the disk cache of the shared image loader are cleared when
		// this screen is destroyed.
		imageLoader.clearDiskCache();
	}
}
