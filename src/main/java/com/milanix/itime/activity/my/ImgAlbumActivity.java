/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, with a page
 * counter, a like count and an invite link. initViews reads the intent extras, lets a saved page
 * index override the requested one, then attaches an inner adapter to a HackyViewPager that builds
 * one ImagePreviewFragment per URL. The page-change listener is given the activity itself. onClick
 * slides the bottom bar in or out, closes the page, or sends an invite through the app's XMPP
 * connection, which sendMsg builds.
 */
package com.milanix.itime.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.view.preview.HackyViewPager;
import com.milanix.itime.view.preview.ImagePreviewFragment;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/** 
 * 图册浏览页
 */
public class ImgAlbumActivity extends FragmentActivity implements View.OnClickListener
{

	private LinearLayout headerLeft;
	private TextView headerTitle;

	private HackyViewPager picPager;
	TextView picNumText;
	private LinearLayout bottomBar;
	private LinearLayout zanLayout;
	private TextView zanNumText;
	private ImageView zanIcon;
	TextView inviteText;
	private ImageView arrowIcon;

	private BaseApplication app;
	private Context context;

	private String[] pics;
	private int currentIndex;
	/**
	 * Set from pics.length in initViews; the counter shows currentIndex + 1 over this value.
	 */
	int picCount;

