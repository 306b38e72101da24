/*
 * Shows the phone contact list with a search box, pull-to-refresh and a side letter bar for
 * jumping to sections by initial letter. onCreate finds the views, sets up the adapter, the letter
 * tip popup and its handler, and starts ContactLoadTask. setLeterData rebuilds the
 * letter-to-position map the letter bar uses, update swaps the rows shown, and failupdate ends the
 * loading state. A FollowTask reply with state 0 turns into an SMS invite dialog.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.chat.ContactAdapter;
import com.milanix.itime.asyn.request.FollowTask;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.asyn.task2.ContactLoadTask;
import com.milanix.itime.model.profile.UserInfo;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.CustomListView;
import com.milanix.itime.view.MyLetterListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.StringUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通迅录列表界面
 */
public class AddressBookActivity extends Activity {
	private BaseApplication app;

	Context context;

	private LinearLayout leftLayout;

	private TextView titleView;

	private LinearLayout loadingLayout;

	private CustomListView listView;

	private TextView emptyView;

	private EditText searchView;

	private MyLetterListView letterListView;

	private TextView letterTipView;

	/**
	 * Posting and removing both use the same dismissTipTask instance, so removeCallbacks can
	 * cancel a pending dismissal.
	 */
	private Handler handler;

	private DismissTipTask dismissTipTask;

	/**
	 * 标题首字母位置Map
	 */
	private HashMap<String, Integer> sectionIndex;

	/**
	 * 首字母数组
	 */
	private String[] sectionTitles;

	/**
	 * 首字母字符选中提示信息对话框
	 */
	private PopupWindow tipPopup;

	// 联系人列表数据
	List<UserInfo> contacts = new ArrayList<UserInfo>();

	private ContactAdapter contactAdapter;

	private ImageView barImage;

	private AnimationDrawable loadingAnimation;

	/**
	 * 过滤后显示的联系人列表数据
	 */
	List<UserInfo> filteredContacts = new ArrayList<UserInfo>();

	String defaultCode = "00";

	private String pendingName;

	private String checkedValue;

	private String extraText;

	private String selectedName;

