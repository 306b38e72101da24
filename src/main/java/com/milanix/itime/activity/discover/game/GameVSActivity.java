/*
 * Runs one rock-paper-scissors match screen between the current user and an opponent held in
 * pkGame, which is restored from saved state or read from the launching intent. Throws are coded 0
 * for none yet, 1 rock, 2 scissors and 3 paper. showPkInfo draws both players, and without
 * animation playResultAnimation picks the bottom panel and result images from the two throw codes.
 * Taps in onClick start background tasks, while the public methods such as SendPkSuccess,
 * AgreePkSuccess, checkPkResult and the change-player callbacks update pkGame and the shared
 * application score, then redraw. A negative opponent uid marks an AI match whose throw is filled
 * in locally; moves against a human are also sent as chat messages over the application's XMPP
 * connection.
 */
package com.milanix.itime.activity.discover.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.game.ChangePlayerTask;
import com.milanix.itime.asyn.game.PkAgreeTask;
import com.milanix.itime.asyn.game.PkRequestTask;
import com.milanix.itime.asyn.game.PkResultTask;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.RotationUtil;
import com.milanix.lib.util.ToastUtil;

/**
 * 
 * 类描述：猜拳对战主界面
 */

public class GameVSActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this activity in initFromIntent, so it is null until onCreate runs.
	 */
	Context context;
	BaseApplication app;
	/**
	 * True while a change-player request is pending; set in onClick and cleared by
	 * changePlayerSuccess and changePlayerfail. It is written into the saved instance state.
	 */
	boolean headerRequested;
	private final static int MSG_REFRESH = 1212;
	private final static int MSG_COUNT_DOWN = 1313;
	//顶部
	private Button backButton;
	
	//header
	private RelativeLayout myInfoLayout;
	private RelativeLayout otherInfoLayout;
	private CircleImageView myHeader;
	CircleImageView otherHeader;
	ImageView otherHeaderOutside;
	private ImageView mySex;
	ImageView otherSex;
	private TextView myNameText;
	TextView otherNameText;
	TextView myScoreText;
	TextView otherScoreText;
	private ImageView vsImage;		//VS
	ImageView myResultImage;
	ImageView otherResultImage;
	
	//底部功能菜单
	private LinearLayout prepareLayout;
	private Button beginGameButton;
	Button changePlayerButton;
	private LinearLayout ingLayout;
	private ImageView rockImage;
	private ImageView scissorsImage;
	private ImageView paperImage;
	private LinearLayout waitLayout;
	private Button giveUpButton;
	private Button backMainButton;
	
	//结果页相关
	RelativeLayout resultLayout;
	TextView resultText;
	private Button gameOverButton;
	private Button againButton;
	private ImageView scoreLeftImage;
	private ImageView scoreCenterImage;
	private ImageView scoreRightImage;
	/**
	 * Bonus points from the last checkPkResult call; the score-card taps in onClick add it to the
	 * app score and use it (500, 600 or 700) to choose which card faces to show.
	 */
	private int givenScore;		//奖励积分
	RelativeLayout countDownLayout;
	private ImageView countDownBg;
	ImageView countDownImage;
	private DisplayMetrics metrics;
	private Animation rotateAnimation;		//转圈动画
	/**
	 * Shared match state read by every drawing and callback method; it must be Serializable
	 * because it goes through Bundle.putSerializable.
	 */
	PkGameResult pkGame;			//对战游戏的数据集合
	
	/**
	 * The handler receives this activity; onClick posts MSG_COUNT_DOWN to it, and checkPkResult
	 * posts what value 3.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new GameAnimHandler(this);
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// pkGame is saved so a recreated activity shows the same match instead of falling back to
		// the intent extras.
		outState.putSerializable("pkGame", pkGame);
		outState.putBoolean("isRequestHeader", headerRequested);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_vs);
		// Must run before initViews and showPkInfo, because those read metrics, rotateAnimation,
		// app and pkGame set here.
		initFromIntent(savedInstanceState);
		initViews();
		showPkInfo(true);
	}

	/**
	 * 初始化数据
	 */
	private void initFromIntent(Bundle mSavedState) {
		context = this;
		app = (BaseApplication) this.getApplication();
		app.addClearActivity(this);
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_cyclic);
		// Saved state wins over the intent. If neither holds a pkGame, it stays null and
		// showPkInfo draws nothing.
		if(mSavedState != null){
			pkGame = (PkGameResult) mSavedState.getSerializable("pkGame");
		}else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("pkGame")){
			pkGame = (PkGameResult) getIntent().getExtras().getSerializable("pkGame");
		}
	}

	/**
	 * 初始化界面所有控件
	 */
	private void initViews() {
		//顶部
		backButton = (Button) findViewById(R.id.btn_game_top_back);
		
		//header
		myInfoLayout = (RelativeLayout) findViewById(R.id.my_info_rl);
		otherInfoLayout = (RelativeLayout) findViewById(R.id.other_info_rl);
		myHeader = (CircleImageView) findViewById(R.id.my_header);
		otherHeader = (CircleImageView) findViewById(R.id.other_header);
		otherHeaderOutside = (ImageView) findViewById(R.id.other_header_outside);
		mySex = (ImageView) findViewById(R.id.my_sex);
		otherSex = (ImageView) findViewById(R.id.other_sex);
		vsImage = (ImageView) findViewById(R.id.img_vs);
		myResultImage = (ImageView) findViewById(R.id.img_my_result);
		otherResultImage = (ImageView) findViewById(R.id.img_other_result);
		myNameText = (TextView) findViewById(R.id.my_name_txt);
		otherNameText = (TextView) findViewById(R.id.other_name_txt);
		myScoreText = (TextView) findViewById(R.id.my_score_txt);
		otherScoreText = (TextView) findViewById(R.id.other_score_txt);
		
		//底部功能菜单
		prepareLayout = (LinearLayout) findViewById(R.id.bottom_prepare_li);
		ingLayout = (LinearLayout) findViewById(R.id.bottom_ing_li);
		waitLayout = (LinearLayout) findViewById(R.id.bottom_wait_li);
		beginGameButton = (Button) findViewById(R.id.btn_begin_game);
		changePlayerButton = (Button) findViewById(R.id.btn_change_player);
		giveUpButton = (Button) findViewById(R.id.btn_giveup_game);
		backMainButton = (Button) findViewById(R.id.btn_back_main);
		rockImage = (ImageView) findViewById(R.id.img_bottom_shitou);
		scissorsImage = (ImageView) findViewById(R.id.img_bottom_jianzi);
		paperImage = (ImageView) findViewById(R.id.img_bottom_bu);

		//结果、积分相关
		resultText = (TextView) findViewById(R.id.txt_game_result);
		resultLayout = (RelativeLayout) findViewById(R.id.rl_game_result);
		gameOverButton = (Button) findViewById(R.id.btn_game_over);
		againButton = (Button) findViewById(R.id.btn_again);
		
		//倒计时
		countDownLayout = (RelativeLayout) findViewById(R.id.rl_count_down);
		countDownBg = (ImageView) findViewById(R.id.img_count_down_bg);
		countDownImage = (ImageView) findViewById(R.id.img_count_down);
		backButton.setOnClickListener(this);
		beginGameButton.setOnClickListener(this);
		changePlayerButton.setOnClickListener(this);
		giveUpButton.setOnClickListener(this);
		backMainButton.setOnClickListener(this);
		gameOverButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
		resultLayout.setOnClickListener(this);
		rockImage.setOnClickListener(this);
		scissorsImage.setOnClickListener(this);
		paperImage.setOnClickListener(this);
		// The score cards are not wired here, because they live in the finish dialog built later
		// in checkPkResult.
		countDownLayout.setOnClickListener(this);
	}

	/**
	 * 显示双方用户信息
	 */
	private void showPkInfo(boolean hasAnim) {
		// A null pkGame makes the whole method a no-op, so the header and bottom panels keep their
		// layout defaults.
		if(pkGame != null){
			// A remote avatar is loaded only when the string contains an http or https scheme; any
			// other value, or null, gets a light grey placeholder.
			if(app.getHeadImage() != null && (app.getHeadImage().indexOf("http://") >= 0 || app.getHeadImage().indexOf("https://") >= 0)){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.getHeadImage(), myHeader, app.getFadeoptions(), null);
			}else {
				myHeader.setImageResource(R.color.lightestgray);
			}
			// Sex code 1 shows the female icon, and every other value shows the male icon.
			if(app.getSex() == 1){
				mySex.setImageResource(R.drawable.lbs_female);
			}else {
				mySex.setImageResource(R.drawable.lbs_male);
			}
			myNameText.setText(app.getNickName());
			myScoreText.setText(app.getScore()+"积分");
			if(pkGame.getOtherHeader() != null && (pkGame.getOtherHeader().indexOf("http://") >= 0 || pkGame.getOtherHeader().indexOf("https://") >= 0)){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(pkGame.getOtherHeader(), otherHeader, app.getFadeoptions(), null);
			}else {
				otherHeader.setImageResource(R.color.lightestgray);
			}
			if(pkGame.getOtherSex() == 1){
				otherSex.setImageResource(R.drawable.lbs_female);
			}else {
				otherSex.setImageResource(R.drawable.lbs_male);
			}
			otherNameText.setText(pkGame.getOtherName());
			otherScoreText.setText(pkGame.getOtherScore()+"积分");
			
			// Every bottom panel and both result images are reset first, so playResultAnimation
			// only has to show the one that fits the current state.
			myResultImage.setVisibility(View.INVISIBLE);
			otherResultImage.setVisibility(View.INVISIBLE);
			prepareLayout.setVisibility(View.GONE);
			ingLayout.setVisibility(View.GONE);
			waitLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			// With animation, the VS badge shrinks from twice its size and the two info blocks
			// slide in from half a screen width on each side over 800 ms. Only the opponent
			// block's animation carries the listener.
			if(hasAnim){
				ScaleAnimation sa = new ScaleAnimation(2, 1, 2, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				sa.setInterpolator(new LinearInterpolator());
				sa.setDuration(800);
				vsImage.startAnimation(sa);
				TranslateAnimation ta = new TranslateAnimation(metrics.widthPixels/2,0, 0, 0);
				ta.setDuration(800);
				otherInfoLayout.startAnimation(ta);
				TranslateAnimation ta1 = new TranslateAnimation(-metrics.widthPixels/2,0, 0, 0);
				ta1.setDuration(800);
				myInfoLayout.startAnimation(ta1);
				ta.setAnimationListener(new EnterAnimationListener(this));
			}else {
				// Without animation, the result state is drawn at once; SendPkSuccess and
				// AgreePkSuccess take this path after a throw.
				playResultAnimation();
			}
		}
	}
	
	/** 播放结果动画 */
	final void playResultAnimation(){
		// Reads the left image's on-screen x so its slide starts that many pixels to the left,
		// ending at its laid-out spot; both slides also drop 40 px vertically over 350 ms.
		int[] myResultLocation = new int[2];
		myResultImage.getLocationOnScreen(myResultLocation);
		TranslateAnimation firstResultAnim = new TranslateAnimation(-myResultLocation[0], 0, 40, 0);
		firstResultAnim.setInterpolator(new LinearInterpolator());
		firstResultAnim.setDuration(350);
		int[] otherResultLocation = new int[2];
		otherResultImage.getLocationOnScreen(otherResultLocation);
		// The right image starts shifted right by the left image's x distance and slides back to
		// its place.
		TranslateAnimation secondResultAnim = new TranslateAnimation(myResultLocation[0], 0, 40, 0);
		secondResultAnim.setInterpolator(new LinearInterpolator());
		secondResultAnim.setDuration(350);
		// Four cases follow from the two throw codes. Neither thrown shows the prepare panel; only
		// mine shows the wait panel; only theirs shows the prepare panel without change-player;
		// both triggers the result animation. For example, myResult 2 and otherResult 0 takes the
		// wait branch and shows the left scissors image.
		if(pkGame.getMyResult() == 0 && pkGame.getOtherResult() == 0){			//未出过拳
			prepareLayout.setVisibility(View.VISIBLE);
		}else if(pkGame.getMyResult() != 0 && pkGame.getOtherResult() == 0){		//我已经出过拳，他还没出拳
			waitLayout.setVisibility(View.VISIBLE);
			myResultImage.startAnimation(firstResultAnim);
			firstResultAnim.setAnimationListener(new ShowFirstViewListener(this));
			// A throw code outside 1–3 leaves the previous image in place.
			if(pkGame.getMyResult() == 1){
				myResultImage.setImageResource(R.drawable.img_shitou_left);
			}else if(pkGame.getMyResult() == 2){
				myResultImage.setImageResource(R.drawable.img_jianzi_left);
			}else if(pkGame.getMyResult() == 3){
				myResultImage.setImageResource(R.drawable.img_bu_left);
			}
		}else if(pkGame.getMyResult() == 0 && pkGame.getOtherResult() != 0){		//我没出拳，他已经出拳
			// The opponent's actual throw is not drawn here; a fixed img_mi image stands in until
			// both have thrown.
			otherResultImage.setImageResource(R.drawable.img_mi);
			otherResultImage.startAnimation(secondResultAnim);
			secondResultAnim.setAnimationListener(new ShowSecondViewListener(this));
			prepareLayout.setVisibility(View.VISIBLE);
			// Change-player is hidden because the opponent has already committed a throw in this
			// match.
			changePlayerButton.setVisibility(View.GONE);
		}else if(pkGame.getMyResult() != 0 && pkGame.getOtherResult() != 0){		//我和他都出过拳
			myResultImage.startAnimation(firstResultAnim);
			otherResultImage.startAnimation(secondResultAnim);
			// Only the second slide carries the listener that continues once both images have
			// arrived.
			secondResultAnim.setAnimationListener(new ResultAnimationListener(this));
			if(pkGame.getMyResult() == 1){
				myResultImage.setImageResource(R.drawable.img_shitou_left);
			}else if(pkGame.getMyResult() == 2){
				myResultImage.setImageResource(R.drawable.img_jianzi_left);
			}else if(pkGame.getMyResult() == 3){
				myResultImage.setImageResource(R.drawable.img_bu_left);
			}
			if(pkGame.getOtherResult() == 1){
				otherResultImage.setImageResource(R.drawable.img_shitou_right);
			}else if(pkGame.getOtherResult() == 2){
				otherResultImage.setImageResource(R.drawable.img_jianzi_right);
			}else if(pkGame.getOtherResult() == 3){
				otherResultImage.setImageResource(R.drawable.img_bu_right);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_game_top_back:
			finish();
			break;
		case R.id.btn_again://再来一局
			// Negative uid marks an AI opponent. For example, uid -1 with 250 points shows the
			// toast and stops; with 300 or more it falls through into the begin-game case.
			if(pkGame.getOtherUid() < 0 && pkGame.getOtherScore() < 300){
				ToastUtil.toastGolbalMsg(context, "神秘人已经木有分了，换个人试试吧~");
				break;
			}
		// Reached by a direct tap or by fall-through from btn_again; both paths start a
		// PkResultTask for the same opponent uid.
		case R.id.btn_begin_game:
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			}else {
				new PkResultTask(context,pkGame.getOtherUid()).execute("");
			}
			break;
		case R.id.btn_change_player:
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				break;
			}
			new ChangePlayerTask(context, false).execute("9007,1");
			// Marks a request in flight and starts a spinning ring around the opponent's avatar;
			// changePlayerfail stops it and hides it again.
			headerRequested = true;
			otherHeaderOutside.setVisibility(View.VISIBLE);
			otherHeaderOutside.startAnimation(rotateAnimation);
			Message msg = Message.obtain();
			msg.what = MSG_COUNT_DOWN;
			handler.sendMessage(msg);
			break;
		case R.id.img_bottom_shitou://石头
			// The three throw buttons are disabled before anything else so a second tap cannot
			// start a second task. They are re-enabled here only when there is no network.
			setBottomBtnEnabled(false);
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				setBottomBtnEnabled(true);
			}else {
				// A non-zero PK id means a challenge already exists, so the throw is sent as an
				// agreement; id 0 starts a new request to the opponent uid.
				if(pkGame.getPKId() != 0){
					new PkAgreeTask(context, pkGame.getPKId(), 1).execute("");
				}else {
					new PkRequestTask(context,pkGame.getOtherUid(), 1).execute("");
				}
			}
			break;
		case R.id.img_bottom_jianzi://剪子
			setBottomBtnEnabled(false);
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				setBottomBtnEnabled(true);
			}else {
				if(pkGame.getPKId() != 0){
					new PkAgreeTask(context, pkGame.getPKId(), 2).execute("");
				}else {
					new PkRequestTask(context,pkGame.getOtherUid(), 2).execute("");
				}
			}
			break;
		case R.id.img_bottom_bu://布
			setBottomBtnEnabled(false);
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				setBottomBtnEnabled(true);
			}else {
				if(pkGame.getPKId() != 0){
					new PkAgreeTask(context, pkGame.getPKId(), 3).execute("");
				}else {
					new PkRequestTask(context, pkGame.getOtherUid(), 3).execute("");
				}
			}
			break;
		case R.id.btn_giveup_game:
			ControlDialog dialog = new ControlDialog(context, R.style.DialogControl, 0.8, -1.0);
			dialog.setTitle("提示");
			dialog.setMsg("确定放弃该场PK吗？");
			// Give-up only proceeds through the dialog's OK listener; cancelling leaves the match
			// untouched.
			dialog.setOkListner(new PkChallengeListener(this, dialog));
			dialog.show();
			break;
		case R.id.btn_back_main:
			// CLEAR_TOP returns to an existing PKHallActivity in the task, closing activities
			// stacked above it, and this screen also finishes.
			startActivity(new Intent(context, PKHallActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		case R.id.rl_game_result:
		case R.id.btn_game_over:
			resultLayout.setVisibility(View.GONE);
			finish();
			break;
		case R.id.img_score_center:
			// All three cards are made unclickable before the bonus is added, so one dialog
			// credits givenScore only once, whichever card is tapped.
			scoreLeftImage.setClickable(false);
			scoreCenterImage.setClickable(false);
			scoreRightImage.setClickable(false);
			app.setScore(app.getScore() + givenScore);
			// The tapped card shows the checked face for givenScore and the other two show the
			// remaining values. For example, givenScore 600 tapped in the centre shows 500, 600
			// checked and 700 from left to right.
			if(givenScore == 500){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_700_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_500_checked);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_600_uncheck);
			}else if(givenScore == 600){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_500_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_600_checked);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_700_uncheck);
			}else if(givenScore == 700){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_600_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_700_checked);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_500_uncheck);
			}
			break;
		case R.id.img_score_left:
			scoreLeftImage.setClickable(false);
			scoreCenterImage.setClickable(false);
			scoreRightImage.setClickable(false);
			app.setScore(app.getScore() + givenScore);
			if(givenScore == 500){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_500_checked);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_700_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_600_uncheck);
			}else if(givenScore == 600){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_600_checked);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_500_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_700_uncheck);
			}else if(givenScore == 700){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_700_checked);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_600_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_500_uncheck);
			}
			break;
		case R.id.img_score_right:
			scoreLeftImage.setClickable(false);
			scoreCenterImage.setClickable(false);
			scoreRightImage.setClickable(false);
			app.setScore(app.getScore() + givenScore);
			if(givenScore == 500){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_700_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_600_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_500_checked);
			}else if(givenScore == 600){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_500_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_700_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_600_checked);
			}else if(givenScore == 700){
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreLeftImage, R.drawable.img_givescore_600_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreCenterImage, R.drawable.img_givescore_500_uncheck);
				RotationUtil.TurnBrandRotation(0, 90, 250, scoreRightImage, R.drawable.img_givescore_700_checked);
			}
			break;
		}
	}

	
	/**
	 * 设置几个底部按钮可用属性
	 */
	public void setBottomBtnEnabled(boolean isable) {
		// Controls only the three throw images; other buttons keep their state.
		rockImage.setEnabled(isable);
		scissorsImage.setEnabled(isable);
		paperImage.setEnabled(isable);
	}

	/**
	 * 校验游戏猜拳结果
	 * @param result  为1时开始新一局，否则弹出结果对话框
	 * @param score   奖励积分
	 * @param tip     对话框提示内容(html)
	 */
	public void checkPkResult(int result, int score,String tip){
		// Stored before branching so the score-card taps in the finish dialog can read it.
		givenScore = score;
		if(result == 1){
			if(pkGame.getMyResult() != 0){
				pkGame.setMyResult(0);
				pkGame.setOtherResult(0);
				pkGame.setPKId(0);
				pkGame.setWinnerUid(0);
			}
			myResultImage.setVisibility(View.GONE);
			// The opponent's image stays visible only in that kept state; otherwise it is hidden
			// with mine.
			if(pkGame.getOtherResult() == 0){
				otherResultImage.setVisibility(View.GONE);
			}
			prepareLayout.setVisibility(View.GONE);
			waitLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			ingLayout.setVisibility(View.VISIBLE);
			// Shows the count-down overlay with a spinning background over the throw panel, then
			// hands timing to the handler.
			countDownLayout.setVisibility(View.VISIBLE);
			countDownBg.startAnimation(rotateAnimation);
			handler.sendEmptyMessage(3);
		}else {
			final Dialog finishDialog = new Dialog(context, R.style.DialogFinish);
			//设置它的ContentView
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_pk_givescore, null);
			finishDialog.setContentView(view);
			
			Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
	        WindowManager.LayoutParams p = finishDialog.getWindow().getAttributes();
	        // The dialog is sized to 80% of the display width; the height is left as the style
	        // sets it.
	        p.width = (int) (d.getWidth() * 0.8);
	        finishDialog.getWindow().setAttributes(p);
	        TextView dialogMsgText = (TextView) view.findViewById(R.id.txt_game_dialog_msg);
	        ImageView dialogCloseImage = (ImageView) view.findViewById(R.id.img_game_dialog_close);
	        scoreLeftImage = (ImageView) view.findViewById(R.id.img_score_left);
	        scoreCenterImage = (ImageView) view.findViewById(R.id.img_score_center);
	        scoreRightImage = (ImageView) view.findViewById(R.id.img_score_right);
	        // tip is rendered as HTML, so markup in the text becomes formatting.
	        dialogMsgText.setText(Html.fromHtml(tip));
	        dialogCloseImage.setOnClickListener(new DismissClickListener(this, finishDialog));
	        // Score cards are shown and routed to onClick only when a positive bonus exists; with
	        // zero or less, the dialog only shows the message and close button.
	        if(score > 0){
	        	scoreLeftImage.setVisibility(View.VISIBLE);
		        scoreCenterImage.setVisibility(View.VISIBLE);
		        scoreRightImage.setVisibility(View.VISIBLE);
		        scoreLeftImage.setOnClickListener(this);
		        scoreCenterImage.setOnClickListener(this);
		        scoreRightImage.setOnClickListener(this);
	        }else {
	        	scoreLeftImage.setVisibility(View.GONE);
		        scoreCenterImage.setVisibility(View.GONE);
		        scoreRightImage.setVisibility(View.GONE);
			}
	        finishDialog.show();
		}
	}
	/** 放弃PK */
	public void GiveUpSuccess() {
		// Notifies the opponent with message type 2 before closing; context is this activity, so
		// the cast finishes this screen.
		sendPkChat(2, 0, 0);
		((GameVSActivity)context).finish();
	}
	/** 换个人成功 */
	public void changePlayerSuccess(PkGameResult other) {
		// Replaces the whole match with the new opponent and deducts 50 points locally. Views are
		// not redrawn in this method.
		headerRequested = false;
		pkGame = other;
		app.setScore(app.getScore()-50);
	}
	/** 换个人失败 */
	public void changePlayerfail() {
		headerRequested = false;
		// Restores the previous opponent's avatar from the unchanged pkGame, then stops and hides
		// the spinning ring started in onClick.
		changePlayerButton.setClickable(true);
		if(pkGame.getOtherHeader() != null && (pkGame.getOtherHeader().indexOf("http://") >= 0 || pkGame.getOtherHeader().indexOf("https://") >= 0)){
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(pkGame.getOtherHeader(), otherHeader, app.getFadeoptions(), null);
		}else {
			otherHeader.setImageResource(R.color.lightestgray);
		}
		otherHeaderOutside.clearAnimation();
		otherHeaderOutside.setVisibility(View.INVISIBLE);
	}
	/** 出拳成功 myResult我的出拳结果,score我当前剩余积分*/
	public void SendPkSuccess(int myResult, int pkId,int result,int pkDiff,int score) {
		// score is the remaining balance, so it replaces the app score rather than adding to it.
		app.setScore(score);
		pkGame.setMyResult(myResult);
		pkGame.setPKId(pkId);
		// For an AI match, result is the winner uid and 0 means a draw. The opponent's throw is
		// made up to match that outcome, and no chat is sent.
		if(pkGame.getOtherUid() < 0){		//和AI对战
			pkGame.setWinnerUid(result);
			if(result == 0){		//平局
				pkGame.setOtherResult(myResult);
			}else {
				// The uid comparison is done as strings. For example, user id "42" and result 42
				// is a win: the AI loses 300 points, and a rock (1) is answered with scissors (2).
				if(app.getUserID().equals(result+"")){		//我赢
					pkGame.setOtherScore(pkGame.getOtherScore()-300);
					if(myResult == 1){
						pkGame.setOtherResult(2);
					}else if(myResult == 2){
						pkGame.setOtherResult(3);
					}else if(myResult == 3){
						pkGame.setOtherResult(1);
					}
				}else {			//我输
					// On a loss, the AI gains 500 and is given the throw that beats mine: rock
					// gets paper, scissors gets rock, paper gets scissors.
					pkGame.setOtherScore(pkGame.getOtherScore()+500);
					if(myResult == 1){
						pkGame.setOtherResult(3);
					}else if(myResult == 2){
						pkGame.setOtherResult(1);
					}else if(myResult == 3){
						pkGame.setOtherResult(2);
					}
				}
			}
		}else {
			// A human opponent gets message type 1 carrying my throw and my new score, and their
			// throw stays 0 until it arrives.
			sendPkChat(1, myResult, app.getScore());			//发送PK聊天信息
		}
		// Redraws without the entry animation, so playResultAnimation picks the wait or result
		// state from the updated throws.
		showPkInfo(false);
	}
	/** 
	 * 同意了pk,我出了拳
	 * @param myResult		我的出拳结果
	 * @param result		胜者uid
	 * @param pkDiff		对方积分变化
	 * @param score			积分	
	 */
	public void AgreePkSuccess(int myResult, int result, int pkDiff, int score) {
		app.setScore(score);
		pkGame.setMyResult(myResult);
		pkGame.setWinnerUid(result);			//只设置winnerUid，不设置otherResult
		// My win sends type 4. Otherwise the opponent's score changes by pkDiff, and equal throws
		// send type 6 (draw) while anything else sends type 5.
		if(app.getUserID().equals(result+"")){		//我赢了
			sendPkChat(4, myResult, score);
		}else {										//我没赢
			pkGame.setOtherScore(pkGame.getOtherScore()+pkDiff);
			if(pkGame.getOtherResult() == myResult){
				sendPkChat(6, myResult, score);
			}else {
				sendPkChat(5, myResult, score);
			}
		}
		// otherResult was set before this call, so both codes are non-zero here and the full
		// result animation plays.
		showPkInfo(false);
	}
    /**
     * <p>Description:生成并发送pk消息</p>
     * @param method pk消息类型
     * @param result 我的出拳结果
     * @param score  分数
     */
	private void sendPkChat(int method, int result,int score) {
    	MessageBody sbody = new MessageBody();
		// Every PK message body uses info type 17 and carries the current PK id, so it must be
		// called after pkGame holds that id.
		sbody.setInfoType(17);
		sbody.setId(pkGame.getPKId());
		sbody.setMethod(method);
		// Type 1 carries score and throw and no text; types 2 to 6 carry only a text naming the
		// current user. Any other type sends an empty body.
		if(method == 1){		//正常发起和同意PK
			sbody.setScore(score);
			sbody.setOtherresult(result);
		}else if (method == 2) {		//放弃PK
			sbody.setText(app.getNickName()+"放弃了和你的PK");
		}else if (method == 3) {		//拒绝PK
			sbody.setText(app.getNickName()+"拒绝了你的PK邀请");
		}else if (method == 4) {		//我赢
			sbody.setText("你赢的了和"+app.getNickName()+"的PK");
		}else if (method == 5) {		//输
			sbody.setText(app.getNickName()+"赢的了这次PK");
		}else if (method == 6) {		//平局
			sbody.setText(app.getNickName()+"与你不分伯仲");
		}
		ChatMessage newMsg = new ChatMessage();
		// A new message and session are built on every call, with both send and receive times
		// stamped now.
		newMsg.setPromptType(2);
		newMsg.setPlat(0);
		newMsg.setSendTime(DateUtils.getNowAllFormat());
		newMsg.setRevId(pkGame.getOtherUid()+"");
		newMsg.setSendId(app.getUserID());
		newMsg.setBody(sbody);
		
		ChatSession todayChat = new ChatSession();
		todayChat.setOtherJid(pkGame.getOtherJid());
		todayChat.setOtherUid(pkGame.getOtherUid());
		todayChat.setNickName(pkGame.getOtherName());
		todayChat.setHeadUrl(pkGame.getOtherHeader());
		todayChat.setPkId(pkGame.getPKId());		//pk的id
		// The session records the message type as the PK state and is marked read locally before
		// sending.
		todayChat.setPkState(sbody.getMethod());		//pk状态
		todayChat.setChatBody(sbody.toString());
		todayChat.setReadState(1);		//已读状态
		todayChat.setType(2);
		todayChat.setSendTime(DateUtils.getNowAllFormat());
		todayChat.setReceiveTime(DateUtils.getNowAllFormat());
		todayChat.setLocalPath(sbody.getVoicePath());
		todayChat.setUpState(0);
		// Sends to the opponent's XMPP id with both the session record and the message.
		app.getXmpp().sendMsg(pkGame.getOtherJid(),todayChat, newMsg);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
