/*
 * Runs a screen where the user spends a small or big ticket to lift a cow image to the top of the
 * screen for a wish, then reports the outcome. onCreate restores fields from a saved Bundle or the
 * launching Intent, wires the views, and plays the intro animations. onResume starts a background
 * HandlerThread that runs a CowAnimRunnable built with callbackHandler, and moveCow, reached from
 * outside through the static callMoveCow, moves the cow by a period value. The start button arms a
 * round through resetBlow, and once the cow's top margin reaches zero, sendBlow fires once per
 * round. showTime and showResult reuse one ControlDialog, and successSupport spends the ticket and
 * returns the outcome to the caller.
 */
package com.milanix.itime.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.request.BlowTimeTask;
import com.milanix.itime.message.trade.ExchangeMessage;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.CowAnimRunnable;

public class BlowActivity extends Activity implements OnClickListener{
	
	Context context;
	BaseApplication app;
	
	private RelativeLayout explainLayout;
	/** 动画质点 */
	private TextView imgTxt1;
	private TextView imgTxt2;
	private TextView imgTxt3;
	private TextView imgTxt4;
	
	private ImageView smallButton;
	private ImageView bigButton;
	
	/** 开始吹牛 */
	private Button beginButton;
	/** 箭头 */
	ImageView arrowImage;
	/** 吹牛提示 */
	TextView remindTxt;
	/** 显示牛的动画 */
	private ImageView cowImage;
	/**
	 * Top margin of the cow in pixels; it starts at 5/7 of the screen height, shrinks as the cow
	 * rises, and a value of zero or less ends the round.
	 */
	private int cowMarginTop;
	/** 窗口宽/高 */
	private DisplayMetrics metrics;
	
	int step;
	/** 吹牛对话框 */
	ControlDialog dialog;
	/**
	 * When 2, the result is already known from the extras, so sendBlow shows it with showResult
	 * instead of sending a request, and the start button works without tickets.
	 */
	private int type;
	/** 成功助力的分钟数 */
	private int supportPrice;
	/** 还差的分钟数 */
	int leftPrice;
	private String percent;
	String goodsUrl;
	/**
	 * 1 selects the small ticket and 2 the big one; it decides which app counter successSupport
	 * decrements.
	 */
	private int ticketType;
	WishDetail iWant;
	
