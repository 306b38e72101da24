/*
 * Search screen that looks up users or posts by keyword and shows the results in one load-more
 * list. The search button checks the network and the query, resets page to 0 and calls search(),
 * which raises page and starts a FollowListTask for user searches or a DynamicListTask for post
 * searches, chosen by type and, for type 5, by the label text. update() and updateDyna() fill the
 * friends or dynamics list, rebuilding the adapter when page is 1 or less and appending otherwise,
 * and overIwantRefresh() ends the loading states. Tapping a row opens a profile or a post detail,
 * and a detail result edits the dynamics entry at index.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.adapter.DynamicAdapter;
import com.milanix.itime.adapter3.AttendAdapter;
import com.milanix.itime.asyn.fetch.FollowListTask;
import com.milanix.itime.asyn.request.FollowTask;
import com.milanix.itime.asyn.task.DynamicListTask;
import com.milanix.itime.message.friend.FriendMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.request.post.PostActionRequest;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddFriendMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/***选择类型**/
	private RelativeLayout selectLayout;
	/**
	 * selectTxt shows the mode label for type 5, and its text "秀场" or "找人" decides in search()
	 * which request is sent; selectShowTxt and selectPeopleTxt set that label.
	 */
	private TextView selectTxt,selectShowTxt,selectPeopleTxt;
	
	/**搜索界面*/
	private RelativeLayout searchLayout;
	EditText searchEdit;
	TextView searchButton;
	
	private View closeView;
	private AttendAdapter friendAdapter;
	private FrameLayout dataLayout;
	private InputMethodManager inputMethodManager;
	private CustomListView listView;
	private TextView noDataText;
	Context context;
	
	private int type;//1、2搜索好友，3、4搜索秀场，5可切换秀场与找人
	/**
	 * Handed to AttendAdapter by reference; update() clears and refills this same list in place.
	 */
	private List<ChatUser> friends=new ArrayList<ChatUser>();
	/**
	 * Last page requested: 0 before any search, and search() raises it before each request, so the
	 * first request asks for page 1.
	 */
	private int page=0;	
	private DynamicAdapter dynamicAdapter;
	private List<DynamicPost> dynamics=new ArrayList<DynamicPost>();
	
	/**
	 * Position of the post opened from the list, already shifted past the header row;
	 * onActivityResult removes or replaces the entry at it.
	 */
	private int index;
	private LinearLayout loadingLayout;
	private ImageView loadingBar;
	private AnimationDrawable loadingAnimation;
	/**
	 * User that the takephoto_* actions in onClick act on; it is kept across state saves.
	 */
	private ChatUser model;
	/**
	 * Read from the "Uid" intent extra, 0 if absent, and passed to each post search request.
	 */
	private int uid;
	private BaseApplication app;
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Saves the paging and mode fields plus the user result list so restoreState can rebuild
	    // them; the friends cast relies on the list being an ArrayList, which is Serializable.
	    outState.putInt("page", page);
	    outState.putInt("index", index);
	    outState.putInt("type", type);
	    outState.putInt("Uid", uid);
	    outState.putSerializable("model", model);
	    outState.putSerializable("friends",(Serializable) friends);
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmainfriend);
		// Stretches the window to full size and clears FLAG_FULLSCREEN so the status bar stays
		// visible even if the theme asks for full screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		context=this;
		app=(BaseApplication) getApplication();
		app.addClearActivity(this);
		// initViews must run first, because restoreState uses searchEdit, selectTxt and listView.
		initViews();
		restoreState(savedInstanceState);
	}
	
	/**状态恢复**/
	private void restoreState(Bundle bundle)
	{
		// A saved bundle wins over the intent, so after a rotation the mode, page and loaded users
		// are kept rather than reread from the launch extras.
		if(bundle!=null)
		{
			index=bundle.getInt("index");
			type=bundle.getInt("type");
			page=bundle.getInt("page");
			uid=bundle.getInt("Uid");
			model=(ChatUser) bundle.getSerializable("model");
			friends=(List<ChatUser>) bundle.getSerializable("friends");
		}
		else
		{
			// type defaults to 1, a user search, and uid to 0 when the extras are missing.
			type=getIntent().getIntExtra("type", 1);
			uid=getIntent().getIntExtra("Uid",0);
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInputFromInputMethod(searchEdit.getWindowToken(), 0);
		// The mode label stays hidden unless type is 5, the only type that lets the user switch
		// between posts and people.
		selectTxt.setVisibility(View.GONE);//默认隐藏
		if(type==3||type==4)
		{
			searchEdit.setHint("搜索秀场");
		}
		else if(type==1||type==2)
		{
			searchEdit.setHint("搜索好友");
		}
		else if(type==5)
		{
			searchEdit.setHint("搜索秀场");
			selectTxt.setVisibility(View.VISIBLE);
			searchEdit.setHint("");
		}
		searchEdit.requestFocus();
		// Pull-to-refresh is off; only load-more is wired, through a listener that holds this
		// activity.
		listView.setCanRefresh(false);
		listView.setCanLoadMore(true);
		listView.setOnLoadListener(new AddFriendLoadMoreListener(this));
		listView.setOnItemClickListener(this);
	}
	

	/**初始化控件**/
	private void initViews() {
		
		selectLayout=(RelativeLayout) findViewById(R.id.addfriend_select_lay);
		selectTxt=(TextView) findViewById(R.id.addfriend_select_txt);
		selectShowTxt=(TextView) findViewById(R.id.addfriend_select_txt1);
		selectPeopleTxt=(TextView) findViewById(R.id.addfriend_select_txt2);
		
		searchLayout=(RelativeLayout) findViewById(R.id.addfriend_searchlay);
		searchEdit=(EditText) findViewById(R.id.addmainfriend_edt1);
		searchButton=(TextView) findViewById(R.id.addmainfriend_search);
		closeView=findViewById(R.id.addmainfriend_view);
		dataLayout=(FrameLayout) findViewById(R.id.addmainfriend_datalay);
		loadingLayout=(LinearLayout) findViewById(R.id.li_loading);
		loadingBar=(ImageView) findViewById(R.id.bar);
		listView=(CustomListView) findViewById(R.id.server_list);
		noDataText=(TextView) findViewById(R.id.server_nodata);
		searchLayout.setVisibility(View.VISIBLE);
		noDataText.setText(getResources().getString(R.string.xml_nodate));
		listView.setOnItemClickListener(this);
		closeView.setOnClickListener(this);
		selectTxt.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		selectShowTxt.setOnClickListener(this);
		selectPeopleTxt.setOnClickListener(this);
		searchEdit.addTextChangedListener(new AddFriendTextWatcher(this));
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addfriend_select_txt:
			// Shows the mode picker in place of the label and hides the keyboard so the picker is
			// not covered.
			selectTxt.setVisibility(View.INVISIBLE);
			selectLayout.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			break;
		case R.id.addmainfriend_search:
			// In type 5 a search also closes the picker and shows the label again.
			if (type==5) {
				selectTxt.setVisibility(View.VISIBLE);
				selectLayout.setVisibility(View.GONE);
			}
			//搜索
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context,
						getResources().getString(R.string.app_nonetwork));
			} else {
				// An empty query is rejected with a toast before any loading state is shown.
				if (searchEdit.getText()==null||TextUtils.isEmpty(searchEdit.getText().toString())) {
					ToastUtil.toastGolbalMsg(context,
							getResources().getString(R.string.activity_addmainfriend_txt2));
					return;
				}
				if (!NetworkUtil2.isHasNetWork(context)) {
					ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
					return;
				}
				inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				// The loading overlay is shown only while the list is still hidden, so a later
				// search over shown results keeps the list on screen.
				if (listView.getVisibility()==View.GONE) {
					loadingLayout.setVisibility(View.VISIBLE);
					loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
					loadingAnimation.start();
				}
				// Resetting to 0 makes search() request page 1, and the result handlers then drop
				// the old rows and adapter.
				page=0;
				search();
			}
			break;
		case R.id.addmainfriend_view:
			//关闭
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.addfriend_select_txt2:
			//找人
			selectTxt.setText("找人");
			selectTxt.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			searchEdit.setHint("搜索好友");
			break;
		case R.id.addfriend_select_txt1:
			//秀场
			selectTxt.setText("秀场");
			selectTxt.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			searchEdit.setHint("搜索秀场");
			break;
			
			
		// The takephoto_* cases act on the user in model and then dismiss dialog.
		case R.id.takephoto_txt1://查看详情
			Intent intent1 = new Intent(context, IWantDetailActivity.class);
			intent1.putExtra("iwantId", model.getWantId());
			this.startActivity(intent1);
			dialog.dismiss();
			break;
		case R.id.takephoto_txt2://取消
			dialog.dismiss();
			break;
		case R.id.takephoto_txt3://私聊
			Intent intent5 = new Intent(context, ChatActivity.class);
			ChatSession chatUser=new ChatSession();
			chatUser.setOtherUid(model.getUid());
			chatUser.setOtherJid(model.getJid());
			chatUser.setSex(model.getSex());
			chatUser.setHeadUrl(model.getHeader());
			chatUser.setNickName(model.getName());
			intent5.putExtra("chatUser", chatUser);
			this.startActivity(intent5);
			dialog.dismiss();
			break;
		case R.id.takephoto_txt4://关注
		{
			FollowTask followTask=new FollowTask(context, 2);
			// The argument is a comma-joined string; for a user id of 42 it is "2007,42".
			followTask.execute(2007+","+model.getUid());
			dialog.dismiss();
			break;
		}
		case R.id.takephoto_txt5:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**刷新**/
	public void update(List<ChatUser> m) {
		// Replaces the user rows when page is 1 or less and appends otherwise. On a fresh search
		// page is 1, so friends is cleared, a new AttendAdapter is set and m is added; on page 2,
		// m is appended after the first page's rows. An empty first page shows the no-data text.
		dataLayout.setVisibility(View.VISIBLE);
		if (page<=1) {
			friends.clear();
			// A new adapter is set on each fresh search, so in type 5 the list can switch from
			// post rows to user rows.
			friendAdapter=new AttendAdapter(context, friends);
			listView.setAdapter(friendAdapter);
		}
		friends.addAll(m);
		friendAdapter.update(friends);
		if (friends.size()==0) {
			noDataText.setVisibility(View.VISIBLE);
		}
		else
		{
			noDataText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**动态刷新**/
	public void updateDyna(List<DynamicPost> model)
	{
		// Same paging rule as update() but for posts: page 1 or less rebuilds a DynamicAdapter
		// over a cleared dynamics list, and a later page appends.
		dataLayout.setVisibility(View.VISIBLE);
		if (page<=1) {
			dynamics.clear();
			dynamicAdapter=new DynamicAdapter(context, dynamics);
			listView.setAdapter(dynamicAdapter);
		}
		dynamics.addAll(model);
		dynamicAdapter.reloadData(dynamics);
		if (dynamics.size()==0) {
			noDataText.setVisibility(View.VISIBLE);
		}
		else
		{
			noDataText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**心愿刷新**/
	public void overIwantRefresh()
	{
		// The list's load-more state is always ended; the fade runs only while the loading overlay
		// is showing, which is after a search started with the list hidden.
		listView.onLoadMoreComplete();
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			// The overlay fades out over 1000 ms while the list fades in over 300 ms after a 300
			// ms delay; setFillAfter keeps each view at its final alpha.
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation;
			alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setStartOffset(0);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setFillAfter(true);
			AnimationSet animationSet2 = new AnimationSet(true);
			AlphaAnimation alphaAnimation2;
			alphaAnimation2 = new AlphaAnimation(0f, 1.0f);
			alphaAnimation2.setDuration(300);
			alphaAnimation2.setStartOffset(300);
			animationSet2.addAnimation(alphaAnimation2);
			animationSet2.setFillAfter(true);
			loadingLayout.startAnimation(animationSet);
			listView.startAnimation(animationSet2);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 - 1 skips the list's header row, so tapping the first result at position 1 reads
		// adapter item 0.
		if (type==1||type==2) {
			ChatUser model=(ChatUser) friendAdapter.getItem(arg2-1);
			Intent intent=new Intent(context,PersonalHomeActivity.class);
			intent.putExtra("uid", String.valueOf(model.getUid()));
			context.startActivity(intent);
		}
		else if (type==3||type==4) {
			DynamicPost dp=(DynamicPost) dynamicAdapter.getItem(arg2-1);
			// Kept so the result of request 110 can update this row.
			index=arg2-1;
			Intent i=new Intent(context, DynamicDetailActivity.class);
			i.putExtra("dynamic", dp);
			startActivityForResult(i, 110);
		}
		else if (type==5) {
			// The kind of item is read from the adapter the list currently shows, since the label
			// can change without a new search.
			ListAdapter shown = listView.getAdapter();
			if (shown instanceof HeaderViewListAdapter) {
				shown = ((HeaderViewListAdapter) shown).getWrappedAdapter();
			}
			// Comparing by identity works because update() and updateDyna() keep the adapter they
			// set in these fields.
			if (shown != null && shown == dynamicAdapter) {
				DynamicPost dp=(DynamicPost) dynamicAdapter.getItem(arg2-1);
				index=arg2-1;
				Intent i=new Intent(context, DynamicDetailActivity.class);
				i.putExtra("dynamic", dp);
				startActivityForResult(i, 110);
			}else if (shown != null && shown == friendAdapter) {
				ChatUser model=(ChatUser) friendAdapter.getItem(arg2-1);
				Intent intent=new Intent(context,PersonalHomeActivity.class);
				intent.putExtra("uid", String.valueOf(model.getUid()));
				context.startActivity(intent);
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Only RESULT_OK changes the list, and the extras check skips a result that carries no
		 // data.
		 if (resultCode == RESULT_OK) {
			 switch (requestCode) {
			case 110:
				if (data != null && data.getExtras() != null && dynamics != null && dynamicAdapter != null) {
					// isDelete removes the row at index; otherwise the dynamic sent back replaces
					// it.
					if (data.getBooleanExtra("isDelete", false)) {
						dynamics.remove(index);
						dynamicAdapter.reloadData(dynamics);
					} else {
						DynamicPost dy = (DynamicPost) data.getSerializableExtra("dynamic");
						dynamics.set(index, dy);
						dynamicAdapter.reloadData(dynamics);
					}
				}
				break;
			default:
				break;
			}
		 }
	}
	
	/**搜索**/
	final void search()
	{
		// Without a login token no request is sent: the loading state is undone, the user is sent
		// to log in, and page is left unchanged.
		if (TextUtils.isEmpty(app.getToken()))
		{
			if (loadingAnimation != null) {
				loadingAnimation.stop();
			}
			loadingLayout.setVisibility(View.INVISIBLE);
			ToastUtil.goLogin(context);
		}
		else
		{
			
			// page is raised before the request, so the value sent is the page being fetched.
			page++;
			if (type==1||type==2) {
				FriendMessage message = new FriendMessage(type,page,
						searchEdit.getText().toString(), context);
				new FollowListTask(context).execute(message);
			}
			else if (type==3||type==4) {
				// Post searches ask for 10 items per page for this uid and pass type through.
				PostActionRequest request=new PostActionRequest(page, 10, uid, type, searchEdit.getText().toString());
				DynamicListTask dynamicListTask=new DynamicListTask(context, "", "");
				dynamicListTask.execute(request);
			}
			else if (type==5) {
				// In type 5 the label text picks the request: "秀场" sends a post search as type 4,
				// "找人" a user search as type 2. If the label matches neither, nothing is sent,
				// although page has already been raised.
				if ("秀场".equals(selectTxt.getText().toString())) 
				{
					PostActionRequest request=new PostActionRequest(page, 10, uid, 4, searchEdit.getText().toString());
					DynamicListTask dynamicListTask=new DynamicListTask(context, "", "");
					dynamicListTask.execute(request);
				}
				else if ("找人".equals(selectTxt.getText().toString())) 
				{
					FriendMessage message = new FriendMessage(2,page,
							searchEdit.getText().toString(), context);
					new FollowListTask(context).execute(message);
				}
			}
		}
	}
	
	/**还原**/
	public void reduceIwantPage() {
		// Steps page back by one so the next search() asks for the same page again: from 3 it goes
		// to 2, and search() raises it back to 3.
		page = page - 1;
	}

	/**已经加载完成**/
	public void setIWantEnd(boolean flag) {
		// Passing true stops further load-more on the list; false enables it again.
		listView.setCanLoadMore(!flag);
	}


	/**拦截返回**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// Returning false after finish() reports the key as not consumed.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking is paired: onPageEnd and onPause here, onPageStart and onResume
		// in onResume, under the same page name.
		MobclickAgent.onPageEnd("AddFriendMainActivity");
		MobclickAgent.onPause(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddFriendMainActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}
	
	/**关闭对话框**/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog if it is still showing so it is not left attached to the finished
		// window.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
			dialog=null;
		}
	}
	private AlertDialog dialog;
}
