/*
 * Lists the users the current user follows, loaded page by page through FollowListTask into
 * modelList and shown by AttendAdapter in a load-more list. getList advances page before each
 * request, and updateIWant, setIWantEnd, overIwantRefresh and reduceIwantPage are the public entry
 * points for applying a page, ending paging, hiding the first-load spinner and rolling back a
 * failed page. showOpt stores the tapped user and its row index, then opens a bottom dialog whose
 * buttons route to onClick. From there the user can open a detail, PK game or chat screen, or send
 * an unfollow request. sucNoAttend removes that stored index, so it depends on showOpt having run
 * first.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.adapter3.AttendAdapter;
import com.milanix.itime.asyn.fetch.FollowListTask;
import com.milanix.itime.asyn.request.FollowTask;
import com.milanix.itime.message.friend.FriendMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**	
 * 描述：我关注的人界面
 */
public class AttendActivity extends Activity implements View.OnClickListener {

	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 应用类
	 */
	private BaseApplication app;
	
	/**
	 * Root layout that slides up 50dp when the search screen opens and slides back in
	 * onActivityResult for request 100.
	 */
	private LinearLayout allView;
	/**
	 * 顶部返回布局
	 */
	private LinearLayout headerLeft;
	/**
	 * 标题
	 */
	private TextView headerLeftText;
	/**
	 * 搜索layout
	 */
	private LinearLayout searchLayout;
	/**
	 * 加载数据
	 */
	private LinearLayout loadingLayout;
	/**
	 * 加载动画图片
	 */
	private ImageView loadingBar;
	/**
	 * 加载动画
	 */
	private AnimationDrawable loadingAnimation;
	/**
	 * listVew
	 */
	private CustomListView listView;
	/**
	 * 无数据提示
	 */
	private TextView noDataText;
	
	/**
	 * adapter
	 */
	AttendAdapter adapter;
	

	/**
	 * 操作选择对话框
	 */
	private AlertDialog optionDialog;
	/**
	 * 数据列表
	 */
	private List<ChatUser> modelList = new ArrayList<ChatUser>();

