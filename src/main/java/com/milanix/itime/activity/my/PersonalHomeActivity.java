/*
 * Shows one user's profile page: a header card, a tab bar with three panels (profile info with
 * album and visitors, that user's posts, and their wishes), and actions to follow, chat, challenge
 * to PK, "blow" for their current wish, or report them. onCreate fills the display metrics, finds
 * and wires the views, restores saved state, binds the adapters and asks UserInfoTask for the
 * profile, which refreshData later renders. Posts are loaded page by page only once their tab is
 * opened, and wishes once per screen. Public methods such as refreshDynamicData, setPage, setEnd,
 * refreshWantData, successAttent, refreshReChat and zanSuccess take results back in and update the
 * shared lists and views. onScroll moves the tab bar between the middle of the page and a pinned
 * top container, and remembers a scroll offset for each tab.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.main.BlowActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.adapter.DynamicAdapter;
import com.milanix.itime.asyn.task.DynamicActionTask;
import com.milanix.itime.asyn.task.DynamicListTask;
import com.milanix.itime.asyn.task.ReplyTask;
import com.milanix.itime.asyn.net.UserInfoTask;
import com.milanix.itime.asyn.request.FollowTask;
import com.milanix.itime.asyn.request.ReportTask;
import com.milanix.itime.asyn.fetch.UserWantTask;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.model.profile.VisitorInfo;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.request.post.PostActionRequest;
import com.milanix.itime.request.post.PostReplyRequest;
import com.milanix.itime.request.post.PostTypeRequest;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.CustomListView;
import com.milanix.itime.view.CustomScrollView;
import com.milanix.itime.view.MyGridView;
import com.milanix.itime.view.MyListView;
import com.milanix.itime.view.MySeekBar;
import com.milanix.itime.view.ScrollViewGrid;
import com.milanix.lib.emojicon.EmojiconGridFragment;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 * 
 */