	Handler workHandler = null;
	CowAnimRunnable cowRunnable = null;
	/** 是否正在等待游戏结束 */
	boolean pending = false;
	/** 吹牛使用的力量 */
	int power = 0;
	/** 是否已注册 */
	private int isRegist =0;
	/** 是否已用小票吹过 */
	private boolean smallBlowed = true;
	/** 吹牛目的 */
	int iwantId = 0;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys here must match those read back in restoreState, including "isSmallBlowed" for
		// smallBlowed.
		outState.putInt("type", type);
		outState.putInt("isRegist", isRegist);
		outState.putInt("supportPrice", supportPrice);
		outState.putInt("leftPrice", leftPrice);
		outState.putString("percent", percent);
		outState.putString("goodsUrl", goodsUrl);
		outState.putInt("iwantId", iwantId);
		outState.putSerializable("iWant", iWant);
		outState.putInt("ticketType", ticketType);
		outState.putBoolean("isSmallBlowed", smallBlowed);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blow);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Must run before the two animation calls, because it is what looks up the views they
		// animate.
		restoreState(savedInstanceState);
		startTextAnimations();
		startArrowAnimation();
	}
	
	/**
	 * 恢复层级记录的状态
	 */
	private void restoreState(Bundle state){
		// A saved Bundle wins over the Intent, so values after recreation come from
		// onSaveInstanceState rather than the original launch extras.
		if(state!=null){
			iwantId = state.getInt("iwantId", 0);
			iWant = (WishDetail) state.getSerializable("iWant");
			type  = state.getInt("type", 0);
			isRegist = state.getInt("isRegist");
			supportPrice = state.getInt("supportPrice", 0);
			leftPrice = state.getInt("leftPrice", 0);
			percent = state.getString("percent");
			goodsUrl = state.getString("goodsUrl");
			ticketType = state.getInt("ticketType");
			smallBlowed = state.getBoolean("isSmallBlowed");
		}else if(getIntent()==null||getIntent().getExtras()==null){
			
		}else{
			iwantId = getIntent().getExtras().getInt("iwantId",0);
			iWant = (WishDetail) getIntent().getExtras().getSerializable("iWant");
			type = getIntent().getExtras().getInt("type",0);
			isRegist = getIntent().getExtras().getInt("isRegist");
			supportPrice = getIntent().getExtras().getInt("supportPrice",0);
			leftPrice = getIntent().getExtras().getInt("leftPrice", 0);
			percent = getIntent().getExtras().getString("percent");
			goodsUrl = getIntent().getExtras().getString("goodsUrl");
			smallBlowed = getIntent().getExtras().getBoolean("isSmallBlowed");
		}
		// A WishDetail, when present, overrides iwantId and smallBlowed from either source;
		// smallBlowed becomes true only when its sys blow state is 1.
		if(iWant!=null){
			iwantId = iWant.getIwantId();
			smallBlowed = iWant.getSysBlowState() ==1;
		}
		
		explainLayout = (RelativeLayout) this.findViewById(R.id.rl_explain);
		/** 动画质点 */
		imgTxt1 = (TextView) this.findViewById(R.id.img_txt1);
		imgTxt2 = (TextView) this.findViewById(R.id.img_txt2);
		imgTxt3 = (TextView) this.findViewById(R.id.img_txt3);
		imgTxt4 = (TextView) this.findViewById(R.id.img_txt4);
		
		smallButton = (ImageView) this.findViewById(R.id.img_btn_small);
		bigButton = (ImageView) this.findViewById(R.id.img_btn_big);
		/** 开始点击 */
		beginButton = (Button) this.findViewById(R.id.btn_begin_blow);
		beginButton.setOnClickListener(this);
		/** 箭头 */
		arrowImage = (ImageView) this.findViewById(R.id.img_jiantou);
		/** 吹牛提示 */
		remindTxt  = (TextView) this.findViewById(R.id.txt_remind);
		/** 初始化CowAnimation */
		cowImage = (ImageView) this.findViewById(R.id.img_cow);
		cowImage.setImageResource(R.anim.anim_init_cow);
		((AnimationDrawable)cowImage.getDrawable()).start();
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cowImage
				.getLayoutParams();
		// Example: with a 1750 px screen the cow starts 1250 px from the top, the same value
		// resetBlow uses as the round's start.
		param.setMargins(0, metrics.heightPixels * 5 / 7, 0, 0);
		cowImage.setLayoutParams(param);
		cowImage.setVisibility(View.VISIBLE);
		dialog = new ControlDialog(context,R.style.DialogFinish,0.8,-1);
		dialog.setBackgroud(R.drawable.dialog_orange_bg);
		dialog.setSureColor(R.drawable.txt_dialog_sure_orange);
		
		smallButton.setOnClickListener(this);
		bigButton.setOnClickListener(this);
		// The selection defaults to the small ticket when the app holds any small tickets,
		// otherwise to the big one.
		if(app.getSmallTicket()<=0){
			ticketType = 2;
			smallButton.setImageResource(R.drawable.blow_small_unchech);
			bigButton.setImageResource(R.drawable.blow_big_cheched);
		}else{
			ticketType = 1;
			smallButton.setImageResource(R.drawable.blow_small_cheched);
			bigButton.setImageResource(R.drawable.blow_big_unchech);
		}
	}
	private void startTextAnimations(){
		// The views are not laid out yet in onCreate, so the text is measured with UNSPECIFIED
		// specs to get a usable height for the slide distances.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		imgTxt1.measure(w, h);
		int height = imgTxt1.getMeasuredHeight();
		
		// 质点移动动画1
		TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, height*2, 0);

		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
		AnimationSet animationSet1 = new AnimationSet(true);
		animationSet1.addAnimation(translateAnimation1);
		animationSet1.addAnimation(alphaAnimation1);
		animationSet1.setDuration(500);
		animationSet1.setStartOffset(800);
		animationSet1.setFillAfter(true);

		// 质点移动动画2
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, (int)(height*2.5), 0);

		AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
		AnimationSet animationSet2 = new AnimationSet(true);
		animationSet2.addAnimation(translateAnimation2);
		animationSet2.addAnimation(alphaAnimation2);
		animationSet2.setDuration(500);
		animationSet2.setStartOffset(700);
		animationSet2.setFillAfter(true);
		
		// 质点移动动画3
		TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, height*3, 0);

		AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
		AnimationSet animationSet3 = new AnimationSet(true);
		animationSet3.addAnimation(translateAnimation3);
		animationSet3.addAnimation(alphaAnimation3);
		animationSet3.setDuration(500);
		animationSet3.setStartOffset(600);
		animationSet3.setFillAfter(true);
		
		// 质点移动动画4
		TranslateAnimation translateAnimation4 = new TranslateAnimation(0, 0, (int)(height*3.5), 0);

		AlphaAnimation alphaAnimation4 = new AlphaAnimation(0, 1);
		AnimationSet animationSet4 = new AnimationSet(true);
		animationSet4.addAnimation(translateAnimation4);
		animationSet4.addAnimation(alphaAnimation4);
		animationSet4.setDuration(500);
		animationSet4.setStartOffset(500);
		animationSet4.setFillAfter(true);
		
		// The four texts slide up from 2, 2.5, 3 and 3.5 text heights below while fading in;
		// offsets of 800 down to 500 ms make imgTxt4 start first and imgTxt1 last, and fill-after
		// keeps them in place.
		imgTxt1.startAnimation(animationSet1);
		imgTxt2.startAnimation(animationSet2);
		imgTxt3.startAnimation(animationSet3);
		imgTxt4.startAnimation(animationSet4);
	}
	
	/**
	 * 开始箭头动画
	 */
	private void startArrowAnimation(){
		// The arrow slides in from a full screen height below over 600 ms, and the second
		// animation then lifts it 100 px after a 300 ms delay.
		TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0,
				metrics.heightPixels , 0);
		translateAnimation1.setDuration(600);
		translateAnimation1.setFillAfter(true);

		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0,
				-100);
		translateAnimation2.setDuration(600);
		translateAnimation2.setStartOffset(300);
		translateAnimation2.setFillAfter(true);
		
		arrowImage.startAnimation(translateAnimation1);
		// Each listener is handed the other animation rather than its own.
		translateAnimation1.setAnimationListener(new FirstAnimListener(this,translateAnimation2));
		translateAnimation2.setAnimationListener(new SecondAnimListener(this, translateAnimation1));
	}
	
	/**
	 * Arms a round: pending lets sendBlow fire once, and the cow's margin and power return to
	 * their starting values.
	 */
	final void resetBlow(){
		step = 0;
		pending = true;
		cowMarginTop = metrics.heightPixels * 5 / 7;
		power = 0;
	}
	private void sendBlow() {
		// Clearing pending first means further moveCow calls at the top do nothing until resetBlow
		// arms another round.
		if (pending == true) {
			pending = false;
			if(type==2){
				showResult();
				return;
			}
			//输入吹牛力量
			StringBuilder sb = new StringBuilder();
			// Request text is "8003,wish id,power doubled,ticket type"; for example, wish 12,
			// power 5 and the big ticket give "8003,12,10,2".
			sb.append("8003,").append(iwantId).append(",").append(power*2).append(",").append(ticketType);
			new BlowTimeTask(context).execute(sb.toString());
		}
	}
	public void showTime(String time, String result, String owner) {
		// num defaults to 2; any exception in the division keeps it, such as a null wish, a
		// non-numeric time or a zero time. Example: total 120, support 20 and time 25 give 4,
		// while time 100 gives 1, which is raised to 2.
		int num = 2;
		try{
			num = (int) ( (iWant.getTotalPrice() - iWant.getSupportPrice())/Integer.parseInt(time));
			if(num<=1){
				num = 2;
			}
		}catch(Exception e){
			
		}
		dialog.isShowImg(true);
		dialog.setMutiListner();
		// The dialog is shared, so the dismiss listener that showResult installs is cleared here.
		dialog.setOnDismissListener(null);
		dialog.setTitle("帮"+iWant.getUserName()+"吹牛");
		dialog.setCancelText("再吹一次");
		dialog.setOkText("提交");
		dialog.setMultiTxt("这家伙如果有"+num+"个像你这么牛的朋友，早就把牛吹上天了~","");
		dialog.setMsg("你也是蛮拼的，帮他吹了 <font color='#ef3c4d'>" + time
				+ "</font> 分钟的牛，打败了"+owner+"的人");
		dialog.setOkListner(new BlowSendNoteListener(this, time, result));
		dialog.setCancleListner(new BlowRefreshListener(this));
		
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	/** 显示吹牛结果 */
	private void showResult() {
		dialog.setTitle("成功吹了 <font color='#ef3c4d'>" + supportPrice
				+ "</font> 分钟");
		String msg;
		String button;
		// A positive leftPrice means the box still needs minutes, so the button asks friends for
		// help; otherwise it offers to show off the full box.
		if(leftPrice > 0){
			msg = "你一口气打败了 <font color='#ef3c4d'>" + percent
					+ "</font> 的人！<br>还差 <font color='#ef3c4d'>" + leftPrice
					+ "</font> 分钟，就可以把盒子领回家了，快找小伙伴们一起吹牛吧~";
			button="找朋友帮忙";
		}else{
			msg = "一口气就把盒子吹满了，打败了 <font color='#ef3c4d'>"
					+ percent + "</font> 的人!快向你的小伙伴们炫耀吧~";
			button = "向朋友炫耀";
		}

		dialog.setMsg(msg);
		dialog.setSureColor(R.drawable.txt_dialog_sure_orange);
		dialog.setOkText(button);
		dialog.setCancelText("随便逛逛");

		dialog.setOkListner(new BlowShareListener(this));
		
		dialog.setOnDismissListener(new BlowDismissListener(this));
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	/**
	 * 成功助力之后返回
	 * @param req
	 * @param pid
	 */
	public void successSupport(ExchangeMessage req, int pid){
		// Spends one ticket of the selected kind from the app-wide counters before handing the
		// request, pid and ticket type back to the caller with RESULT_OK.
		if(ticketType == 1){
			app.setSmallTicket(app.getSmallTicket()-1);
		}else if(ticketType == 2){
			app.setBigTicket(app.getBigTicket()-1);
		}
		
		Intent i = new Intent();
		i.putExtra("req", req);
		i.putExtra("pid", pid);
		i.putExtra("ticketType", ticketType);
		this.setResult(RESULT_OK, i);
		finish();
	}
	/** 供回调 Handler 移动牛 */
	static void callMoveCow(BlowActivity activity, int period){
		// Static entry point so code outside this class can drive the private moveCow.
		activity.moveCow(period);
	}
	/**
	 * 移动牛动画
	 * @param period
	 */
	private void moveCow(int period){
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cowImage
				.getLayoutParams();
		// The margin is applied before it is updated, so each call shows the position computed by
		// the previous call.
		param.setMargins(0, cowMarginTop, 0, 0);
		cowImage.setLayoutParams(param);
		cowImage.setVisibility(View.VISIBLE);
		// At the top the cow is hidden and the round is sent; because the margin stays at or below
		// zero, later calls keep landing here until resetBlow.
		if(cowMarginTop<=0){
			//到顶了
			cowImage.setVisibility(View.INVISIBLE);
			sendBlow();
			return ;
		}
		// period 不超过30 每次下移屏幕高度的1/50
		// 31-32 每次上移屏幕高度的1/25
		// 33-36 每次上移1/20
		// 37及以上 每次上移1/15
		if (period <= 30) {
			//未到下限时才下移
			if(cowMarginTop < (metrics.heightPixels*5/7 - metrics.heightPixels/50)){
				// Drops by 1/50 of the screen only while that step stays above the starting line.
				// Example: at 1750 px the start is 1250, and 1250 is not below 1215, so the cow
				// does not sink below its start.
				cowMarginTop += metrics.heightPixels / 50;
			}
			
		} else if (period <= 32) {
			cowMarginTop -= metrics.heightPixels / 25;
		} else if (period <= 36) {
			cowMarginTop -= metrics.heightPixels / 20;
		} else {
			// Example: at 1750 px each fast step rises 116 px, so from 1250 the margin passes zero
			// after 11 such steps.
			cowMarginTop -= metrics.heightPixels / 15;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 停止吹牛状态
		cowRunnable.IsRun(false);
		workHandler.removeCallbacks(cowRunnable);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The thread and runnable are created once and reused across resumes; onDestroy is what
		// tears them down.
		if (workHandler == null) {
			HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
			workHandler = new Handler(handlerThread.getLooper());
		}
		if (cowRunnable == null) {
			cowRunnable = new CowAnimRunnable(callbackHandler);
		}
		workHandler.post(cowRunnable);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cowRunnable != null) {
			cowRunnable.IsRecycle();
			cowRunnable = null;
		}
		if (workHandler != null) {
			// Quitting the looper ends the HandlerThread's loop so the worker thread does not
			// outlive the activity.
			workHandler.getLooper().quit();
			workHandler = null;
		}
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_small:
			ticketType = 1;
			smallButton.setImageResource(R.drawable.blow_small_cheched);
			bigButton.setImageResource(R.drawable.blow_big_unchech);
			break;
		case R.id.img_btn_big:
			ticketType = 2;
			smallButton.setImageResource(R.drawable.blow_small_unchech);
			bigButton.setImageResource(R.drawable.blow_big_cheched);
			break;
		case R.id.btn_begin_blow:
			// Starting is allowed with an unused small ticket the user still holds, or with any
			// big ticket, or always when type is 2; otherwise a dialog explains how to get the
			// missing ticket.
			if((ticketType == 1 && app.getSmallTicket()>0 && !smallBlowed) || (ticketType == 2 && app.getBigTicket()>0) || type==2){
				arrowImage.clearAnimation();
				imgTxt1.clearAnimation();
				imgTxt2.clearAnimation();
				imgTxt3.clearAnimation();
				imgTxt4.clearAnimation();
				// The intro animations and explanation are removed only when a round actually
				// starts.
				explainLayout.setVisibility(View.GONE);
				resetBlow();
			}else{
				// The big-ticket dialog offers buying or exchanging, while the small-ticket one
				// offers only a single exchange button.
				if(ticketType ==2){
					dialog.setTitle("您的吹牛大票已用完");
					dialog.setMsg("说明：<br/>1.吹牛大票可以给盒子随意吹<br/>2.可以在赛场中使用游戏积分兑换<br/>3.可以在吹牛资本中直接购买");
					dialog.setOkText("购买");
					dialog.setCancelText("积分兑换");
					dialog.setOkListner(new BlowWalletListener(this));
					dialog.setCancleListner(new BlowPkListener(this));
				}else{
					dialog.setTitle("您的吹牛小票已用完");
					dialog.setMsg("说明：<br/>1.吹牛小票只能给一个盒子一天吹一次<br/>2.可以在赛场中使用游戏积分兑换<br/>3.系统每天免费赠送");
					dialog.setLongText("积分兑换");
					dialog.setLongListner(new BlowPkExchangeListener(this));
				}
				
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A field initializer runs when the instance is built, so the handler already exists when
	 * onResume passes it to CowAnimRunnable.
	 */
	private Handler callbackHandler = new BlowActivityHandler(this);
}
