/*
 * Shows one dynamic post and its paged comment list, and lets the user comment, reply to a
 * comment, like or unlike the post, and report, delete or share it through a popup menu. State is
 * shared in fields: the post, the comments list (the same list the adapter is built on), the page
 * counter and the current reply target (toPid, toUid, toJid, toName). Work starts in onCreate,
 * which runs initViews and then initData; initData restores or reads state and starts the post and
 * first-page loads. DynamicDetailTask, LoadDynamicTask, ReplyTask and DynamicActionTask are built
 * with this activity as context. Public methods such as updateComment, updateDynamic,
 * refreshReChat, successZan, deleteSuccess, reducePage, setEnd and overOnComplet apply results to
 * that shared state and refresh the adapter.
 */
package com.milanix.itime.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter.DynamicDetailAdapter;
import com.milanix.itime.asyn.task.DynamicActionTask;
import com.milanix.itime.asyn.task.DynamicDetailTask;
import com.milanix.itime.asyn.task.LoadDynamicTask;
import com.milanix.itime.asyn.task.ReplyTask;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.shop.BlowRecord;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.itime.request.post.PostReplyRequest;
import com.milanix.itime.request.post.PostTypeRequest;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.CustomListView;
import com.milanix.itime.view.TakePhotoPopup;
import com.milanix.lib.emojicon.EmojiconGridFragment;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicDetailActivity extends FragmentActivity implements View.OnClickListener, TakePhotoPopup.OnBtnClickListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener{
	private CustomListView listView;
	private LinearLayout loadingLayout,backLayout;
	private ImageView loadingImage,moreImage ,supportImage,exchangeImage;
	private AnimationDrawable loadingAnimation;
	private DynamicDetailAdapter commentAdapter;
	private TextView noDataText,supportText, exchangeText,titleText;
	private LinearLayout supportLayout,exchangeLayout;
	private View sper2View,popFlag;
	/**
	 * When page 1 arrives, index 0 is filled with an empty BlowRecord, so real comments start at
	 * index 1. New comments are inserted there, and a size of 1 means the post has no comments.
	 */
	private List<BlowRecord> comments = new ArrayList<BlowRecord>();
	// 当前页数
	private int page = 0;
	DynamicPost dynamic;
	private int postId;
	Button faceButton,replyButton;
	private TakePhotoPopup morePopup;
	private RelativeLayout  replyLayout;
	EditText replyEdit;
	View emojiconsView;
	
	/**
	 * Reply target for the next send. A toPid of 0 means a top-level comment on the post; a
	 * non-zero toPid is the id of the comment being answered. All four fields are reset after each
	 * reply is applied.
	 */
	private int toPid = 0;
	private int toUid = 0;
	private String toJid ="";
	private String toName = "";
	/**
	 * Positions used by deleteSuccess: floorIndex picks an entry in comments, and a negative
	 * secondIndex means the whole entry is removed rather than one of its replies.
	 */
	private int floorIndex;
	private int secondIndex;
	 BaseApplication app;
	 Context context;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Must be called before deleteSuccess so the right entry is removed.
	 */
	public void setFloorIndex(int floorIndex){
		this.floorIndex = floorIndex;
	}
	
	public void setSecondIndex(int secondIndex){
		this.secondIndex =secondIndex;
	}
	/**
	 * Saves the post, comments, paging and reply target so initData can restore them. floorIndex
	 * and secondIndex are not saved. The Serializable cast holds for the ArrayList the field is
	 * created with.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("dynamic", dynamic);
		outState.putSerializable("comments", (Serializable) comments);
		outState.putInt("postId", postId);
		outState.putInt("page", page);
		outState.putInt("toPid", toPid);
		outState.putInt("toUid", toUid);
		outState.putString("toJid", toJid);
		outState.putString("toName", toName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * initViews must run first because initData writes into the views it looks up and attaches the
	 * adapter to listView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwantdetail);
		initViews();
		initData(savedInstanceState);
	}
	/**
	 * 
	 * <p>
	 * Title: initData
	 * </p>
	 * <p>
	 * Description:初始化数据
	 * </p>
	 * 
	 */
	private void initData(Bundle savedInstanceState) {
		 // context is used by every later toast, dialog and task, so it must be set before the
		 // loads at the end of this method.
		 context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A restored bundle wins over the intent, so the page count and a half-typed reply target
		// survive recreation.
		if(savedInstanceState!=null){
			dynamic =(DynamicPost) savedInstanceState.getSerializable("dynamic");
			comments =( List<BlowRecord>) savedInstanceState.getSerializable("comments");
			postId = savedInstanceState.getInt("postId");
			page = savedInstanceState.getInt("page");
			toPid = savedInstanceState.getInt("toPid");
			toUid = savedInstanceState.getInt("toUid");
			toJid = savedInstanceState.getString("toJid");
			toName = savedInstanceState.getString("toName");
		}else{
			if (getIntent() != null) {
				postId = getIntent().getIntExtra("postId", 0);
				dynamic = (DynamicPost) getIntent().getSerializableExtra("dynamic");
				// When the intent carries the full post, its id replaces any separate postId
				// extra.
				if(dynamic!=null){
					postId = dynamic.getId();
				}
			}
			toUid = 0;
			toPid = 0;
			toName = "";
			toJid ="";
		}
		supportImage.setImageResource(R.drawable.img_item_comment);
		exchangeImage.setImageResource(R.drawable.img_item_zan_normal);
		supportText.setText("评论");
		exchangeText.setText("赞");
		supportText.setTextSize(1, 15.0f);
		exchangeText.setTextSize(1, 15.0f);
		// Only an isZan value of 1 shows the liked icon and colour; any other value, or no post
		// yet, shows the normal state.
		if(dynamic!=null&&dynamic.getIsZan() ==1){
			exchangeImage.setImageResource(R.drawable.img_item_zan_press);
			exchangeText.setTextColor(context.getResources().getColor(R.color.orage));
		}else{
			exchangeImage.setImageResource(R.drawable.img_item_zan_normal);
			exchangeText.setTextColor(context.getResources().getColor(R.color.lightgray));
		}
		titleText.setText("详情");
		noDataText.setText("加载失败");
		moreImage.setVisibility(View.VISIBLE);
		moreImage.setImageResource(R.drawable.img_title_more);
		// The adapter is handed the same list object, and later changes to comments are pushed to
		// it through update.
		commentAdapter = new DynamicDetailAdapter(context, comments);
		if(dynamic!=null){
			commentAdapter.setDynamic(dynamic);
		}
		listView.setAdapter(commentAdapter);
		// loadComments increments page before requesting, so a fresh screen asks for page 1 and a
		// restored one asks for the page after the saved count.
		this.loadDynamic();
		this.loadComments();
		
	
	}
	
	

	/**
	 * 
	 * <p>
	 * Title: initViews
	 * </p>
	 * <p>
	 * 加载控件
	 * </p>
	 */
	private void initViews() {
		// Looks up every view, sets the initial visibility and click and load-more listeners, and
		// starts the loading spinner, which overOnComplet later stops.
		backLayout =(LinearLayout)findViewById(R.id.appheader_left);
		titleText =(TextView) findViewById(R.id.appheader_lefttxt);
		moreImage = (ImageView) findViewById(R.id.appheader_rightimg);
		popFlag =findViewById(R.id.appheader_popflag);
		loadingLayout =(LinearLayout) findViewById(R.id.li_loading);
		listView = (CustomListView) findViewById(R.id.iwantdetail_list);
		loadingImage = (ImageView) findViewById(R.id.bar);
		noDataText = (TextView) findViewById(R.id.iwantdetail_nodata);
		supportLayout = (LinearLayout) findViewById(R.id.btn_support);
		supportImage = (ImageView) findViewById(R.id.btn_support_img);
		supportText = (TextView) findViewById(R.id.btn_support_txt);
		sper2View =findViewById(R.id.btn_sper2);
		exchangeLayout = (LinearLayout) findViewById(R.id.btn_exchang);
		exchangeImage = (ImageView) findViewById(R.id.img_exchang);
		exchangeText = (TextView) findViewById(R.id.txt_exchang);
		replyLayout =(RelativeLayout) findViewById(R.id.rl_reply);
		replyButton =(Button) findViewById(R.id.btn_reply);
		faceButton = (Button)findViewById(R.id.btn_face_img);
		replyEdit = (EditText) findViewById(R.id.edit_reply);
		emojiconsView =findViewById(R.id.wantdetail_select_emojicons);
		emojiconsView.setVisibility(View.GONE);
		supportLayout.setVisibility(View.VISIBLE);
		exchangeLayout.setVisibility(View.VISIBLE);
		sper2View.setVisibility(View.VISIBLE);
		popFlag.setVisibility(View.VISIBLE);
		moreImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		supportLayout.setOnClickListener(this);
		exchangeLayout.setOnClickListener(this);
		replyEdit.setOnFocusChangeListener(new DetailFocusListener(this));
		replyEdit.addTextChangedListener(new DetailTextWatcher(this));
		listView.setCanLoadMore(true);
		listView.setOnLoadListener(new DetailLoadMoreListener(this));
		// The drawable must be an AnimationDrawable or this cast throws; it keeps running until
		// the first overOnComplet call.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.start();
	}

	/**
	 * 
	 * <p>
	 * Title: loadComments
	 * </p>
	 * <p>
	 * 加载评论
	 * </p>
	 */
	final void loadComments() {
		// Without a network the page is not advanced, and overOnComplet is called so the list's
		// refresh and load-more indicators stop.
		if (!NetworkUtil2.isHasNetWork(context)) {
			 ToastUtil.toastGolbalMsg(context,
					 getResources().getString(R.string.app_nonetwork));
			 overOnComplet();
		}else{
			// The counter is advanced before the request; reducePage exists to step it back again.
			page++;
			DynamicDetailTask task = new DynamicDetailTask(context, postId, page);
			task.execute("");
		}
	
	}
	private void loadDynamic(){
		// With no network this does nothing and shows no toast, since loadComments already reports
		// it.
		if(NetworkUtil2.isHasNetWork(context)){
			LoadDynamicTask task = new LoadDynamicTask(context);
			task.execute(postId+"");
		}
	
	}

	/**
	 * Ends the list's refresh and load-more states on every call. The loading swap only happens
	 * while loadingLayout is visible. The loading layout fades from 1 to 0 over 1000 ms, and the
	 * list fades from 0 to 1 over 300 ms after a 300 ms offset. Setting INVISIBLE makes later
	 * calls skip the block.
	 */
	public void overOnComplet() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet aismall = new AnimationSet(true);
			AlphaAnimation smallalpha = new AlphaAnimation(1.0f, 0.0f);
			smallalpha.setDuration(1000);
			smallalpha.setStartOffset(0);
			aismall.addAnimation(smallalpha);
			aismall.setFillAfter(true);

			AnimationSet aismall2 = new AnimationSet(true);
			AlphaAnimation smallalpha2 = new AlphaAnimation(0.0f, 1.0f);
			smallalpha2.setDuration(300);
			smallalpha2.setStartOffset(300);
			aismall2.addAnimation(smallalpha2);
			aismall2.setFillAfter(true);

			loadingLayout.startAnimation(aismall);
			listView.startAnimation(aismall2);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * 
	 * <p>Title: updateComment</p>
	 * <p>Description:向适配器内添加评论</p>
	 * @param comment
	 * @param add
	 */
	public synchronized void updateComment(List<BlowRecord> comment,boolean add){
		if(add){
			comments.addAll(1,comment);
			replyEdit.setText("");
		}else{
			if(page ==1){
				comments.clear();
				comments.add(0,new BlowRecord());
			}
			comments.addAll(comment);
		}
		commentAdapter.update(comments);
		// Size 1 means only the header slot is left, so the empty message is shown instead of a
		// count.
		if(comments.size() ==1){
			noDataText.setVisibility(View.VISIBLE);
			noDataText.setText("暂无评论");
		}else{
			noDataText.setVisibility(View.GONE);
		}
		commentAdapter.setDynamic(dynamic);
		
	}
	/**
	 * 
	 * <p>Title: updateDynamic</p>
	 * <p>Description:更新主题</p>
	 * @param dynamic
	 */
	public void updateDynamic(DynamicPost dynamic){
		// The interaction list and isMore flag of the post already held are copied onto the new
		// object, so a reloaded post keeps them. On the first call there is nothing to copy.
		if(this.dynamic!=null){
			dynamic.setList_interact(this.dynamic.getList_interact());
			dynamic.setIsMore(this.dynamic.getIsMore());
		}
		this.dynamic = dynamic;
		commentAdapter.setDynamic(dynamic);
	}
	
	
		
	public void showListRechat(int toPid,int toUid ,String toJid ,String toName){
		// With no token the user is sent to log in and the reply target is left unchanged.
		if(TextUtils.isEmpty(app.getToken())){
			ToastUtil.goLogin(context);
		}else{
			this.toPid = toPid;
			this.toJid = toJid;
			this.toUid = toUid;
			this.toName = toName;
			// The hint names the person being answered; an empty name gives an empty hint.
			if(!TextUtils.isEmpty(this.toName)){
				showReplyBox("回复"+this.toName);
			}else{
				showReplyBox("");
			}
		}
	}
	
	/**
	 * Makes the input focusable, focuses it and asks the input method to show the keyboard for it.
	 */
	private void showReplyBox(String hint){
		replyLayout.setVisibility(View.VISIBLE);
		replyEdit.setVisibility(View.VISIBLE);
		replyEdit.setFocusable(true);
		replyEdit.setFocusableInTouchMode(true);
		replyEdit.requestFocus();
		replyEdit.setHint(hint);
		inputMethodManager.showSoftInput(replyEdit, 0);
		
	}
	
	/**
	 * Applies a reply the server accepted, using reid as its new id. A non-zero pid appends a
	 * ReplyComment to the matching comment's interaction list. Pid 0 builds a new top-level
	 * BlowRecord at index 1 and raises the post's comment count by one. The user id comes from
	 * Integer.parseInt, so it must be numeric.
	 */
	public void refreshReChat(PostReplyRequest request ,int reid){
		BlowRecord comment = null;
		int index =0;
		if(request.getPid()!=0){
			// Only the first comment whose id equals the pid is updated.
			for (int i = 0; i < comments.size(); i++) {
				if(request.getPid() ==comments.get(i).getId()){
					comment = comments.get(i);
					index = i;
					break;
				}
			}
			List<ReplyComment> replys = comment.getList_interact();
			ReplyComment replyComment = new ReplyComment();
			replyComment.setReid(reid);
			replyComment.setReUid(Integer.parseInt(app.getUserID()));
			replyComment.setReJid(app.getJID());
			replyComment.setReName(app.getNickName());
			replyComment.setToName(this.toName);
			replyComment.setReTime("刚刚");
			replyComment.setReBody(request.getContent());
			replys.add(replyComment);
			comment.setList_interact(replys);
			comments.set(index, comment);
		}else{
			comment = new BlowRecord();
			comment.setId(reid);
			comment.setReUid(Integer.parseInt(app.getUserID()));
			comment.setReJid(app.getJID());
			comment.setReName(app.getNickName());
			comment.setReFace(app.getHeadImage());
			comment.setRebody(request.getContent());
			comment.setReTime("刚刚");
			comment.setList_interact(new ArrayList<ReplyComment>());
			comments.add(1, comment);
			dynamic.setCommentNum(dynamic.getCommentNum()+1);
		}
		
		commentAdapter.update(comments);
		// When the post carries its own interaction list, the same reply is prepended there too,
		// with its parent pid.
		if(dynamic.getList_interact()!=null){
			ReplyComment replyComment = new ReplyComment();
			replyComment.setReid(reid);
			replyComment.setRePid(request.getPid());
			replyComment.setReUid(Integer.parseInt(app.getUserID()));
			replyComment.setReJid(app.getJID());
			replyComment.setReName(app.getNickName());
			replyComment.setToName(this.toName);
			replyComment.setReBody(request.getContent());
			dynamic.getList_interact().add(0,replyComment);
		}
		 // Clearing the target means the next plain send is a top-level comment again.
		 toPid = 0;
		 toUid = 0;
		 toJid ="";
		 toName = "";
		 replyLayout.setVisibility(View.GONE);
		 replyEdit.setText("");
	}
	
	
	/**
	 * Undoes the increment made in loadComments.
	 */
	public void reducePage(){
		page--;
	}
	
	/**
	 * Once the last page is reported, load-more is switched off.
	 */
	public void setEnd(boolean isLast){
		listView.setCanLoadMore(!isLast);
	}
	/**
	 * 
	 * <p>
	 * Title: onKeyDown
	 * </p>
	 * <p>
	 * 处理后退事件
	 * </p>
	 * 
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open reply box and hides the keyboard; only when the box is hidden
		// does it finish the screen with toRefersh false. Handled back presses return false, and
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (replyLayout.getVisibility() == View.VISIBLE) {
				inputMethodManager.hideSoftInputFromWindow(
						replyEdit.getWindowToken(), 0);
				replyLayout.setVisibility(View.GONE);
			}else{
				finishActivity(false);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * 
	 * <p>Title: finishActivity</p>
	 */
	public void finishActivity(boolean toRefersh){
		Intent intent =new Intent(context,DynamicActivity.class);
		intent.putExtra("isDelete", toRefersh);
		if(dynamic!=null){
			intent.putExtra("dynamic", dynamic);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * zanType 1 asks to like and 2 to unlike, as chosen in onClick. The request uses the post's
	 * id, and the task gets the author's id and jid.
	 */
	public void zan(int zanType){
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context,
					getResources().getString(R.string.app_nonetwork));
		} else {
			PostTypeRequest zanRequest = new PostTypeRequest(dynamic.getId(),zanType);
			DynamicActionTask task = new DynamicActionTask(context,dynamic.getUserId(),dynamic.getUserJid());
			task.execute(zanRequest);
		}
	}
	
	/**
	 * Type 1 adds one like, sets isZan and puts the user's avatar first in the support list. Any
	 * other type subtracts one, resets the button and removes the first support entry with the
	 * user's id. The pressed look for a like is set in onClick before the request.
	 */
	public void successZan(int zanType){
		if (zanType ==1) {
			dynamic.setZanNum(dynamic.getZanNum() + 1);
			dynamic.setIsZan(1);
			dynamic.getList_support().add(0, new PicInfo(Integer.parseInt(app.getUserID()), app.getHeadImage()));
		} else {
			dynamic.setZanNum(dynamic.getZanNum() - 1);
			dynamic.setIsZan(0);
			exchangeImage.setImageResource(R.drawable.img_item_zan_normal);
			exchangeText.setTextColor(context.getResources().getColor(R.color.lightgray));
			for (int i = 0; i < dynamic.getList_support().size(); i++) {
				if (dynamic.getList_support().get(i).getPicId() == Integer
						.parseInt(app.getUserID())) {
					dynamic.getList_support().remove(i);
					break;
				}
			}
		}
		commentAdapter.setDynamic(dynamic);
	}

	public void deleteSuccess() {
		// Example: floorIndex 3 with secondIndex -1 removes the fourth entry and lowers the count.
		// secondIndex 0 removes the first reply under that entry and keeps the count.
		if(secondIndex <0){
			comments.remove(floorIndex);
			dynamic.setCommentNum(dynamic.getCommentNum() - 1);
		}else{
			comments.get(floorIndex).getList_interact().remove(secondIndex);
		}
		commentAdapter.update(comments);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finishActivity(false);
			break;
		case R.id.btn_face_img:
			// Showing the emoji panel also hides the keyboard so the two do not overlap.
			if (emojiconsView.getVisibility() == View.VISIBLE) {
				emojiconsView.setVisibility(View.GONE);
			} else {
				emojiconsView.setVisibility(View.VISIBLE);
				replyEdit.setFocusable(false);  
				replyEdit.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
			}
			break;
		case R.id.btn_support:
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			}else{
				// context is this activity, so this check passes. The box opens for a top-level
				// comment addressed to the post's author, with toPid 0.
				if (context instanceof DynamicDetailActivity) {
					((DynamicDetailActivity) context).showListRechat(0, dynamic.getUserId(),dynamic.getUserJid(),"");
				}
			}
			break;
		case R.id.btn_exchang:
			if(TextUtils.isEmpty(app.getToken())){
				ToastUtil.goLogin(context);
			}else{
				if (context instanceof DynamicDetailActivity) {
					// An already liked post sends an unlike request. Otherwise the icon switches
					// to pressed and scales from 1x to 2x about its centre for 500 ms. With one
					// reverse repeat it returns over another 500 ms, and then the like request is
					// sent.
					if (dynamic.getIsZan() == 1) {
						((DynamicDetailActivity) context).zan(2);
					} else {
						ImageView zanImage = (ImageView) v.findViewById(R.id.img_exchang);
						zanImage.setImageResource(R.drawable.img_item_zan_press);
						exchangeText.setTextColor(context.getResources().getColor(R.color.red));
						ScaleAnimation animation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setRepeatCount(1);
						animation.setRepeatMode(Animation.REVERSE);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(500);
						animation.setFillAfter(true);
						zanImage.startAnimation(animation);
						((DynamicDetailActivity) context).zan(1);
					}
				}
			}
			break;
		
		case R.id.btn_reply:
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context,R.string.app_nonetwork);
			} else {
				inputMethodManager.hideSoftInputFromWindow(
						replyEdit.getWindowToken(), 0);
				// Only spaces are stripped for this check, so text of only spaces is rejected; the
				// text sent keeps its spaces.
				if (replyEdit.getText() == null || TextUtils.isEmpty(replyEdit.getText().toString().replaceAll(" ", ""))) {
					ToastUtil.toastGolbalMsg(context, "请输入评论内容");
				} else {
					// The request carries the post id, the text and the current reply target,
					// which refreshReChat later reads back through getPid.
					PostReplyRequest replyRequest = new PostReplyRequest(dynamic.getId(), replyEdit.getText().toString(),toUid,toJid,toPid);
					ReplyTask replyTask = new ReplyTask(context);
					replyTask.execute(replyRequest);
				}
			}
			break;
		case R.id.appheader_rightimg:
			// The first menu entry is for reporting when the post belongs to someone else and for
			// deleting when it is the user's own; the second is for sharing.
			if (!TextUtils.isEmpty(app.getToken())) {
				morePopup = new TakePhotoPopup(context);
				if (dynamic.getUserId() != Integer.valueOf(app.getUserID()).intValue()) {
					morePopup.setOneTxt("举报");
				} else {
					morePopup.setOneTxt("删除");
				}
				morePopup.setTwoTxt("分享");
				morePopup.setOneClick(DynamicDetailActivity.this);
				morePopup.setTwoClick(DynamicDetailActivity.this);
				morePopup.show(popFlag);
				morePopup.showPoint(false);
			} else {
				ToastUtil.goLogin(context);
			}
			break;

		}
	}
	
	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {

		case R.id.li_report_pop:
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				if (!NetworkUtil2.isHasNetWork(context)) {
					ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				} else {
					morePopup.dismiss();
					if (dynamic.getUserId() != Integer.valueOf(app.getUserID())
							.intValue()) {
						final ControlDialog jubao = new ControlDialog(context,
								R.style.DialogControl, 0.8, -1);
						jubao.setTitle("提示");
						jubao.setMsg(context.getResources().getString(
								R.string.activity_iwantdetail_jubao));
						jubao.setOkText("举报");
						jubao.setCancelText("考虑一下");
						jubao.setOkListner(new DetailFirstOptionListener(this,jubao));
						jubao.show();
					} else {
						final ControlDialog delete = new ControlDialog(context,
								R.style.DialogControl, 0.8, -1);
						delete.setTitle("提示");
						delete.setMsg("确定删除本条秀场动态吗？");
						delete.setOkText("删除");
						delete.setCancelText("取消");
						delete.setOkListner(new DetailSecondOptionListener(this,delete));
						delete.show();
					}
				}
			}
			break;
		case R.id.li_attend_pop:
			morePopup.dismiss();
			// The share dialog lists every icon model from ShareItemProvider, and a choice is
			// handled by DetailShareItemListener.
			ShareDialog shareDialog =new ShareDialog(context,R.style.DialogControl, new ShareItemProvider().getAllIconModels());
			shareDialog.setItemLister(new DetailShareItemListener(this));
			shareDialog.show();

		default:
			break;
		}
		
	}
	
	/**
	 * Same action as onEmojiconBackspaceClicked: deletes backwards in the reply input.
	 */
	public void EmojiconBack(){
		EmojiconsFragment.backspace(replyEdit);
	}
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(replyEdit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Puts the chosen emoji into the reply input.
		EmojiconsFragment.input(replyEdit, emojicon);
	}
	@Override
	protected void onResume() {
		// Starts page tracking for this screen in the analytics agent and calls
		// FileUtil.writeRecord with an empty string.
		super.onResume();
		MobclickAgent.onPageStart("DynamicDetailActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		// Ends page tracking and tells the adapter to stop playing while the screen is not in
		// front.
		super.onPause();
		MobclickAgent.onPageEnd("DynamicDetailActivity");
		MobclickAgent.onPause(this);
		commentAdapter.stopPlay();
	}
	

	
}