public class PersonalHomeActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CustomScrollView.OnScrollListener,
		EmojiconsFragment.OnEmojiconBackspaceListener, EmojiconGridFragment.OnEmojiconClickedListener {
	/**
	 * Set to this activity at the start of initData; the adapters build their inflaters from it
	 * when constructed, so they must be created after that assignment, as initData does.
	 */
	Context context;
	BaseApplication app;
	private LinearLayout headerLeftLayout;
	private TextView headerLeftText;// 个人主页XXX
	private View headerPopFlag;
	private ImageView headerRightImage, headerRightImage1;// 更多、搜索
	private LinearLayout bottomBar;// 底部工具条
	private LinearLayout talkButton;// 聊聊
	private LinearLayout blowButton;// 吹口
	private LinearLayout pkButton;// PK
	private LinearLayout attendButton;// 收为关注
	private ImageView attendImage;// 收为关注图片
	private TextView attendText;// 收为关注文字

	private RelativeLayout topLayout;// 顶部信息
	private CircleImageView headerImage;// 头像
	private ImageView sexImage;// 性别
	private TextView nameText;// 姓名
	private TextView levelText;// 等级
	private TextView winningText;// 胜率
	private TextView topTalkButton;// 聊聊
	private TextView topBlowButton;// 吹口
	private LinearLayout topAttentButton;// 关注
	private TextView topAttentText;// 关注
	private ImageView topAttentImage;// 关注图片
	private LinearLayout topPkButton;// PK
	private LinearLayout topModifyButton;// 修改资料
	private TextView relationText;// 亲密度

	private LinearLayout divideCenter;// 页卡容器（中间）
	LinearLayout divideTop;// 页卡容器（顶部悬浮）
	LinearLayout divideContent;// 页卡

	private TextView mainTab;// 信息
	private TextView dynamicTab;// 动态
	private TextView wantTab;// 吹口
	private CustomScrollView scrollView;// 滚动ScrollView
	private LinearLayout mainLayout;// 信息布局（主）
	private ScrollViewGrid albumGrid;// 相册
	private TextView nameText1;// 姓名（信息）
	private TextView idText;// ID
	private TextView sexText;// 性别
	private TextView ageText;// 年龄
	private TextView personalityText;// 个性标签
	private TextView hauntText;// 出没
	private TextView achievementText;// 成就
	private RelativeLayout visitorLayout;// 访客布局
	private TextView visitorTitleText1;// 访客
	private TextView visitorTitleText;// 访客数目
	private MyGridView visitorGrid;// 访客列表（网格）

	CustomListView dynamicList;// 动态列表
	private LinearLayout wantLayout;// 梦想布局（主）
	private RelativeLayout wantIngLayout;// 正在实现的梦想
	private CircleImageView wantIngImage;// 梦想图片
	private TextView wantIngGoodsText;// 梦想名称
	private TextView wantIngMinsText;// 吹口分钟剩余
	private MySeekBar wantIngSeekBar;// 梦想进度
	private LinearLayout wantIngSupportLayout;// 好友支持
	private TextView wantIngSupportText;// 支持人数
	// 心愿达成
	private MyListView wantList;// 梦想列表

	private RelativeLayout replyLayout;// 评论布局
	Button replyButton;
	private Button faceButton;
	EditText replyEdit;
	View emojiconsView;
	private InputMethodManager inputManager;

	/**
	 * Null until a profile is restored or delivered to refreshData; most click handlers
	 * dereference it without a check, so their buttons assume the profile is already shown.
	 */
	UserProfile personalInfo;
	private DisplayMetrics displayMetrics;
	/**
	 * Bottom edge of the header card in scroll coordinates; once the scroll offset reaches it,
	 * onScroll pins the tab bar to the top.
	 */
	private int topLayoutBottom;
	private List<DynamicPost> dynamicItems;
	private DynamicAdapter dynamicAdapter;
	/**
	 * Last page of posts requested; 0 means none yet. loadDynamics increments it before building
	 * the request, so the first request asks for page 1.
	 */
	private int dynamicPage = 0;
	private List<WishDetail> wantOverItems;
	/**
	 * Becomes true once wishes arrive in refreshWantData, after which loadWants does nothing.
	 */
	private boolean wantLoaded = false;
	private WantAdapter wantAdapter;
	List<PicInfo> photoItems;
	PhotoAdapter photoAdapter;
	private List<VisitorInfo> visitorItems;
	private VisitorAdapter visitorAdapter;
	/**
	 * The post a reply or like applies to, with its index in dynamicItems held in clickIndex;
	 * success callbacks write the changed post back into that slot.
	 */
	private DynamicPost currentDynamic;
	private int clickIndex;
	/**
	 * Scroll offset last seen while the tab bar sits in the middle; mainScroll, dynamicScroll and
	 * wantScroll hold each tab's own offset while the bar is pinned.
	 */
	private int dividerScroll = 0;
	private int mainScroll = 0;
	private int dynamicScroll = 0;
	private int wantScroll = 0;
	/**
	 * Reply target for the current post, filled by showListRechat and sent with the reply request.
	 */
	private int toPid = 0;
	private int toUid = 0;
	private String toJid = "";
	private String toName = "";

	/**
	 * The keys written here must match those read back in initData. The lists are cast to
	 * Serializable; ArrayList implements it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("personal", personalInfo);
		outState.putSerializable("dynamic", currentDynamic);
		outState.putSerializable("list_want_over", (Serializable) wantOverItems);
		outState.putSerializable("list_visitor", (Serializable) visitorItems);
		outState.putSerializable("list_pic", (Serializable) photoItems);
		outState.putSerializable("list_dynamic", (Serializable) dynamicItems);
		outState.putInt("clickIndex", clickIndex);
		outState.putString("toName", toName);
		outState.putInt("toPid", toPid);
		outState.putInt("toUid", toUid);
		outState.putString("toJid", toJid);
	}

	/**
	 * The metrics are filled before initViews because initDynamicList sizes the post list from
	 * heightPixels, and initViews runs before initData because initData attaches adapters to the
	 * views it found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		initViews();
		initData(savedInstanceState);
	}

	/**
	 * Uid of the profile being shown, taken from the "uid" extra; compared with the signed-in
	 * user's id to tell one's own page from another's, and parsed as an int when posts are
	 * requested.
	 */
	String personUid;
	private PopupWindow popupWindow;

	private void initViews() {
		headerLeftLayout = (LinearLayout) findViewById(R.id.appheader_left);// 返回按钮
		headerLeftText = (TextView) findViewById(R.id.appheader_lefttxt);
		headerPopFlag = (View) findViewById(R.id.appheader_popflag);
		// The title only appears once the tab bar is pinned; onScroll toggles it.
		headerLeftText.setVisibility(View.INVISIBLE);
		headerRightImage = (ImageView) findViewById(R.id.appheader_rightimg);
		headerRightImage1 = (ImageView) findViewById(R.id.appheader_rightimg1);
		headerLeftLayout.setOnClickListener(this);
		headerRightImage.setOnClickListener(this);
		headerRightImage1.setOnClickListener(this);

		bottomBar = (LinearLayout) findViewById(R.id.personal_bottom);// 底部
		talkButton = (LinearLayout) findViewById(R.id.personal_btn_talk);// 聊天
		blowButton = (LinearLayout) findViewById(R.id.personal_btn_blow);// 吹口
		pkButton = (LinearLayout) findViewById(R.id.personal_btn_pk);// PK
		attendButton = (LinearLayout) findViewById(R.id.personal_btn_attend);// 收为关注
		attendImage = (ImageView) findViewById(R.id.img_btn_attend);// 收为关注图片
		attendText = (TextView) findViewById(R.id.txt_btn_attend);// 收为关注文字

		// Must be found before initDynamicList runs, because that method hands it to the post list
		// as its parent scroll view.
		scrollView = (CustomScrollView) findViewById(R.id.customScrollView);// Scroll
		topLayout = (RelativeLayout) findViewById(R.id.personal_top_layout);// 头部布局
		headerImage = (CircleImageView) findViewById(R.id.img_personal_header);// 头像
		sexImage = (ImageView) findViewById(R.id.img_personal_sex);// 性别
		topTalkButton = (TextView) findViewById(R.id.txt_personal_top_talk);// 聊天
		topBlowButton = (TextView) findViewById(R.id.txt_personal_top_blow);// 吹口
		nameText = (TextView) findViewById(R.id.txt_personal_top_name);// 姓名
		levelText = (TextView) findViewById(R.id.txt_personal_top_level);// 等级
		relationText = (TextView) findViewById(R.id.txt_personal_top_relation);// 亲密度
		winningText = (TextView) findViewById(R.id.txt_personal_top_win);// 胜率
		topAttentButton = (LinearLayout) findViewById(R.id.personal_top_btn_attend);// 关注
		topAttentText = (TextView) findViewById(R.id.personal_top_txt_attend);// 关注文字
		topAttentImage = (ImageView) findViewById(R.id.personal_top_img_attend);// 关注图片
		topPkButton = (LinearLayout) findViewById(R.id.personal_top_btn_pk);// PK
		topModifyButton = (LinearLayout) findViewById(R.id.personal_top_btn_modify);// 更改资料

		divideCenter = (LinearLayout) findViewById(R.id.divide_center);// 页卡容器（中间）
		divideTop = (LinearLayout) findViewById(R.id.divide_top);// 页卡容器（顶部悬浮）
		divideContent = (LinearLayout) findViewById(R.id.divide_content);// 页卡

		mainTab = (TextView) findViewById(R.id.personal_txt_divide_main);// 信息
		dynamicTab = (TextView) findViewById(R.id.personal_txt_divide_dynamic);// 动态
		wantTab = (TextView) findViewById(R.id.personal_txt_divide_want);// 梦想

		mainLayout = (LinearLayout) findViewById(R.id.personal_li_main);// 信息（主）
		albumGrid = (ScrollViewGrid) findViewById(R.id.personal_grid_album);// 相册
		nameText1 = (TextView) findViewById(R.id.person_txt_name);// 姓名
		idText = (TextView) findViewById(R.id.person_txt_id);// ID
		sexText = (TextView) findViewById(R.id.person_txt_sex);// 性别
		ageText = (TextView) findViewById(R.id.person_txt_age);// 年龄
		personalityText = (TextView) findViewById(R.id.person_txt_personality);// 个性标签
		hauntText = (TextView) findViewById(R.id.person_txt_haunt);// 出没
		achievementText = (TextView) findViewById(R.id.person_txt_achievement);// 成就
		visitorLayout = (RelativeLayout) findViewById(R.id.personal_rl_visitor);// 访客布局
		visitorTitleText1 = (TextView) findViewById(R.id.txt_visitor_title1);// 访客
		visitorTitleText = (TextView) findViewById(R.id.txt_visitor_title);// 访客
		visitorGrid = (MyGridView) findViewById(R.id.grid_visitor);// 访客列表
		dynamicList = (CustomListView) findViewById(R.id.personal_list_dynamic);
		// Relies on scrollView and displayMetrics already being set.
		initDynamicList();// 初始化动态列表
		wantList = (MyListView) findViewById(R.id.personal_list_want);// 吹口成功列表
		wantLayout = (LinearLayout) findViewById(R.id.personal_li_want);// 梦想布局
		wantIngLayout = (RelativeLayout) findViewById(R.id.personal_rl_want_ing);// 正在实现梦想布局
		wantIngImage = (CircleImageView) findViewById(R.id.img_want_ing);// 梦想图片
		wantIngGoodsText = (TextView) findViewById(R.id.txt_want_ing_goodsname);// 梦想名称
		wantIngMinsText = (TextView) findViewById(R.id.txt_want_ing_mins);// 吹口分钟
		wantIngSeekBar = (MySeekBar) findViewById(R.id.txt_want_ing_seekbar);// 吹口进度
		wantIngSupportLayout = (LinearLayout) findViewById(R.id.li_want_ing_supportman);// 好友支持布局
		wantIngSupportText = (TextView) findViewById(R.id.txt_want_ing_supportnum);// 支持人数
		// 评论布局
		replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
		replyButton = (Button) findViewById(R.id.btn_reply);
		faceButton = (Button) findViewById(R.id.btn_face_img);
		replyEdit = (EditText) findViewById(R.id.edit_reply);
		emojiconsView = (View) findViewById(R.id.wantdetail_select_emojicons);
		// The emoji panel starts hidden; the face button toggles it.
		emojiconsView.setVisibility(View.GONE);
		replyButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		replyEdit.setOnFocusChangeListener(new PersonalHomeFocusListener(this));
		replyEdit.addTextChangedListener(new PersonalHomeTextWatcher(this));

		topTalkButton.setOnClickListener(this);
		topBlowButton.setOnClickListener(this);
		relationText.setOnClickListener(this);
		topAttentButton.setOnClickListener(this);
		topModifyButton.setOnClickListener(this);
		topPkButton.setOnClickListener(this);

		mainTab.setOnClickListener(this);
		dynamicTab.setOnClickListener(this);
		wantTab.setOnClickListener(this);
		wantIngLayout.setOnClickListener(this);
		talkButton.setOnClickListener(this);
		attendButton.setOnClickListener(this);
		pkButton.setOnClickListener(this);
		blowButton.setOnClickListener(this);

		scrollView.setOnScrollListener(this);
		// A transparent selector so tapped visitor cells show no highlight.
		visitorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@SuppressWarnings("unchecked")
	private void initData(Bundle savedInstanceState) {
		context = this;
		app = (BaseApplication) getApplication();
		// Registers this screen with the application's list of activities to clear.
		app.addClearActivity(this);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without extras personUid stays null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			personUid = getIntent().getExtras().getString("uid");
		}
		if (savedInstanceState != null) {
			personalInfo = (UserProfile) savedInstanceState
					.getSerializable("personal");
			currentDynamic = (DynamicPost) savedInstanceState
					.getSerializable("dynamic");
			wantOverItems = (List<WishDetail>) savedInstanceState
					.getSerializable("list_want_over");
			dynamicItems = (List<DynamicPost>) savedInstanceState
					.getSerializable("list_dynamic");
			visitorItems = (List<VisitorInfo>) savedInstanceState
					.getSerializable("list_visitor");
			photoItems = (List<PicInfo>) savedInstanceState
					.getSerializable("list_pic");
			dynamicPage = savedInstanceState.getInt("dynamic_page");
			// Falls back to 1 when the key is missing.
			clickIndex = savedInstanceState.getInt("clickIndex", 1);
			toName = savedInstanceState.getString("toName");
			toPid = savedInstanceState.getInt("toPid");
			toUid = savedInstanceState.getInt("toUid");
			toJid = savedInstanceState.getString("toJid");
		} else {
			personalInfo = null;
		}
		// Runs on every creation, so the profile is requested again even when one was restored.
		loadUserInfo();// 获取个人信息

		// The adapters' getCount and getView read these fields directly, so each must be non-null
		// before the adapter is attached.
		if (photoItems == null) {
			photoItems = new ArrayList<PicInfo>();
		}
		photoAdapter = new PhotoAdapter();
		albumGrid.setAdapter(photoAdapter);

		if (visitorItems == null) {
			visitorItems = new ArrayList<VisitorInfo>();
		}
		visitorAdapter = new VisitorAdapter();
		visitorGrid.setAdapter(visitorAdapter);

		if (wantOverItems == null) {
			wantOverItems = new ArrayList<WishDetail>();
		}
		wantAdapter = new WantAdapter();
		wantList.setAdapter(wantAdapter);

		if (dynamicItems == null) {
			dynamicItems = new ArrayList<DynamicPost>();
		}
		// DynamicAdapter receives the list here; later changes reach it through reloadData.
		dynamicAdapter = new DynamicAdapter(context, dynamicItems);
		dynamicList.setAdapter(dynamicAdapter);

		headerRightImage.setVisibility(View.VISIBLE);
		headerRightImage1.setVisibility(View.VISIBLE);
		headerRightImage.setImageResource(R.drawable.img_title_more);
		headerRightImage1.setImageResource(R.drawable.img_title_search);

		albumGrid.setOnItemClickListener(new PersonalHomePhotoClickListener(this));
	}

	// 加载个人信息
	private void loadUserInfo() {
		if (NetworkUtil2.isHasNetWork(context)) {
			new UserInfoTask(context, personUid).execute("");
		} else {
			ToastUtil.toastGolbalMsg(context,
					getResources().getString(R.string.app_nonetwork));
		}
	}

	// 获取动态列表
	final void loadDynamics() {
		dynamicPage++;
		final PostActionRequest request = new PostActionRequest(dynamicPage,
				10, Integer.parseInt(personUid), -1, "");
		new DynamicListTask(context, personalInfo.getUserName(),
				personalInfo.getHeaderUrl()).execute(request);
	}

	// 加载梦想
	private void loadWants() {
		if (!wantLoaded) {
			if (NetworkUtil2.isHasNetWork(context)) {
				new UserWantTask(context, personUid).execute("");
			} else {
				ToastUtil.toastGolbalMsg(context,
						getResources().getString(R.string.app_nonetwork));
			}
		}
	}

	// 绑定个人信息，刷新界面
	@SuppressWarnings("deprecation")
	public void refreshData(final UserProfile personalInfo) {
		this.personalInfo = personalInfo;
		if (this.personalInfo != null) {
			mainLayout.setVisibility(View.VISIBLE);
			// Kept invisible until onScroll pins the tab bar.
			headerLeftText.setText(this.personalInfo.getUserName() + "的个人主页");
			// 刷新顶部信息
			if (app.getUserID().equals(personUid)) {
				visitorTitleText1.setText("访客");
				topModifyButton.setVisibility(View.VISIBLE);// 编辑资料可见
				topAttentButton.setVisibility(View.GONE);// 关注不可见
				topPkButton.setVisibility(View.GONE);// pk不可见
				topTalkButton.setVisibility(View.GONE);// 聊聊不可见
				topBlowButton.setVisibility(View.GONE);// 吹口不可见
				relationText.setText("已关注 " + this.personalInfo.getFollowNum());
				headerRightImage.setVisibility(View.GONE);
			} else {
				headerRightImage.setVisibility(View.VISIBLE);
				visitorTitleText1.setText("赞客");
				topModifyButton.setVisibility(View.GONE);// 编辑资料不可见
				topAttentButton.setVisibility(View.VISIBLE);// 关注可见
				topPkButton.setVisibility(View.VISIBLE);// pk可见
				topTalkButton.setVisibility(View.VISIBLE);// 聊聊可见
				topBlowButton.setVisibility(View.VISIBLE);// 吹口可见
				relationText.setText("亲密度 " + this.personalInfo.getIntimate());
				// The top and bottom follow buttons are always set together: 0 gives the gray
				// "收为关注" look, any other value the red "取消关注" look.
				if (this.personalInfo.getIsAttented() == 0) {
					topAttentButton
							.setBackgroundResource(R.drawable.img_personal_top_btn_gray);
					topAttentImage
							.setImageResource(R.drawable.img_personal_top_attend1);
					topAttentText.setText("收为关注");
					attendImage.setImageResource(R.drawable.img_want_attend);
					attendText.setText("收为关注");
				} else {
					topAttentButton
							.setBackgroundResource(R.drawable.img_personal_top_btn_red);
					topAttentImage
							.setImageResource(R.drawable.img_personal_top_attend2);
					topAttentText.setText("取消关注");
					attendImage.setImageResource(R.drawable.img_want_attend2);
					attendText.setText("取消关注");
				}
			}
			if (this.personalInfo.getHeaderUrl() != null
					&& (this.personalInfo.getHeaderUrl().indexOf("http://") >= 0 || this.personalInfo.getHeaderUrl().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(
						this.personalInfo.getHeaderUrl(), headerImage,
						app.getFadeoptions(), null);
			} else {
				headerImage.setImageResource(R.color.lightestgray);
			}
			// Only 1 counts as female; 0 or any other value shows the male icon and text.
			if (this.personalInfo.getSex() == 1) {
				sexImage.setImageResource(R.drawable.lbs_female);
				sexText.setText("女");
			} else {
				sexImage.setImageResource(R.drawable.lbs_male);
				sexText.setText("男");
			}
			nameText.setText(this.personalInfo.getUserName());
			nameText1.setText(this.personalInfo.getUserName());
			levelText.setText(this.personalInfo.getLevel() + "");
			winningText.setText("胜率 " + this.personalInfo.getWinning());
			// 刷新相片
			photoItems = new ArrayList<PicInfo>(this.personalInfo.getList_photos());
			// An empty album gets a single placeholder with id -2, so the grid still shows one
			// gray cell; it stays out of the profile handed to the edit screen. PhotoAdapter draws
			// id -2 in gray and id -1 as the add-picture icon.
			if (photoItems.size() == 0) {
				photoItems.add(new PicInfo(-2, ""));
			}
			photoAdapter.notifyDataSetChanged();
			// 刷新信息栏内容

			idText.setText(this.personalInfo.getShowId() + "");
			ageText.setText(this.personalInfo.getAge() + "");
			// Each tag is HTML-escaped and all but the last get a gray full-width comma. Tags "a"
			// and "b&c" give "a<font color='#8D8D8D'>，</font>b&amp;c". An empty tag list yields an
			// empty string.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < personalInfo.getTagList().size(); i++) {
				if (i == personalInfo.getTagList().size() - 1) {
					sb.append(TextUtils.htmlEncode(personalInfo.getTagList()
							.get(i).getTagName()));
				} else {
					sb.append(TextUtils.htmlEncode(personalInfo.getTagList()
							.get(i).getTagName())
							+ "<font color='#8D8D8D'>，</font>");
				}
			}
			personalityText.setText(Html.fromHtml(sb.toString()));
			// A blank haunt shows "未填写" in light gray instead of an empty row.
			if (TextUtils.isEmpty(personalInfo.getHaunt())) {
				hauntText.setText("未填写");
				hauntText.setTextColor(context.getResources().getColor(R.color.lightgray));
			} else {
				hauntText.setText(personalInfo.getHaunt());
				hauntText.setTextColor(context.getResources().getColor(R.color.darkgray));
			}
			// Five blows totalling 120 minutes read "吹牛5次，120分钟".
			achievementText.setText("吹牛"
					+ this.personalInfo.getTotalBlowTimes() + "次，"
					+ this.personalInfo.getTotalBlowMinutes() + "分钟");
			// The visitor row only becomes clickable once a profile has been shown.
			visitorLayout.setOnClickListener(this);
			visitorTitleText.setText(this.personalInfo.getVisitorNum() + "人");
			// With zero visitors the grid hides and visitorItems keeps its previous list.
			if (this.personalInfo.getVisitorNum() > 0) {
				visitorGrid.setVisibility(View.VISIBLE);
				// Only the field's reference is replaced; the adapter reads the field on every
				// call, so the notify picks up the new list.
				visitorItems = this.personalInfo.getList_visitors();
				visitorAdapter.notifyDataSetChanged();
			} else {
				visitorGrid.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 加载动态方法
	 * 
	 * @param dynamics
	 */
	public void refreshDynamicData(List<DynamicPost> dynamics) {
		// Page 1 replaces the list, while later pages append. After a fresh load, page 1 clears
		// and then adds the new 10-or-so posts; page 2 adds behind them.
		if (dynamicPage == 1) {
			dynamicItems.clear();
		}
		dynamicItems.addAll(dynamics);
		dynamicAdapter.reloadData(dynamicItems);
	}

	/**
	 * Ends the post list's load-more state.
	 */
	public void overRefresh() {
		dynamicList.onLoadMoreComplete();
	}

	/**
	 * Marks wishes as loaded, stores the in-progress wish on the profile, swaps in the completed
	 * wishes and draws the in-progress card.
	 */
	public void refreshWantData(WishDetail iWantDetail,
			List<WishDetail> wishOvers) {
		wantLoaded = true;
		personalInfo.setiWant(iWantDetail);
		wantOverItems = wishOvers;
		wantAdapter.notifyDataSetChanged();
		// An iwantId above 0 means a wish is in progress; otherwise the card hides.
		if (personalInfo.getiWant().getIwantId() > 0) {
			wantIngLayout.setVisibility(View.VISIBLE);
			if (personalInfo.getiWant().getGoodsUrl() != null
					&& (personalInfo.getiWant().getGoodsUrl()
							.indexOf("http://") >= 0 || personalInfo.getiWant().getGoodsUrl()
							.indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(
						personalInfo.getiWant().getGoodsUrl(), wantIngImage,
						app.getFadeoptions(), null);
			} else {
				wantIngImage.setImageResource(R.color.lightestgray);
			}
			wantIngGoodsText.setText(personalInfo.getiWant().getWantName());
			// With supportPrice 30 and totalPrice 120 this reads "已吹30分钟，还差90分钟".
			wantIngMinsText.setText("已吹" + personalInfo.getiWant().getSupportPrice() + "分钟，还差"
					+ (personalInfo.getiWant().getTotalPrice() - personalInfo.getiWant().getSupportPrice()) + "分钟");
			wantIngSeekBar.setEnabled(false);
			// Integer percentage: 30 * 100 / 120 = 25. The seek bar is disabled above, so it only
			// displays progress.
			wantIngSeekBar.setProgress(personalInfo.getiWant().getSupportPrice() * 100 / personalInfo.getiWant().getTotalPrice());
			wantIngSeekBar.setSecondaryProgress(personalInfo.getiWant().getSupportPrice() * 100 / personalInfo.getiWant().getTotalPrice());
			wantIngSupportText.setText(personalInfo.getiWant().getSupportNum() + "");
			// Cleared first so repeated calls don't stack supporter icons.
			wantIngSupportLayout.removeAllViews();
			final int iconWidth = (int) getResources().getDimension(R.dimen.list_small_header);
			for (int i = 0; i < personalInfo.getiWant().getList_support().size(); i++) {
				final PicInfo support = personalInfo.getiWant().getList_support().get(i);
				ImageView image = new ImageView(context);
				image.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconWidth));
				if (support.getPicPath() != null && (support.getPicPath().indexOf("http://") >= 0 || support.getPicPath().indexOf("https://") >= 0)) {
					ImageLoader.getInstance().displayImage(support.getPicPath(), image, app.getFadeoptions(), null);
				} else {
					image.setImageResource(R.color.lightestgray);
				}
				image.setOnClickListener(new PersonalHomeAvatarClickListener(PersonalHomeActivity.this, support));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Adds a 5 dp gap to the right of each supporter icon.
				params.setMargins(0, 0, DensityUtil.dip2px(context, 5f), 0);	
				wantIngSupportLayout.addView(image, params);
			}
		} else {
			wantIngLayout.setVisibility(View.GONE);
		}
	}

	// 成功关注
	public void successAttent(int attented) {
		// Any value other than 1 is stored as 0, then the whole profile is redrawn to flip both
		// follow buttons.
		if (attented == 1) {
			personalInfo.setIsAttented(1);
		} else {
			personalInfo.setIsAttented(0);
		}
		refreshData(personalInfo);
	}

	/**
	 * Dispatches every click registered in initViews and in the report popup by view id.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_face_img:
			// Toggles the emoji panel; when it opens, the keyboard is hidden so the two don't
			// cover the screen together.
			if (emojiconsView.getVisibility() == View.VISIBLE) {
				emojiconsView.setVisibility(View.GONE);
			} else {
				emojiconsView.setVisibility(View.VISIBLE);
				// Dropping focusability clears focus from the field, and touch-mode focus lets a
				// later tap bring the keyboard back.
				replyEdit.setFocusable(false);
				replyEdit.setFocusableInTouchMode(true);
				inputManager.hideSoftInputFromWindow(
						replyEdit.getWindowToken(), 0);
			}
			break;
		case R.id.appheader_left:
			finish();
			break;
		case R.id.btn_reply:
			// Sending needs a network and non-blank text; the reply goes to the post and target
			// chosen in showListRechat.
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, getResources().getString(R.string.app_nonetwork));
				return;
			}
			// Only plain spaces are removed before the emptiness check, so "   " counts as empty.
			if (replyEdit.getText() == null || TextUtils.isEmpty(replyEdit.getText().toString().replaceAll(" ", ""))) {
				ToastUtil.toastGolbalMsg(context, "请输入评论内容");
				return;
			}
			inputManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
			final PostReplyRequest request = new PostReplyRequest(currentDynamic.getId(), replyEdit.getText().toString(), toUid,toJid,toPid);
			new ReplyTask(context).execute(request);
			break;
		case R.id.appheader_rightimg1:
			// The search icon does nothing until a profile is shown.
			if (personalInfo == null) {
				break;
			}
			Intent intent1 = new Intent(this, AddFriendMainActivity.class);
			intent1.putExtra("type", 3);
			intent1.putExtra("Uid", personalInfo.getUid());
			this.startActivity(intent1);
			this.overridePendingTransition(R.anim.in_from_bottom,
					R.anim.out_to_bottom);
			break;
		case R.id.appheader_rightimg:
			// The "more" icon opens a popup whose report row is routed back into this method.
			final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = layoutInflater.inflate(R.layout.pop_takephoto,
					null);
			RelativeLayout textlayout = (RelativeLayout) view
					.findViewById(R.id.li_report_pop);
			textlayout.setOnClickListener(this);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// A background drawable lets the popup close on an outside touch.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			Display display = getWindow().getWindowManager()
					.getDefaultDisplay();
			// The popup is one third of the display width.
			popupWindow.setWidth(display.getWidth() / 3);
			int[] location = new int[2];
			headerPopFlag.getLocationOnScreen(location);
			popupWindow.showAsDropDown(headerPopFlag, display.getWidth(), 0);
			break;
		case R.id.li_report_pop:
			// Reporting needs a signed-in token; without one the login flow starts and the popup
			// stays open.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
				return;
			}
			popupWindow.dismiss();
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				return;
			}
			new ReportTask(context).execute("2017," + personalInfo.getUid()
					+ "," + 1 + ",");
			break;
		case R.id.txt_personal_top_talk:// 顶部聊聊
		case R.id.personal_btn_talk:// 底部聊聊
			// Chat needs a token and opens ChatActivity with a session built from the shown
			// profile.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				Intent chatIntent = new Intent(context, ChatActivity.class);
				ChatSession session = new ChatSession();
				session.setOtherUid(personalInfo.getUid());
				session.setOtherJid(personalInfo.getJid());
				session.setSex(personalInfo.getSex());
				session.setHeadUrl(personalInfo.getHeaderUrl());
				session.setNickName(personalInfo.getUserName());
				chatIntent.putExtra("chatUser", session);
				startActivity(chatIntent);
			}
			break;
		case R.id.txt_personal_top_blow:// 顶部吹口
		case R.id.personal_btn_blow:// 底部吹口

			// Blowing needs a token, an in-progress wish and tickets.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
				return;
			} else {
				if (personalInfo.getiWant().getIwantId() <= 0) {
					ToastUtil.toastGolbalMsg(context, "对方没有正在进行的盒子");
					return;
				}
				// With no big tickets, some small tickets and sysBlowState 1, the user is told
				// they already blew for free today. With no tickets at all they are told to buy
				// some. Otherwise BlowActivity opens.
				if(app.getBigTicket() == 0 && app.getSmallTicket() > 0 && personalInfo.getiWant().getSysBlowState() == 1){
					showTipDialog("您今天已经帮他免费吹过一次~去购买点吹牛票再吹吧！");
					return;
				} else if(app.getBigTicket() == 0 && app.getSmallTicket() == 0){
					showTipDialog("您的吹牛资本没有了~去购买点吹牛票再吹吧！");
				}else {
					Intent intent = new Intent(context, BlowActivity.class);
					intent.putExtra("iWant", personalInfo.getiWant());
					// Request code 222 lets onActivityResult record a free blow.
					startActivityForResult(intent, 222);
				}
			}
			
			break;
		case R.id.txt_personal_top_relation:// 亲密度
			// Opens the intimacy web page only when the profile has a non-empty URL.
			if (!TextUtils.isEmpty(personalInfo.getIntimateUrl())) {
				Intent intent = new Intent(context, WebViewtActivity.class);
				intent.putExtra("title", "亲密度");
				intent.putExtra("url", personalInfo.getIntimateUrl());
				startActivity(intent);
			}
			break;
		case R.id.personal_top_btn_attend:// 顶部关注
		case R.id.personal_btn_attend:// 底部关注
			// Sends 2 when the user already follows this profile and 1 otherwise; successAttent
			// then flips the stored state.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				if (personalInfo.getIsAttented() == 1) {
					new FollowTask(this, 2).execute("2007,"
							+ personalInfo.getUid());
				} else {
					new FollowTask(this, 1).execute("2007,"
							+ personalInfo.getUid());
				}
			}
			break;
		case R.id.personal_top_btn_pk:// 顶部PK
		case R.id.personal_btn_pk:// 底部PK

			// PK needs a token and opens the versus screen with the opponent's details copied from
			// the profile.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				// PKAllow 0 means this user refuses PK invitations (the setting's switch off).
				if (personalInfo.getPkSet() == 0) {
					ToastUtil.toastGolbalMsg(context, "对方拒绝接收PK邀请");
					return;
				}
				PkGameResult pkGame = new PkGameResult();
				pkGame.setOtherUid(personalInfo.getUid());
				pkGame.setOtherJid(personalInfo.getJid());
				pkGame.setOtherHeader(personalInfo.getHeaderUrl());
				pkGame.setOtherName(personalInfo.getUserName());
				pkGame.setOtherSex(personalInfo.getSex());
				pkGame.setOtherScore(personalInfo.getPkScore());
				Intent intent = new Intent(context, GameVSActivity.class);
				intent.putExtra("pkGame", pkGame);
				((Activity) context).startActivity(intent);
			}
			break;
		case R.id.personal_top_btn_modify:// 更改资料
			// The edit screen gets the profile and returns the changed one under request code 106.
			Intent intent = new Intent(context, ModifyInfoActivity.class);
			intent.putExtra("model", personalInfo);
			startActivityForResult(intent, 106);
			break;
		// Each tab case highlights its own label, grays the other two, shows one panel and
		// scrolls.
		case R.id.personal_txt_divide_main:// 信息
			mainTab.setTextColor(getResources().getColor(R.color.white));
			mainTab.setBackgroundResource(R.drawable.bg_title_kind);
			dynamicTab.setTextColor(getResources().getColor(R.color.darkgray));
			dynamicTab.setBackgroundResource(0);
			wantTab.setTextColor(getResources().getColor(R.color.darkgray));
			wantTab.setBackgroundResource(0);
			// setBackgroundResource can replace padding with the drawable's own, so all three
			// labels get their 15 dp side padding back.
			mainTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			dynamicTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			wantTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			mainLayout.setVisibility(View.VISIBLE);
			dynamicList.setVisibility(View.GONE);
			wantLayout.setVisibility(View.GONE);
			// While pinned, each tab returns to its own saved offset; otherwise all return to the
			// offset recorded with the bar in the middle.
			if (divideContent.getParent() == divideTop) {
				scrollView.smoothScrollTo(0, mainScroll);
			} else {
				scrollView.smoothScrollTo(0, dividerScroll);
			}
			break;
		case R.id.personal_txt_divide_dynamic:// 动态
			mainTab.setTextColor(getResources().getColor(R.color.darkgray));
			mainTab.setBackgroundResource(0);
			dynamicTab.setTextColor(getResources().getColor(R.color.white));
			dynamicTab.setBackgroundResource(R.drawable.bg_title_kind);
			wantTab.setTextColor(getResources().getColor(R.color.darkgray));
			wantTab.setBackgroundResource(0);
			mainTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			dynamicTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			wantTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			mainLayout.setVisibility(View.GONE);
			dynamicList.setVisibility(View.VISIBLE);
			wantLayout.setVisibility(View.GONE);
			if (divideContent.getParent() == divideTop) {
				scrollView.smoothScrollTo(0, dynamicScroll);
			} else {
				scrollView.smoothScrollTo(0, dividerScroll);
			}
			// Only the first visit to the posts tab fetches page 1; later pages come from
			// load-more.
			if (dynamicPage == 0) {
				loadDynamics();
			}
			break;
		case R.id.personal_txt_divide_want:// 心愿
			mainTab.setTextColor(getResources().getColor(R.color.darkgray));
			mainTab.setBackgroundResource(0);
			dynamicTab.setTextColor(getResources().getColor(R.color.darkgray));
			dynamicTab.setBackgroundResource(0);
			wantTab.setTextColor(getResources().getColor(R.color.white));
			wantTab.setBackgroundResource(R.drawable.bg_title_kind);
			mainTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			dynamicTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			wantTab.setPadding(
					DensityUtil.dip2px(context, 15), 0,
					DensityUtil.dip2px(context, 15), 0);
			mainLayout.setVisibility(View.GONE);
			dynamicList.setVisibility(View.GONE);
			wantLayout.setVisibility(View.VISIBLE);
			if (divideContent.getParent() == divideTop) {
				scrollView.smoothScrollTo(0, wantScroll);
			} else {
				scrollView.smoothScrollTo(0, dividerScroll);
			}
			// Safe to call on every visit because loadWants returns early once wishes are loaded.
			loadWants();
			break;
		case R.id.grid_visitor:
		case R.id.personal_rl_visitor:// 访客
			// Opens the full visitor list for this uid.
			Intent intent3 = new Intent(context, MyVisitorListActivity.class);
			intent3.putExtra("personId", personUid);
			startActivity(intent3);
			break;
		case R.id.personal_rl_want_ing:// 梦想
			// Opens the in-progress wish under request code 110.
			Intent wantIntent = new Intent(context, IWantDetailActivity.class);
			wantIntent.putExtra("iwantId", personalInfo.getiWant().getIwantId());
			startActivityForResult(wantIntent, 110);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 106:
				if(data!=null){
					// The returned profile's avatar and nickname are overwritten from the
					// application's stored values before the redraw.
					personalInfo = (UserProfile) data.getSerializableExtra("model");
					personalInfo.setHeaderUrl(app.getHeadImage());
					personalInfo.setUserName(app.getNickName());
					refreshData(personalInfo);
					
				}
				break;
			case 222:
				// A blow paid with ticket type 1 sets sysBlowState to 1, so a later blow with only
				// small tickets shows the "already blew" tip.
				if (data != null && data.getExtras() != null && data.getExtras().getInt("ticketType") == 1) {
					personalInfo.getiWant().setSysBlowState(1);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param msg
	 */
	private void showTipDialog(String msg) {
		// Opens a dialog titled "提示" with the given message; WalletPromptOkListener handles its
		// confirm tap.
		final ControlDialog mDialog = new ControlDialog(context,
				R.style.DialogControl, .8, -1);
		mDialog.setTitle("提示");
		mDialog.setMsg(msg);
		mDialog.setLongListner(new WalletPromptOkListener(this, mDialog));
		mDialog.show();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(replyEdit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(replyEdit, emojicon);
	}

	/**
	 * Does the same backspace for callers outside the emoji fragment.
	 */
	public void EmojiconBack() {
		EmojiconsFragment.backspace(replyEdit);
	}

	@Override
	protected void onPause() {
		// Leaving the screen ends the analytics page and stops any playback in the post adapter.
		super.onPause();
		MobclickAgent.onPageEnd("PersonalHomeActivity");
		MobclickAgent.onPause(this);
		dynamicAdapter.stopPlay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalHomeActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * On destroy, both the image loader's memory cache and its disk cache are cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * Back first hides an open reply bar and only closes the screen when the bar is already
	 * hidden; returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (replyLayout.getVisibility() == View.GONE) {
				finish();
			} else {
				replyLayout.setVisibility(View.GONE);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * getBottom holds the laid-out position only after layout, which has run by the time the
	 * window gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			topLayoutBottom = topLayout.getBottom();
			Log.e("infoLayoutTop==", topLayoutBottom + "");
		}
	}

	/**
	 * Records the scroll offset for the visible tab or for the middle position, then pins or
	 * unpins the tab bar around topLayoutBottom.
	 */
	@Override
	public void onScroll(int scrollY) {
		if (divideContent.getParent() == divideTop) {
			if (mainLayout.getVisibility() == View.VISIBLE) {
				mainScroll = scrollY;
			} else if (dynamicList.getVisibility() == View.VISIBLE) {
				dynamicScroll = scrollY;
			} else if (wantLayout.getVisibility() == View.VISIBLE) {
				wantScroll = scrollY;
			}
		} else {
			dividerScroll = scrollY;
		}
		// With topLayoutBottom 400, a scroll to 400 moves the bar into the top container and shows
		// the title; scrolling back to 399 returns it to the middle. The parent checks keep the
		// view from being moved twice.
		if (scrollY >= topLayoutBottom) {
			if (divideContent.getParent() != divideTop) {
				divideCenter.removeView(divideContent);
				divideTop.addView(divideContent);
				headerLeftText.setVisibility(View.VISIBLE);
				// The bottom action bar appears only on another user's page.
				if (!app.getUserID().equals(personUid)) {
					bottomBar.setVisibility(View.VISIBLE);
				}
				// Tells the post list whether the bar is pinned; it is set on each move.
				dynamicList.setHasFocus(true);
			}
		} else {
			if (divideContent.getParent() != divideCenter) {
				divideTop.removeView(divideContent);
				divideCenter.addView(divideContent);
				headerLeftText.setVisibility(View.INVISIBLE);
				bottomBar.setVisibility(View.GONE);
				dynamicList.setHasFocus(false);
			}
		}
	}

	/*************************************** 动态列表操作 *********************************************/
	// POST列表相关操作
	public void showListRechat(DynamicPost dynamic, int position, int toPid,
			int toUid, String toJid, String toName) {
		// Remembers the post, its index and the reply target, then opens the reply bar with "回复"
		// plus the name, or an empty hint when there is no name.
		currentDynamic = dynamic;
		clickIndex = position;
		this.toUid = toUid;
		this.toJid = toJid;
		this.toName = toName;
		this.toPid = toPid;
		if (!TextUtils.isEmpty(this.toName)) {
			showReplyInput("回复" + this.toName);
		} else {
			showReplyInput("");
		}
	}

	/**
	 * Shows the reply bar, focuses the field and raises the keyboard.
	 */
	private void showReplyInput(final String hint) {
		replyLayout.setVisibility(View.VISIBLE);
		replyEdit.setVisibility(View.VISIBLE);
		replyEdit.setFocusable(true);
		replyEdit.setFocusableInTouchMode(true);
		replyEdit.requestFocus();
		replyEdit.setHint(hint);
		inputManager.showSoftInput(replyEdit, 0);
	}

	/**
	 * Applies a successful reply locally: clears the field, increments the comment count, puts the
	 * new comment first and writes the post back at clickIndex.
	 */
	public void refreshReChat(PostReplyRequest request, int newReid) {
		replyEdit.setText("");
		currentDynamic.setCommentNum(currentDynamic.getCommentNum() + 1);
		final ReplyComment comment = new ReplyComment();
		comment.setReid(newReid);
		comment.setRePid(request.getPid());
		// The signed-in user's id must be numeric here, or parseInt throws.
		comment.setReUid(Integer.parseInt(app.getUserID()));
		comment.setReJid(app.getJID());
		comment.setReName(app.getNickName());
		comment.setToName(toName);
		comment.setReBody(request.getContent());
		currentDynamic.getList_interact().add(0, comment);
		dynamicItems.set(clickIndex, currentDynamic);
		dynamicAdapter.reloadData(dynamicItems);
		replyLayout.setVisibility(View.GONE);
	}

	/**
	 * 界面产生的对当前pid的操作（点赞等）
	 * 
	 * @param dynamicPost
	 * @param position
	 */
	public void zan(DynamicPost dynamicPost, int position, int type) {
		// Records which post was liked before sending, so zanSuccess can update the same slot;
		// without a network only a toast appears.
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, getResources().getString(R.string.app_nonetwork));
		} else {
			clickIndex = position;
			currentDynamic = dynamicPost;
			PostTypeRequest request = new PostTypeRequest(dynamicPost.getId(), type);
			new DynamicActionTask(context, dynamicPost.getUserId(), dynamicPost.getUserJid()).execute(request);
		}
	}

	public void zanSuccess(int type) {
		// Type 1 adds one like and marks the post liked; any other type removes one and unmarks
		// it.
		if (type == 1) {
			currentDynamic.setZanNum(currentDynamic.getZanNum() + 1);
			currentDynamic.setIsZan(1);
		} else {
			currentDynamic.setZanNum(currentDynamic.getZanNum() - 1);
			currentDynamic.setIsZan(0);
		}
		dynamicItems.set(clickIndex, currentDynamic);
		dynamicAdapter.reloadData(dynamicItems);
	}

	/**
	 * Wires load-more, item clicks and scrolling, and fixes the list height to the screen height
	 * minus 50 px, so a 1280 px screen gives 1230.
	 */
	private void initDynamicList() {
		dynamicList.setOnLoadListener(new PersonalHomeLoadMoreListener(this));
		dynamicList.setOnItemClickListener(this);
		dynamicList.setCanLoadMore(true);
		dynamicList.setParentScrollView(scrollView);
		ViewGroup.LayoutParams params = dynamicList.getLayoutParams();
		params.height = displayMetrics.heightPixels - 50;
		dynamicList.setLayoutParams(params);
		dynamicList.setOnScrollListener(new PersonalHomeScrollListener(this));
	}

	/**
	 * Lets callers reset the page counter, for example back to 0 so the next posts-tab visit
	 * starts over.
	 */
	public void setPage(int page) {
		this.dynamicPage = page;
	}

	/**
	 * Stops load-more once the last page is reached.
	 */
	public void setEnd(boolean isEnd) {
		dynamicList.setCanLoadMore(!isEnd);
	}

	public void setClickIndex(int index) {
		clickIndex = index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int adapterIndex,
			long id) {
		currentDynamic = (DynamicPost) dynamicAdapter
				.getItem(adapterIndex - 1);// 排除header影响
		clickIndex = adapterIndex - 1;
		Intent intentt = new Intent(context, DynamicDetailActivity.class);
		intentt.putExtra("dynamic", currentDynamic);
		startActivityForResult(intentt, 100);
	}

	/*********************************
	 * 适配器
	 ********************************************/
	// WantAdapter
	class WantAdapter extends BaseAdapter {
		/**
		 * Shows completed wishes, reading wantOverItems from the activity on every call so a
		 * replaced list is picked up after a notify.
		 */
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return wantOverItems.size();
		}

		@Override
		public Object getItem(int position) {
			return wantOverItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the views stored in the tag; new rows are inflated once.
			final WishDetail entity = wantOverItems.get(position);
			WantHolder holder = null;
			if (convertView == null) {
				holder = new WantHolder();
				convertView = inflater.inflate(R.layout.item_personal_want,
						null);
				holder.image = (CircleImageView) convertView
						.findViewById(R.id.img_want_over);
				holder.goodsNameText = (TextView) convertView
						.findViewById(R.id.txt_want_over_goodsname);
				holder.numText = (TextView) convertView
						.findViewById(R.id.txt_want_over_num);
				convertView.setTag(holder);
			} else {
				holder = (WantHolder) convertView.getTag();
			}
			if (entity.getGoodsUrl() != null
					&& (entity.getGoodsUrl().indexOf("http://") >= 0 || entity.getGoodsUrl().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(entity.getGoodsUrl(),
						holder.image, app.getFadeoptions(), null);
			} else {
				holder.image.setImageResource(R.color.lightestgray);
			}
			holder.goodsNameText.setText(entity.getWantName());
			// A wish completed three times shows "x3".
			holder.numText.setText("x" + entity.getCompleteTimes());
			return convertView;
		}

		class WantHolder {
			CircleImageView image;
			TextView goodsNameText;
			TextView numText;
		}
	}

	// PhotoAdapter
	class PhotoAdapter extends BaseAdapter {
		/**
		 * Shows the album from photoItems, drawing square cells sized from the screen width.
		 */
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return photoItems.size();
		}

		@Override
		public Object getItem(int position) {
			return photoItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PicInfo entity = photoItems.get(position);
			PhotoHolder holder = null;
			if (convertView == null) {
				holder = new PhotoHolder();
				convertView = inflater
						.inflate(R.layout.item_personal_pic, null);
				holder.image = (ImageView) convertView.findViewById(R.id.img_pic);
				convertView.setTag(holder);
			} else {
				holder = (PhotoHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// On a 720 px wide screen at density 2, (720 - 50) / 4 = 167 px per side.
			params.height = (displayMetrics.widthPixels - DensityUtil.dip2px(context, 25)) / 4;
			params.width = params.height;
			holder.image.setLayoutParams(params);

			// Id -1 draws the add-picture icon and id -2 a gray cell; any other id loads its URL
			// or falls back to gray.
			if (entity.getPicId() == -1) {
				holder.image.setImageResource(R.drawable.img_state_addpic);
			} else if (entity.getPicId() == -2) {
				holder.image.setImageResource(R.color.lightestgray);
			} else if (entity.getPicPath() != null
					&& (entity.getPicPath().indexOf("http://") >= 0 || entity.getPicPath().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(entity.getPicPath(),
						holder.image, app.getFadeoptions(), null);
			} else {
				holder.image.setImageResource(R.color.lightestgray);
			}
			return convertView;
		}

		class PhotoHolder {
			ImageView image;
		}
	}

	// VisitorAdapter
	class VisitorAdapter extends BaseAdapter {
		/**
		 * Passed to each visitor's click listener along with the visitor.
		 */
		final PersonalHomeActivity activity = PersonalHomeActivity.this;
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return visitorItems.size();
		}

		@Override
		public Object getItem(int position) {
			return visitorItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final VisitorInfo entity = visitorItems.get(position);
			VisitorHolder holder = null;
			if (convertView == null) {
				holder = new VisitorHolder();
				convertView = inflater.inflate(R.layout.item_personal_visitor,
						null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.img_visitor);
				convertView.setTag(holder);
			} else {
				holder = (VisitorHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// On a 720 px wide screen at density 2, (720 - 70) / 6 = 108 px per side.
			params.height = (displayMetrics.widthPixels - DensityUtil.dip2px(
					context, 35)) / 6;
			params.width = params.height;
			holder.image.setLayoutParams(params);

			if (entity.getUFace() != null
					&& (entity.getUFace().indexOf("http://") >= 0 || entity.getUFace().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(entity.getUFace(),
						holder.image, app.getFadeoptions(), null);
			} else {
				holder.image.setImageResource(R.color.lightestgray);
			}
			// A new listener is set on every bind, so a recycled cell always opens the visitor it
			// currently shows.
			holder.image
					.setOnClickListener(new FriendItemClickListener(this, entity));
			return convertView;
		}

		class VisitorHolder {
			ImageView image;
		}
	}

}