	/**
	 * 临时变量，
	 */
	private ChatUser selectedModel;
	/**
	 * 临时变量
	 */
	private int selectedIndex;
	/**
	 * 页数
	 */
	private int page = 0;

	
	/**
	 * Keeps the paging state, the list contents and the current dialog selection across
	 * recreation. The cast works because modelList starts as an ArrayList, and after a restore it
	 * is whatever list this key held.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("page", page);
		outState.putInt("index", selectedIndex);
		outState.putSerializable("model", selectedModel);
		outState.putSerializable("modelList", (Serializable)modelList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend);
		context = this;
		app=(BaseApplication)context.getApplicationContext();
		app.addClearActivity(this);
		initViews();
		// initData must follow initViews, since it attaches the adapter to listView and starts the
		// first request.
		initData(savedInstanceState);
	}

	/**初始化view
	 * 
	 */
	private void initViews(){
		allView=(LinearLayout)findViewById(R.id.attend_allview);
		headerLeft=(LinearLayout)findViewById(R.id.appheader_left);
		headerLeftText=(TextView)findViewById(R.id.appheader_lefttxt);
		searchLayout=(LinearLayout)findViewById(R.id.attend_search);	
		loadingLayout=(LinearLayout)findViewById(R.id.li_loading);	
		listView=(CustomListView)findViewById(R.id.attend_list);
		noDataText=(TextView)findViewById(R.id.attend_nodata);
		loadingBar=(ImageView)findViewById(R.id.bar);	
		searchLayout.setVisibility(View.VISIBLE);
		headerLeftText.setText("我关注的好友");		
		headerLeft.setOnClickListener(this);
		noDataText.setText("暂无数据");		
		listView.setCanRefresh(false);
		listView.setCanLoadMore(true);
		listView.setDividerHeight(0);		
		bindListeners();
		loadingAnimation=(AnimationDrawable)loadingBar.getDrawable();
		loadingAnimation.start();
		searchLayout.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(Bundle savedInstanceState){
		// After a restore, page holds the last loaded page, so the getList call below asks for the
		// next page and appends it. For example, a saved page 2 restores two pages and requests
		// page 3. Without saved state, page goes from 0 to 1 and the list is replaced.
		if(savedInstanceState!=null){
			selectedIndex=savedInstanceState.getInt("index");
			page=savedInstanceState.getInt("page");
			selectedModel=(ChatUser)savedInstanceState.getSerializable("model");
			modelList=(List<ChatUser>)savedInstanceState.getSerializable("modelList");
		}
		// The adapter gets modelList itself; updateIWant and sucNoAttend change that list and then
		// call update.
		adapter=new AttendAdapter(context, modelList);
		listView.setAdapter(adapter);
		getList();
	}

	/**
	 * 获取关注好友数据
	 */
	public void getList() {	
		// Incremented before the request so the message carries the page being fetched.
		// reduceIwantPage undoes it on failure: if page 3 fails, page returns to 2 and the next
		// load-more asks for 3 again.
		page++;
		FriendMessage message = new FriendMessage(0, page, "", context);
		new FollowListTask(context).execute(message);
	}
	
	/**
	 * 加载失败异常
	 */
	public void reduceIwantPage(){
		page--;
	}
	
	/**
	 * 是否已经最后一页
	 * @param end
	 */
	public void setIWantEnd(boolean end){
		// Reaching the last page turns load-more off, and passing false turns it back on.
		listView.setCanLoadMore(!end);
	}
	/**
	 * 刷新完毕
	 */
	public void overIwantRefresh(){
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// 0 is View.VISIBLE, and the layout is made INVISIBLE at the end, so this fade runs only
		// for the first completed load. The spinner fades out over 1000ms while the list fades in
		// over 300ms after a 300ms delay, and fill-after keeps the final alpha.
		if(loadingLayout.getVisibility()==0){
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setStartOffset(0);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setFillAfter(true);
			AnimationSet animationSet1= new AnimationSet(true);
			AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
			alphaAnimation1.setDuration(300);
			alphaAnimation1.setStartOffset(300);
			animationSet1.addAnimation(alphaAnimation1);
			animationSet1.setFillAfter(true);
			loadingLayout.startAnimation(animationSet);
			listView.startAnimation(animationSet1);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	

	/**更新
	 * @param list
	 */
	public void updateIWant(List<ChatUser> list){
		// Page 1 replaces the list and later pages append. An empty first page leaves the list
		// empty and shows the no-data text.
		if(page==1){
			modelList.clear();
		}
		modelList.addAll(list);
		adapter.update(modelList);	
		if(modelList.size()==0){
			noDataText.setVisibility(View.VISIBLE);
		}else{
			noDataText.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 绑定监听
	 */
	private void bindListeners(){
		listView.setOnLoadListener(new AttendLoadMoreListener(this));
		listView.setOnItemClickListener(new AttendItemClickListener(this));
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.attend_search:
			// Shifts the whole screen up 50dp, converted to pixels, before opening the search
			// screen with request code 100; onActivityResult uses that code to slide it back.
			TranslateAnimation animation=new TranslateAnimation(0, 0,0, -DensityUtil.dip2px(context, 50));
			animation.setFillAfter(true);
			animation.setDuration(500);
			allView.startAnimation(animation);
			startActivityForResult(new Intent(context,AddFriendMainActivity.class).putExtra("type", 1), 100);
			break;
		// This option only gets a listener when the selected user's wantId is positive, so the id
		// passed here is above zero.
		case R.id.takephoto_txt1://帮忙吹牛
			Intent intent1=new Intent(context,IWantDetailActivity.class);
			intent1.putExtra("iwantId", selectedModel.getWantId());
			startActivity(intent1);
			optionDialog.dismiss();
			break;
		case R.id.takephoto_txt2://跟他Pk
			optionDialog.dismiss();
			PkGameResult pkModel=new PkGameResult();
			pkModel.setOtherUid(selectedModel.getUid());//用户id
			pkModel.setOtherJid(selectedModel.getJid());
			pkModel.setOtherHeader(selectedModel.getHeader());//头像
			pkModel.setOtherName(selectedModel.getName());//昵称
			pkModel.setOtherSex(selectedModel.getSex());//性别
			pkModel.setOtherScore(selectedModel.getScore());//分数
			Intent intent2=new Intent(context,GameVSActivity.class);
			intent2.putExtra("pkGame", pkModel);
			startActivity(intent2);
			break;
		case R.id.takephoto_txt3://与他聊聊
			Intent intent3=new Intent(context,ChatActivity.class);
			ChatSession session=new ChatSession();
			session.setOtherUid(selectedModel.getUid());
			session.setOtherJid(selectedModel.getJid());
			session.setSex(selectedModel.getSex());
			session.setHeadUrl(selectedModel.getHeader());
			session.setNickName(selectedModel.getName());
			intent3.putExtra("chatUser", session);
			startActivity(intent3);
			optionDialog.dismiss();
			break;
		case R.id.takephoto_txt4://取消关注
			// Only sends the request; the row stays in the list until sucNoAttend removes it by
			// selectedIndex.
			new FollowTask(context,2).execute(new String[]{"2007,"+selectedModel.getUid()});
			optionDialog.dismiss();
			break;
		case R.id.takephoto_txt5://取消
			optionDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消关注成功
	 */
	public void sucNoAttend(){
		// Uses the index stored by showOpt, so the list must not have been reloaded or reordered
		// since the dialog opened. Otherwise a different row is removed, or the index can fall
		// outside the list.
		modelList.remove(selectedIndex);
		adapter.update(modelList);
		if(modelList.size()==0){
			noDataText.setVisibility(View.VISIBLE);
		}else{
			noDataText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示操作选择框
	 * @param model 
	 * @param index
	 */
	public void showOpt(ChatUser model,int index) {
		// Stored for onClick and sucNoAttend, which act on this user after the dialog has closed.
		this.selectedModel = model;
		this.selectedIndex=index;
		//如果dialog创建了，直接显示
		if (this.optionDialog == null) {
			//没有创建则新建一个
			this.optionDialog = new AlertDialog.Builder(context).create();
			//获取window对象，改变弹出框的样式
			Window window = this.optionDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
			this.optionDialog.setCanceledOnTouchOutside(true);
			// The width is set after show, at 95% of the display width; on a 1080 px display that
			// is 1026 px.
			this.optionDialog.show();
			Display dis = window.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = (int) (dis.getWidth() * 0.95);
			window.setAttributes(params);
		} else {
			//如果发现创建成功了，直接显示dialog
			this.optionDialog.show();
		}
		// A fresh content view is inflated on each call, so the labels, the disabled first option
		// and the listeners match the user just selected, while the dialog window itself is
		// reused.
		View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_takephoto, null);
		TextView txt1 = (TextView) view.findViewById(R.id.takephoto_txt1);
		TextView txt2 = (TextView) view.findViewById(R.id.takephoto_txt2);
		TextView txt3 = (TextView) view.findViewById(R.id.takephoto_txt3);
		TextView txt4 = (TextView) view.findViewById(R.id.takephoto_txt4);
		TextView txt5 = (TextView) view.findViewById(R.id.takephoto_txt5);
		txt1.setText("帮忙吹牛");
		txt2.setText("跟他Pk");
		txt3.setText("与他聊聊");
		txt4.setText("取消关注");
		txt5.setText("取消");
		txt1.setVisibility(View.VISIBLE);
		txt2.setVisibility(View.VISIBLE);
		txt3.setVisibility(View.VISIBLE);
		txt4.setVisibility(View.VISIBLE);
		txt5.setVisibility(View.VISIBLE);
		// Without a wantId the first option is greyed and gets no listener, so tapping it does
		// nothing.
		if(selectedModel.getWantId()<=0){
			txt1.setTextColor(getResources().getColor(R.color.lightgray));
		}else{
			txt1.setOnClickListener(this);
		}
		txt2.setOnClickListener(this);
		txt3.setOnClickListener(this);
		txt4.setOnClickListener(this);
		txt5.setOnClickListener(this);	
		this.optionDialog.setContentView(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Slides the screen back down from -50dp for request 100 whatever the result code.
		if(requestCode==100){
			TranslateAnimation animation=new TranslateAnimation(0, 0,-DensityUtil.dip2px(context, 50),0);
			animation.setFillAfter(true);
			animation.setDuration(500);
			allView.startAnimation(animation);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking for the analytics library; onPause ends the same page name.
		MobclickAgent.onPageStart("AttendActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AttendActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and released only if it is showing.
		if (this.optionDialog != null&&this.optionDialog.isShowing()) {
			this.optionDialog.dismiss();
			this.optionDialog=null;
		}
	}
	
}
