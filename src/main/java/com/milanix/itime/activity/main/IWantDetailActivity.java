/*
 * Shows the detail screen of one wish, chosen by the "iwantId" extra, with a paged comment list
 * and a bottom bar for supporting, sharing, exchanging and replying. onCreate builds the views and
 * then starts two async requests, one for the wish detail and one for the first comment page. The
 * public methods (updateIwantDetail, updateIWant, setIWantEnd, overIwantRefresh, reduceIwantPage,
 * successSupport, successAttent, successExchang, deleteSuccess, showReplyLay) are never called
 * inside this class and are the entry points through which results reach the screen. They all work
 * on shared state: the cached WishDetail in iwant, the comments list behind the adapter, the page
 * counter and the reply-target fields. iwant stays null until updateIwantDetail runs, and the
 * click handlers read it without a check, so they rely on the detail having arrived first.
 */
package com.milanix.itime.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter2.WantDetailAdapter;
import com.milanix.itime.asyn.request.CollectTask;
import com.milanix.itime.asyn.request.ExchangeTask;
import com.milanix.itime.asyn.request.FloorListTask;
import com.milanix.itime.asyn.request.IWantDetailTask;
import com.milanix.itime.asyn.request.SupportTask;
import com.milanix.itime.message.trade.ExchangeMessage;
import com.milanix.itime.model.shop.BlowRecord;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.CustomListView;
import com.milanix.itime.view.TakePhotoPopup;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.emojicon.EmojiconGridView;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮我吹牛详情
 */