	private int agreeNum; // 点赞数
	/**
	 * Defaults to 1, so when the intent carries no AgreeStatus the like icon is shown pressed and
	 * the like row is not clickable.
	 */
	private int agreeStatus = 1; // 0-没有赞过 1-赞过
	private String albumUid;
	private String albumJid;

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Stores the pager's current page under "index", the same key initViews reads back after
		// the intent extras, so a recreated activity reopens on the page last viewed.
		outState.putInt("index", picPager.getCurrentItem());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_album);

		initViews(savedInstanceState);
	}

	@SuppressLint("NewApi")
	private void initViews(Bundle savedInstanceState)
	{
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);

		// Without extras there are no pictures to show, so the activity finishes and skips all
		// view setup.
		if (getIntent().getExtras() == null)
		{
			finish();
			return;
		}

		if (getIntent().getExtras().containsKey("pics"))
		{
			pics = getIntent().getExtras().getStringArray("pics");
		}
		if (getIntent().getExtras().containsKey("index"))
		{
			currentIndex = getIntent().getExtras().getInt("index", 0);
		}
		if (getIntent().getExtras().containsKey("AgreeStatus"))
		{
			agreeStatus = getIntent().getExtras().getInt("AgreeStatus", 1);
		}
		if (getIntent().getExtras().containsKey("AgreeNum"))
		{
			agreeNum = getIntent().getExtras().getInt("AgreeNum", 0);
		}
		if (getIntent().getExtras().containsKey("albumUid"))
		{
			albumUid = getIntent().getExtras().getString("albumUid");
		}
		if (getIntent().getExtras().containsKey("albumJid"))
		{
			albumJid = getIntent().getExtras().getString("albumJid");
		}

		// Read after the intent's index, so after recreation the page last viewed wins over the
		// one originally requested.
		if (savedInstanceState != null)
		{
			currentIndex = savedInstanceState.getInt("index");
		}

		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerLeft.setOnClickListener(this);

		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		headerTitle.setText("浏览图片");

		picPager = (HackyViewPager) findViewById(R.id.pic_scrollLayout);
		AlbumPagerAdapter adapter = new AlbumPagerAdapter(getSupportFragmentManager(), pics);
		picPager.setAdapter(adapter);
		AlbumPageChangeListener listener = new AlbumPageChangeListener(ImgAlbumActivity.this);
		picPager.setOnPageChangeListener(listener);

		picNumText = (TextView) findViewById(R.id.txt_pic_num);
		bottomBar = (LinearLayout) findViewById(R.id.li_pic_bottom);
		inviteText = (TextView) findViewById(R.id.txt_yaoqing);
		zanLayout = (LinearLayout) findViewById(R.id.li_pic_zan);
		zanNumText = (TextView) findViewById(R.id.txt_pic_zan_num);
		zanIcon = (ImageView) findViewById(R.id.img_pic_zan);
		arrowIcon = (ImageView) findViewById(R.id.img_jiantou);

		arrowIcon.setOnClickListener(this);

		arrowIcon.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);

		// Only a status of 0 (not yet liked) gets a click listener and the normal icon; any other
		// value shows the pressed icon and makes the row unclickable.
		if (agreeStatus == 0)
		{// 没有赞过
			zanLayout.setOnClickListener(this);
			zanIcon.setImageResource(R.drawable.item_dynamic_zan_normal);
		} else
		{
			zanLayout.setClickable(false);
			zanIcon.setImageResource(R.drawable.item_dynamic_zan_press);
		}
		inviteText.setOnClickListener(this);
		inviteText.setText(Html.fromHtml("<u>想看更多？邀请Ta上传>></u>"));
		zanNumText.setText(agreeNum + "");
		// pics must have been passed in the extras, since its length is read here directly.
		picCount = pics.length;
		picNumText.setText((currentIndex + 1) + "/" + picCount);
		// The invite link appears only on the last picture and only when there are fewer than 8.
		// For example, index 4 of 5 pictures shows "5/5" with the link, while index 7 of 8 shows
		// "8/8" without it.
		if (((currentIndex + 1) == picCount) && (picCount < 8))
		{
			inviteText.setVisibility(View.VISIBLE);
		} else
		{
			inviteText.setVisibility(View.INVISIBLE);
		}
		// Done last, so the pager jumps to the requested or restored page after the counter and
		// the invite link already match it.
		picPager.setCurrentItem(currentIndex);
	}

	private class AlbumPagerAdapter extends FragmentStatePagerAdapter
	{

		public String[] fileList;

		public AlbumPagerAdapter(FragmentManager fm, String[] fileList)
		{
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount()
		{
			// A null list yields zero pages instead of an exception.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			// The pager asks for positions as needed, and each call builds a new preview fragment
			// for that URL.
			String url = fileList[position];
			return ImagePreviewFragment.newInstance(url);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_jiantou:
			{
				// A visible bar slides 300 pixels down over 600 ms and is then marked invisible,
				// and fillAfter keeps it drawn at the end position. A hidden bar is made visible
				// first, then slides from 300 back to 0. The arrow icon swaps between up and down
				// each time.
				if (bottomBar.getVisibility() == View.VISIBLE)
				{
					arrowIcon.setImageResource(R.drawable.brag_record_up);
					AnimationSet set = new AnimationSet(true);
					TranslateAnimation a = new TranslateAnimation(0.0f, 0.0f, 0.0f, 300.0f);
					a.setDuration(600);
					a.setStartOffset(0);
					set.addAnimation(a);
					set.setFillAfter(true); // 停在动画结束的位置上
					bottomBar.startAnimation(set);
					bottomBar.setVisibility(View.INVISIBLE);
				} else
				{
					arrowIcon.setImageResource(R.drawable.brag_record_down);
					bottomBar.setVisibility(View.VISIBLE);
					AnimationSet set = new AnimationSet(true);
					TranslateAnimation a = new TranslateAnimation(0.0f, 0.0f, 300.0f, 0.0f);
					a.setDuration(600);
					a.setStartOffset(0);
					set.addAnimation(a);
					set.setFillAfter(true); // 停在动画结束的位置上
					bottomBar.startAnimation(set);
				}
				break;
			}
			case R.id.appheader_left:
			{
				finish();
				break;
			}
			case R.id.txt_yaoqing:
			{// 邀请
				sendMsg();
				break;
			}
			case R.id.li_pic_zan:
			{
				// With no network a toast is shown and the handler returns before reaching the
				// break.
				if (!NetworkUtil2.isHasNetWork(context))
				{
					ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
					return;
				}

				break;
			}

		}
	}

	/**
	 * Builds a message body, a ChatMessage from the current user to albumUid, and a ChatSession
	 * keyed by albumJid, then hands all three to the XMPP sender and shows a success toast. The
	 * body's toString becomes the session's chat text, and both timestamps come from
	 * DateUtils.getNowAllFormat. The session stores the user id and albumUid as integers, so both
	 * must be decimal digit strings.
	 */
	public void sendMsg()
	{// 邀请上传

		MessageBody body = new MessageBody(); // 消息内容
		body.setInfoType(13);
		body.setText(context.getResources().getString(R.string.activity_remind_nophone));
		body.setMethod(2);
		ChatMessage msg = new ChatMessage(); // 消息
		msg.setPromptType(2);
		msg.setPlat(0);
		msg.setSendTime(DateUtils.getNowAllFormat());
		msg.setRevId(albumUid);
		msg.setSendId(app.getUserID());
		msg.setBody(body);
		ChatSession chatSession = new ChatSession(); // 会话
		chatSession.setOtherJid(albumJid);
		chatSession.setOwnerId(Integer.valueOf(app.getUserID()));
		chatSession.setOtherUid(Integer.parseInt(albumUid));
		chatSession.setChatBody(body.toString());
		chatSession.setReceiveTime(DateUtils.getNowAllFormat());
		app.getXmpp().sendMsg(albumJid, chatSession, msg);
		ToastUtil.toastGolbalMsg(context, "邀请成功");

	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Page end and pause are reported here under the same page name used for start and resume
		// in onResume.
		MobclickAgent.onPageEnd("ImgAlbumActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ImgAlbumActivity");
		MobclickAgent.onResume(this);

		FileUtil.writeRecord(context, "");
	}
}