	private String filterText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);

		// initViews must run first, because initData writes to titleView, emptyView and listView,
		// which stay null until they are found.
		initViews();
		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		titleView.setText("通讯录");

		emptyView.setText(Html.fromHtml("请允许我们获取您的手机通讯录权限<br/>下拉刷新再次请求数据"));

		contactAdapter = new ContactAdapter(context, contacts, 2);
		listView.setAdapter(contactAdapter);

		sectionIndex = new HashMap<String, Integer>();

		handler = new Handler();
		dismissTipTask = new DismissTipTask();
		initTipPopup();

		// 读取通讯录数据
		ContactLoadTask contactLoadTask = new ContactLoadTask(context);
		contactLoadTask.execute("");
	}

	/**
	 * 界面控件初始化
	 */
	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		titleView = (TextView) findViewById(R.id.appheader_lefttxt);
		loadingLayout = (LinearLayout) findViewById(R.id.addressbook_loading);
		listView = (CustomListView) findViewById(R.id.addressbook_list);
		emptyView = (TextView) findViewById(R.id.addressbook_nodate);
		barImage = (ImageView) findViewById(R.id.bar);
		leftLayout.setOnClickListener(new BackClickListener(this));

		listView.setOnRefreshListener(new AddressBookRefreshListener(this));

		searchView = (EditText) findViewById(R.id.addressbook_search);
		letterListView = (MyLetterListView) findViewById(R.id.addressbook_MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		searchView.addTextChangedListener(new AddressBookSearchWatcher(this));

		// The bar image's drawable must be an AnimationDrawable or the cast fails; it keeps
		// running until failupdate stops it.
		loadingAnimation = (AnimationDrawable) barImage.getDrawable();
		loadingAnimation.start();
	}

	/**
	 * 向服务器同步通讯录数据失败
	 */
	public void failupdate() {
		// Both completion calls are made so the list leaves whichever of the refreshing or
		// loading-more states it was in.
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();

		// Only a call made while the loading layout is still visible runs the transition; later
		// calls find it INVISIBLE and skip it.
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);

			loadingAnimation.stop();
			// The loader fades out over 1000 ms, and the list fades in over 300 ms starting 300 ms
			// later, so the list is fully shown at 600 ms. setFillAfter keeps each final alpha.
			AnimationSet dis = new AnimationSet(true);
			AlphaAnimation dish = new AlphaAnimation(1.0f, 0.0f);
			dish.setDuration(1000);
			dish.setStartOffset(0);
			dis.addAnimation(dish);
			dis.setFillAfter(true);

			AnimationSet sp = new AnimationSet(true);
			AlphaAnimation s = new AlphaAnimation(0.0f, 1.0f);
			s.setDuration(300);
			s.setStartOffset(300);
			sp.addAnimation(s);
			sp.setFillAfter(true);

			loadingLayout.startAnimation(dis);
			listView.startAnimation(sp);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 向服务器同步通讯录数据成功，定制化列表数据
	 * @param filtered
	 * @param page
	 */
	public void update(List<UserInfo> filtered, int page) {

		filteredContacts = filtered;

		// An empty filtered list shows the empty view, which asks for contacts permission and a
		// pull to refresh.
		if (filtered.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

		contactAdapter.update(filtered);
		// Only page 1 scrolls back to the top; later pages keep the current position.
		if (page == 1) {
			listView.setSelection(0);
		}
	}

	public void checkHave(String value) {
		checkedValue = value;
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
		}
	}

	/**
	 * 邀请好友
	 * @param phone
	 */
	public void invite(String phone) {
		final ControlDialog dialog = new ControlDialog(context, R.style.DialogControl, 0.8, -1.0);
		dialog.setTitle("提示");
		dialog.setMsg(getResources().getString(R.string.activity_addressbook_txt1));
		dialog.setOkListner(new InviteSmsClickListener(this, phone, dialog));
		dialog.show();
	}

	/**
	 * 关注好友
	 * @param name
	 * @param phone
	 */
	public void add(String name, final String phone) {
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			return;
		}
		
		// The anonymous subclass keeps the base result handling through super and then adds the
		// invite step. phone is final so that the subclass can capture it.
		FollowTask followTask = new FollowTask(context,1) {
			@Override
			protected void handleAttendResult(BaseResponse response) {
				super.handleAttendResult(response);
				// 服务器没有这个号码的用户：发短信邀请
				if (response.getState() == 0) {
					invite(phone);
				}
			}
		};
		// For phone "12345" the request string is "2007,12345,1".
		followTask.execute("2007,"+phone+",1");
	}

	/**
	 * Handles a touched letter: it shows the letter in the centered tip popup, restarts the
	 * one-second dismiss timer and moves the list to that letter's section.
	 */
	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			letterTipView.setText(s);
			if (tipPopup.isShowing()) {
				tipPopup.dismiss();
			}
			tipPopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
			// The pending task is removed before reposting, so the tip disappears one second after
			// the last letter touched, not the first.
			handler.removeCallbacks(dismissTipTask);
			handler.postDelayed(dismissTipTask, 1000);
			// Letters with no contacts have no entry and leave the list where it is. A section
			// stored at 3 moves the list to row 4.
			if (sectionIndex.get(s) != null) {
				int position = sectionIndex.get(s);
				listView.setSelection(position + 1);
			}
		}
	}

	/**
	 * 生成首字母数据
	 * @param contacts
	 */
	public void setLeterData(List<UserInfo> contacts) {

		this.contacts = contacts;

		// sectionTitles has one slot per contact; only the slots where a new letter starts are
		// filled, and the rest stay null.
		sectionTitles = new String[this.contacts.size()];

		sectionIndex.clear();
		sectionIndex = new HashMap<String, Integer>();
		// Example: letters A, A, B give sectionIndex {A=0, B=2} and sectionTitles [A, null, B]. If
		// a letter reappears after a different one, put overwrites its index, so A, B, A gives
		// A=2.
		for (int index = 0; index < this.contacts.size(); index++) {
			String ch = StringUtil.getAlpha(this.contacts.get(index).getSort_key());
			// Index 0 is compared with a single space. For a repeated letter, only the first
			// index is put.
			String previewCh = (index - 1) >= 0 ? StringUtil.getAlpha(this.contacts.get(index - 1).getSort_key()) : " ";

			if (!previewCh.equals(ch)) {
				sectionIndex.put(ch, index);
				sectionTitles[index] = ch;
			}
		}
	}

	/**
	 * 字母选中后提示弹框样式初始化
	 */
	private void initTipPopup() {

		letterTipView = new TextView(context);
		letterTipView.setWidth(getResources().getDimensionPixelOffset(R.dimen.server_grid_height));
		letterTipView.setHeight(getResources().getDimensionPixelOffset(R.dimen.server_grid_height));
		letterTipView.setTextColor(getResources().getColor(R.color.white));
		letterTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.title_txt));
		letterTipView.setGravity(Gravity.CENTER);
		letterTipView.setBackgroundResource(R.drawable.bg_chat_sound);

		tipPopup = new PopupWindow(letterTipView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A PopupWindow reacts to outside touches and the back key only when it has a background,
		// so an empty BitmapDrawable is set together with outside-touchable.
		tipPopup.setBackgroundDrawable(new BitmapDrawable());
		tipPopup.setFocusable(true);
		tipPopup.setOutsideTouchable(true);
		tipPopup.update();
	}

	/**
	 * 字母选中后提示弹框打开后1秒消失定时器
	 */
	private class DismissTipTask implements Runnable {
		@Override
		public void run() {
			tipPopup.dismiss();
		}
	}

	@Override
	protected void onPause() {
		// Umeng page and session tracking mirror onResume: the page end is reported before the
		// session pause.
		super.onPause();
		MobclickAgent.onPageEnd("AddressBookActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddressBookActivity");
		MobclickAgent.onResume(this);
	}
}