public class IWantDetailActivity extends FragmentActivity implements
		View.OnClickListener, TakePhotoPopup.OnBtnClickListener,
		EmojiconsFragment.OnEmojiconBackspaceListener,
		EmojiconGridView.OnEmojiconClickedListener{

	/**
	 * Holds this activity; every task, dialog, toast and preference call below receives it as its
	 * Context.
	 */
	Context context;
	BaseApplication app;
	private CustomListView listView;

	/**
	 * Cached wish detail, replaced by updateIwantDetail and edited in place by the success
	 * callbacks. It is also sent back to the caller as the "iwant" result when the screen closes.
	 */
	WishDetail iwant;
	/**
	 * Wish id taken from the intent extras, 0 when absent; every detail, comment, reply and
	 * address request is keyed on it.
	 */
	int iwantId = 0;

	private TextView titleText;
	private ImageView rightImage;
	private LinearLayout leftLayout;
	private View popFlag;
	private TakePhotoPopup popMenu;

	private AnimationDrawable loadingAnimation;
	private ImageView loadingBar;
	private LinearLayout loadingLayout;

	/**
	 * Last comment page requested. getCommentList increments it before each request, so the first
	 * request asks for page 1, and reduceIwantPage steps it back by one.
	 */
	private int page = 0;// 评论页数
	private WantDetailAdapter adapter;
	private List<BlowRecord> comments;

	/**
	 * Index of the reply to delete inside the list_interact of comments.get(parentIndex); it must
	 * be set before deleteSuccess runs.
	 */
	private int commentIndex;// 删除评论需要的
	/**
	 * Index in comments of the record whose reply is deleted; it pairs with commentIndex.
	 */
	private int parentIndex;// 删除评论需要的

	private TextView noDataText;
	private InputMethodManager inputMethodManager;

	/**
	 * 底部操作部分控件
	 */
	private LinearLayout supportLayout;
	private TextView shareText;
	private LinearLayout shareLayout;
	private View separatorView;
	private LinearLayout exchangeLayout;

	private Button yindaoButton;
	private RelativeLayout yindaoMoreLayout;

	// 填写评论
	EditText replyEdit;
	Button replyButton;
	private Button faceButton;
	private RelativeLayout replyLayout;
	// 表情
	View emojiconsView;

	// 评论回复对象
	private int otherUid = 0;
	private String otherJid = "";
	/**
	 * A non-zero floor id makes successSupport attach a zero-price reply under that floor instead
	 * of adding a new top-level record.
	 */
	private int floorId = 0;// 回复的楼层id
	/**
	 * Shown in the input hint and stored as the addressee of a floor reply.
	 */
	private String toName = "";// 回复评论某一楼层

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwantdetail);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);

		// initViews must run first, because initData sets the adapter on the list view that
		// initViews looks up.
		initViews();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The guide overlay appears only when the viewer owns the wish and the "app_more_yindao"
		// preference is still empty. Dismissing it stores "1" under that key, so it never shows
		// again afterwards.
		if (iwant!=null&&app.getUserID().equals(iwant.getUid() + "")&& TextUtils.isEmpty(PreferenceUtil.getSharePreferensApp(
				"app_more_yindao", context))) {
			yindaoMoreLayout.setVisibility(View.VISIBLE);
		}else {
			yindaoMoreLayout.setVisibility(View.GONE);
		}
	}
	private void initViews() {
		titleText = (TextView) findViewById(R.id.appheader_lefttxt);
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		popFlag = findViewById(R.id.appheader_popflag);
		rightImage = (ImageView) findViewById(R.id.appheader_rightimg);

		titleText.setText("帮我吹牛吧");
		leftLayout.setOnClickListener(this);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.img_title_more);
		rightImage.setOnClickListener(this);

		yindaoMoreLayout = (RelativeLayout) findViewById(R.id.rl_yindao_more);
		yindaoButton = (Button) findViewById(R.id.btn_yindao);
		yindaoButton.setOnClickListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
		listView = (CustomListView) findViewById(R.id.iwantdetail_list);
		noDataText = (TextView) findViewById(R.id.iwantdetail_nodata);
		loadingBar = (ImageView) findViewById(R.id.bar);

		// Load-more starts enabled; setIWantEnd turns it off once the last page is reached.
		listView.setCanLoadMore(true);
		setListeners();

		// The loading spinner keeps running until overIwantRefresh stops it after the first data
		// arrives.
		loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
		loadingAnimation.start();

		supportLayout = (LinearLayout) findViewById(R.id.btn_support);
		exchangeLayout = (LinearLayout) findViewById(R.id.btn_exchang);
		shareLayout = (LinearLayout) findViewById(R.id.btn_share);
		separatorView = findViewById(R.id.btn_sper2);
		shareText = (TextView) findViewById(R.id.txt_share);

		replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
		replyButton = (Button) findViewById(R.id.btn_reply);
		faceButton = (Button) findViewById(R.id.btn_face_img);
		replyEdit = (EditText) findViewById(R.id.edit_reply);
		emojiconsView = (findViewById(R.id.wantdetail_select_emojicons));
		// The emoji panel starts hidden and is toggled by the face button.
		emojiconsView.setVisibility(View.GONE);
		// 右上角弹出菜单的标记
		popFlag.setVisibility(View.VISIBLE);

		replyButton.setOnClickListener(this);
		supportLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		exchangeLayout.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		// 回复edit监听
		replyEdit.setOnFocusChangeListener(new CommentFocusListener(this));
		replyEdit.addTextChangedListener(new CommentTextWatcher(this));
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			iwantId = getIntent().getExtras().getInt("iwantId", 0);
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		page = 0;
		comments = new ArrayList<BlowRecord>();
		adapter = new WantDetailAdapter(context, comments);
		listView.setAdapter(adapter);
		// Both requests run asynchronously, so comments and detail may arrive in either order.
		getCommentList();
		getIwantInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 底部交互
		// 表情
		case R.id.btn_face_img:
			// A second press hides the panel. Showing it also hides the soft keyboard, so the
			// panel takes the keyboard's place.
			if (emojiconsView.getVisibility() == View.VISIBLE)
				emojiconsView.setVisibility(View.GONE);
			else {
				emojiconsView.setVisibility(View.VISIBLE);
				replyEdit.setFocusable(false);
				replyEdit.setFocusableInTouchMode(true);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
						0);
			}
			break;
		case R.id.appheader_left:
			// Returns the possibly edited wish to the caller before closing, so the caller can
			// refresh its own copy.
			Intent in = new Intent();
			in.putExtra("iwant", iwant);
			setResult(RESULT_OK, in);
			inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
					0);
			finish();
			break;

		case R.id.btn_support:
			// 挺他
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
				return;
			}
			// Blocked wish states stop here with a toast. Otherwise the ticket counts decide: big
			// 0, small 2 and sysBlowState 1 gives the free-blow-used tip; big 0 and small 0 gives
			// the out-of-tickets tip; anything else opens BlowActivity, whose result comes back
			// under request code 222.
			if (checkState("")) {
				// 包含系统吹牛
				if (app.getBigTicket() == 0 && app.getSmallTicket() > 0
						&& iwant.getSysBlowState() == 1) {
					showTip("您今天已经帮他免费吹过一次~去购买点吹牛票再吹吧！");
				} else if (app.getBigTicket() == 0 && app.getSmallTicket() == 0) {
					showTip("您的吹牛资本没有了~去购买点吹牛票再吹吧！");
				} else {
					Intent intent = new Intent(context, BlowActivity.class);
					intent.putExtra("iWant", iwant);
					startActivityForResult(intent, 222);
				}
			}
			break;

		case R.id.btn_exchang:
			// 确认收货地址
			Intent intent = new Intent(context, SureAddressActivity.class);
			intent.putExtra("want", iwant);
			intent.putExtra("addressValue", iwant.getRecieverAddress());
			startActivityForResult(intent, 111);
			break;

		case R.id.btn_share:
			// 分享
			ShareDialog dialog = new ShareDialog(context, R.style.DialogControl,
					new ShareItemProvider().getAllIconModels());
			dialog.setItemLister(new WantDetailShareItemClickListener(this));
			dialog.show();
			break;

		case R.id.btn_reply:
			// 回复
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				return;
			}
			inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
					0);
			// Input made only of spaces counts as empty: "   " becomes "" after replaceAll and
			// ends up at the toast. Price 0 marks the message as a comment rather than a paid
			// support, and successSupport later branches on that.
			if (!TextUtils.isEmpty(replyEdit.getText())
					&& !TextUtils.isEmpty(replyEdit.getText().toString()
							.replaceAll(" ", ""))) {
				// 不 为空 去掉空格
				SupportTask exchangeTask = new SupportTask(context);
				ExchangeMessage message = new ExchangeMessage();
				message.setWantGoodsName(iwant.getWantName());
				message.setWantGoodsUrl(iwant.getGoodsUrl());
				message.setOperateType(8008);
				message.setWantId(iwantId);
				message.setPrice(0);
				message.setNote(replyEdit.getText().toString());
				message.setOtherUid(otherUid);
				message.setOtherJid(otherJid);
				message.setFloorId(floorId);
				exchangeTask.execute(message);
			} else
				ToastUtil.toastGolbalMsg(context, "请输入回复内容");
			break;

		case R.id.btn_yindao:
			if (yindaoMoreLayout.getVisibility() == View.VISIBLE) {
				yindaoMoreLayout.setVisibility(View.GONE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_more_yindao", "1");
				PreferenceUtil.saveSharePreferensApp(map, context);
			}
			break;
		// 头部交互
		// 更多
		case R.id.appheader_rightimg:
			popMenu = new TakePhotoPopup(context);
			// A visitor's menu offers report and collect, the collect label following isAttend.
			// The owner's menu sets only the first item, relabelled as box change, so onBtnClick
			// has to tell both meanings apart by owner again.
			if (iwant.getUid()
					!= Integer.valueOf(app.getUserID())) {
				popMenu.setOneTxt("举报");
				if (iwant.getIsAttend() == 1)
					popMenu.setTwoTxt("取消收藏");
				else
					popMenu.setTwoTxt("收藏");
			} else
				popMenu.setOneTxt("换盒子");
			popMenu.setOneClick(this);
			popMenu.setTwoClick(this);
			popMenu.show(popFlag);
			popMenu.showPoint(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.li_report_pop:
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
				return;
			}
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				return;
			}
			popMenu.dismiss();
			// Visitors get a report confirmation. For the owner the same item means changing the
			// box, which is allowed only when checkState passes; the suffix is appended to its
			// toast.
			if (iwant.getUid() != Integer
					.valueOf(app.getUserID())) {
				final ControlDialog dialog2 = new ControlDialog(context,
						R.style.DialogControl, 0.8, -1.0);
				dialog2.setTitle("提示");
				dialog2.setMsg(context.getResources().getString(
						R.string.activity_iwantdetail_jubao));
				dialog2.setOkText("举报");
				dialog2.setCancelText("考虑一下");
				dialog2.setOkListner(new ReminderDialogListener(this, dialog2));
				dialog2.show();
			} else {
				if (checkState(",不能再更换盒子")) {
					final ControlDialog dialog = new ControlDialog(context,
							R.style.DialogControl, 0.8, -1.0);
					dialog.setTitle("提示");
					dialog.setMsg(context.getResources().getString(
							R.string.activity_iwantdetail_chang));
					dialog.setOkText("确定");
					dialog.setCancelText("考虑一下");
					dialog.setOkListner(new ServiceRequestDialogListener(this,
							dialog));
					dialog.show();
				}
			}
			break;
		case R.id.li_attend_pop:
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
				return;
			}
			popMenu.dismiss();
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				return;
			}
			// Mode 2 asks to remove the collect and mode 1 to add it, matching the current
			// isAttend flag.
			if (iwant.getIsAttend() == 1) {// 收藏了，这次是取消收藏
				CollectTask task = new CollectTask(context, 2);
				task.execute(String.valueOf(iwant.getIwantId()));
			} else {
				CollectTask task = new CollectTask(context, 1);
				task.execute(String.valueOf(iwant.getIwantId()));
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 显示提示对话框
	 */
	private void showTip(String msg) {
		// Only a long-button listener is attached, and WalletDialogListener receives it together
		// with the dialog.
		final ControlDialog dialog1 = new ControlDialog(context,
				R.style.DialogControl, 0.8, -1.0);
		dialog1.setTitle("提示");
		dialog1.setMsg(msg);
		dialog1.setLongListner(new WalletDialogListener(this, dialog1));
		dialog1.show();
	}

	/*
	 * 盒子状态判断
	 */
	private boolean checkState(String status) {
		// Wish states -1, -2, -3 and 100 block the action with a toast and return false; every
		// other state returns true. The suffix is appended for every blocking state except -3.
		// Example: state 100 with ",不能再更换盒子" toasts the completed message plus that suffix and
		// returns false.
		boolean ck = false;
		if (iwant.getState() == -1) {
			ToastUtil.toastGolbalMsg(context, "盒子被屏蔽了~" + status);
		} else if (iwant.getState() == -2) {
			if (iwant.getUid()== Integer
					.valueOf(app.getUserID())) {
				ToastUtil.toastGolbalMsg(context, "你已经放弃了盒子" + status);
			} else {
				ToastUtil.toastGolbalMsg(context, "该主人已经放弃了盒子" + status);
			}
		} else if (iwant.getState() == -3) {
			ToastUtil.toastGolbalMsg(context, "盒子已经过期~");
		} else if (iwant.getState() == 100) {
			ToastUtil.toastGolbalMsg(context, "盒子已经完成" + status);
		}
		else
			ck = true;
		return ck;
	}

	/*
	 * 房主放弃愿望完成
	 */
	public void successGiveUp() {
		finish();
	}

	/*
	 * 交换宝贝成功
	 */
	public void successExchang(int model) {
		// Model 1 marks the wish as state 101, model 2 counts one more notification, and any other
		// model only re-renders.
		if (model == 1) {// 换盒子
			iwant.setState(101);
		} else if (model == 2) {// 补地址
			iwant.setNotifyNum(iwant.getNotifyNum()+1);
		}
		updateIwantDetail(iwant);

	}

	/*
	 * 收藏
	 */
	public void successAttent(int flag) {
		// Only flag 1 sets the collected flag; every other value clears it.
		if (flag == 1) {
			iwant.setIsAttend(1);
		} else {
			iwant.setIsAttend(0);
		}
		updateIwantDetail(iwant);
	}

	/*
	 * 收货地址和吹牛的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 111:
				// 地址：8015,wantId,aId
				if (data != null && data.getExtras() != null) {
					int addressId = data.getIntExtra("addressValue", -1);
					if (addressId > 0) {
						ExchangeTask task = new ExchangeTask(context, 1);
						task.execute("8015," + iwantId + "," + addressId);
					}
				}
				break;
			case 222:
				if (data != null && data.getExtras() != null) {
					// The blow screen returns the ticket type, the request message under "req" and
					// the new record id under "pid", which defaults to 0.
					int ticketType = data.getExtras().getInt("ticketType");
					successSupport(
							(ExchangeMessage) data.getExtras().getSerializable(
									"req"),
							data.getExtras().getInt("pid", 0), ticketType);
				}
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 吹牛成功 回复
	 */
	public void successSupport(ExchangeMessage rqData, int id, int ticket) {
		// Closes any open reply box, since the result has now been recorded.
		if (replyLayout.getVisibility() == View.VISIBLE) {
			inputMethodManager.hideSoftInputFromWindow(
					replyEdit.getWindowToken(), 0);
			replyLayout.setVisibility(View.GONE);
		}
		// 更新愿望，不是自己并且吹牛
		if (iwant.getIsSupported() == 0
				&& !app.getUserID()
						.equals(iwant.getUid()+ "")
				&& rqData.getPrice() > 0) {
			iwant.setIsSupported(1);
			iwant.setSupportNum(iwant.getSupportNum() + 1);
			iwant.getList_support().add(
					0,
					new PicInfo(Integer.parseInt(app
							.getUserID()), app.getHeadImage()));
		}
		iwant.setSupportPrice(iwant.getSupportPrice() + rqData.getPrice());
		Calendar c = Calendar.getInstance();
		// 转个人评论和吹牛
		if (rqData.getPrice() <= 0 && rqData.getFloorId() != 0) {
			// 评论楼下
			BlowRecord supportRecord = null;
			int position = 0;
			for (int i = 0; i < comments.size(); i++) {
				if (rqData.getFloorId() == comments.get(i)
						.getId()) {
					supportRecord = comments.get(i);
					position = i;
					break;
				}
			}
			List<ReplyComment> replys = supportRecord.getList_interact();

			ReplyComment afterComment = new ReplyComment();
			afterComment.setReid(id);
			afterComment.setReUid(Integer.parseInt(app.getUserID()));
			afterComment.setReJid(app.getJID());
			afterComment.setReName(app.getNickName());
			afterComment.setToName(toName);
			// Hour and minute are joined without padding; 14 and 30 give "14:30".
			afterComment.setReTime(c.get(Calendar.HOUR_OF_DAY) + ":"
					+ c.get(Calendar.MINUTE));
			afterComment.setReBody(rqData.getNote());
			replys.add(afterComment);
			supportRecord.setList_interact(replys);
			comments.set(position, supportRecord);
		} else {// 自发新评论
			BlowRecord newSupport = new BlowRecord();
			newSupport.setId(id);
			newSupport.setReUid(Integer.parseInt(app.getUserID()));
			newSupport.setReJid(app.getJID());
			newSupport.setReName(app.getNickName());
			newSupport.setReFace(app.getHeadImage());
			newSupport.setAllPrice(rqData.getPrice());
			newSupport.setRebody(rqData.getNote());
			newSupport.setReTime("今天 " + c.get(Calendar.HOUR_OF_DAY) + ":"
					+ c.get(Calendar.MINUTE));
			newSupport.setList_interact(new ArrayList<ReplyComment>());
			// The new record is inserted at index 1, after the first entry, so comments must
			// already hold at least one record.
			comments.add(1, newSupport);
		}
		updateIwantDetail(iwant);
		adapter.update(comments);
		// 用了吹牛票刷新弹票
		if (ticket == 1) {
			iwant.setSysBlowState(1);
		}
	}

	/*
	 * 获取愿望详情
	 */
	public void getIwantInfo() {
		IWantDetailTask task = new IWantDetailTask(context, iwantId);
		task.execute("");
	}

	/*
	 * 获取评论
	 */
	public void getCommentList() {
		page++;
		new FloorListTask(context, iwantId, page).execute("");
	}

	/*
	 * 页数回退
	 */
	public void reduceIwantPage() {
		page--;
	}

	/**
	 * 设置是否可以加载更多
	 * 
	 * @param endFlag
	 */
	public void setIWantEnd(boolean endFlag) {
		// A true end flag turns load-more off for the rest of this list.
		listView.setCanLoadMore(!endFlag);
	}

	/**
	 * 刷新结束
	 */
	public void overIwantRefresh() {
		// Both list completion calls run, whether the request came from a pull-refresh or a
		// load-more.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// 加载第一次动画
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			// 加载动画
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet anim = new AnimationSet(true);
			AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
			alphaAnim.setDuration(1000);
			alphaAnim.setStartOffset(0);
			anim.addAnimation(alphaAnim);
			anim.setFillAfter(true);

			AnimationSet vanim = new AnimationSet(true);
			AlphaAnimation valphaAnim = new AlphaAnimation(0.0f, 1.0f);
			valphaAnim.setDuration(300);
			valphaAnim.setStartOffset(300);
			vanim.addAnimation(valphaAnim);
			vanim.setFillAfter(true);

			loadingLayout.startAnimation(anim);
			listView.startAnimation(vanim);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public void setCommentIndex(int commentIndex) {
		this.commentIndex = commentIndex;
	}

	/*
	 * 删除评论成功
	 */
	public void deleteSuccess() {
		// Relies on parentIndex and commentIndex having been set for the reply being deleted.
		comments.get(parentIndex).getList_interact().remove(commentIndex);
		adapter.update(comments);
	}

	/*
	 * 显示评论布局
	 */
	public void showReplyLay(int floor, int toUid, String toJid, String toName) {
		// Anonymous users are sent to log in before any reply target is stored.
		if (TextUtils.isEmpty(app.getToken())) {
			ToastUtil.goLogin(context);
			return;
		}
		replyLayout.setVisibility(View.VISIBLE);
		replyLayout.setClickable(true);
		// 回复
		this.otherUid = toUid;
		this.otherJid = toJid;
		this.toName = toName;
		this.floorId = floor;
		// 提示
		replyEdit.setText("");
		replyEdit.setHint("回复" + toName);
		replyEdit.setFocusable(true);
		replyEdit.setFocusableInTouchMode(true);
		replyEdit.requestFocus();
		// Clears earlier text, labels the hint with the addressee and forces the keyboard open on
		// the focused input.
		inputMethodManager.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
	}

	/*
	 * 评论更新
	 */
	public void updateIWant(List<BlowRecord> list) {
		// Each page is appended, and the empty-state text shows only when the whole accumulated
		// list is empty.
		comments.addAll(list);
		adapter.update(comments);
		if (comments.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
	}

	/*
	 * 更新
	 */
	public void updateIwantDetail(WishDetail iwant) {
		this.iwant = iwant;
		if (iwant!=null&&app.getUserID().equals(iwant.getUid() + "")
				&& TextUtils.isEmpty(PreferenceUtil.getSharePreferensApp(
						"app_more_yindao", context))) {
			yindaoMoreLayout.setVisibility(View.VISIBLE);
		}else {
			yindaoMoreLayout.setVisibility(View.GONE);
		}
		// All three bottom actions are hidden first, then only those that fit the viewer and the
		// wish state are shown again.
		adapter.setiWant(iwant);
		supportLayout.setVisibility(View.GONE);
		exchangeLayout.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
		// 自己列表进的话，非成功显示分享，成功显示换盒子
		if (app.getUserID().equals(iwant.getUid() + "")) {
			if (iwant.getState() == 100) {
				exchangeLayout.setVisibility(View.VISIBLE);
			} else {
				shareLayout.setVisibility(View.VISIBLE);
				if (iwant.getState() == 0)
					shareText.setText("找人帮忙");
				else
					shareText.setText("分享");
			}
		} else {
			shareLayout.setVisibility(View.VISIBLE);
			if (iwant.getState() == 0) {
				separatorView.setVisibility(View.VISIBLE);
				supportLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setListeners() {
		// Load-more requests go through CommentLoadMoreListener; item clicks go to
		// EmptyItemClickListener.
		listView.setOnLoadListener(new CommentLoadMoreListener(this));
		listView.setOnItemClickListener(new EmptyItemClickListener(this));
	}

	/*
	 * 发私信
	 */
	@SuppressWarnings("unused")
	private void sendMessage(String toJid, String content) {
		// Builds a chat message about this wish, carrying its goods image path, id and name,
		// addressed to the wish owner's uid, and sends it through the application's XMPP
		// connection to the given JID.
		MessageBody body = new MessageBody();
		body.setInfoType(15);
		body.setText(content);
		body.setMethod(4);
		body.setPath(iwant.getGoodsUrl());
		body.setExpandId(iwantId);
		body.setNote(iwant.getWantName());
		ChatMessage msg = new ChatMessage();
		msg.setPromptType(2);
		msg.setPlat(0);
		msg.setSendTime(DateUtils.getNowAllFormat());
		msg.setRevId(String.valueOf(iwant.getUid()));
		msg.setSendId(app.getUserID());
		msg.setBody(body);
		app.getXmpp().sendMsg(toJid, null, msg);
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 删除一个表情
	 */
	public void EmojiconBack(){
		// Deletes one emoji or character before the cursor in the reply input, the same as the
		// panel's backspace callback.
		EmojiconsFragment.backspace(replyEdit);
	}
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(replyEdit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the picked emoji into the reply input at the cursor.
		EmojiconsFragment.input(replyEdit, emojicon);
	}
	/**
	 * 按键监听
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is handled in order: close the guide overlay and remember it, else close the reply
		 // box, else return the wish as the result and finish. Every other key goes to the default
		 // handling.
		 boolean handled = false;
		 if(KeyEvent.KEYCODE_BACK == keyCode){
			 if (yindaoMoreLayout.getVisibility() == View.VISIBLE) {
					yindaoMoreLayout.setVisibility(View.GONE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("app_more_yindao", "1");
					PreferenceUtil.saveSharePreferensApp(map, context);
				}
			else if (replyLayout.getVisibility() == View.VISIBLE) {
				inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
						0);
				replyLayout.setVisibility(View.GONE);
			}else {
				Intent in = new Intent();
				in.putExtra("iwant", iwant);
				setResult(RESULT_OK, in);
				finish();
			}
		 }else {
		      handled = super.onKeyDown(keyCode, event);
	    }
        return handled;
	}
}
