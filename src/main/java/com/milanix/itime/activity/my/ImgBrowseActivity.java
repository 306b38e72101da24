/*
 * Shows a swipeable image viewer over the URL array from the launching intent, with a page counter
 * and a back header but no like or invite controls. initViews reads pics and index, attaches its
 * own adapter to the pager, with one ImagePreviewFragment per URL, and restores the last viewed
 * page from saved state. It uses the same layout as the album page.
 */
package com.milanix.itime.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.view.preview.HackyViewPager;
import com.milanix.itime.view.preview.ImagePreviewFragment;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

/** 
 * 图片浏览页
 */
public class ImgBrowseActivity extends FragmentActivity implements View.OnClickListener
{

	private LinearLayout headerLeft;
	private TextView headerTitle;

	private HackyViewPager picPager;
	private BaseApplication app;
	private Context context;
	TextView picNumText;

	private String[] pics;
	private int currentIndex;
	int picCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_album);

		initViews(savedInstanceState);
	}

	private void initViews(Bundle savedInstanceState)
	{
		// Unlike the album page, there is no check for missing extras here: the intent must carry
		// extras, and pics must be present because its length is read below.
		if (getIntent().getExtras().containsKey("pics"))
		{
			pics = getIntent().getExtras().getStringArray("pics");
		}
		if (getIntent().getExtras().containsKey("index"))
		{
			currentIndex = getIntent().getExtras().getInt("index", 0);
		}

		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);

		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerLeft.setOnClickListener(this);

		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		headerTitle.setText("浏览图片");

		picPager = (HackyViewPager) findViewById(R.id.pic_scrollLayout);
		AlbumPagerAdapter adapter = new AlbumPagerAdapter(getSupportFragmentManager(), pics);
		picPager.setAdapter(adapter);
		BrowsePageChangeListener listener = new BrowsePageChangeListener(ImgBrowseActivity.this);
		picPager.setOnPageChangeListener(listener);

		picNumText = (TextView) findViewById(R.id.txt_pic_num);

		// The saved index overrides the intent's. It is read before the counter text and
		// setCurrentItem, so the restored page is both labelled and shown.
		if (savedInstanceState != null)
		{
			currentIndex = savedInstanceState.getInt("index");
		}

		picCount = pics.length;
		picNumText.setText((currentIndex + 1) + "/" + picCount);
		picPager.setCurrentItem(currentIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved under "index", the key initViews reads back on recreation.
		outState.putInt("index", picPager.getCurrentItem());
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ImgBrowseActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ImgBrowseActivity");
		MobclickAgent.onResume(this);

		FileUtil.writeRecord(context, "");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.appheader_left:
			{
				finish();
				break;
			}

		}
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
			String url = fileList[position];
			return ImagePreviewFragment.newInstance(url);
		}

	}
}
