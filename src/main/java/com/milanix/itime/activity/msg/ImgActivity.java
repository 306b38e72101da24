/*
 * Shows one image folder as a grid and lets the user open each picture in a preview screen. The
 * folder arrives as a FileTraversal in the "data" extra. The current selection is kept in the
 * static ImgFileActivity.imgList rather than here, and its size drives the "(n/9)" title counter.
 * onCreate restores that list, then initViews wires the header and grid, and then loadData fills
 * them. initViews has to run first because loadData writes to titleView. Confirming returns
 * RESULT_OK so the folder list screen can act on the shared list.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.itime.model.profile.FileTraversal;
import com.milanix.itime.ui.imgfile.ImgAdapter;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ImgActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView titleView;
	private LinearLayout leftLayout;
	private Button rightButton;

	private ImgAdapter adapter;
	private GridView gridView;
	private Context context;
	private FileTraversal fileTraversal;
	private ImageLoader imageLoader;
	private BaseApplication app;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		context = this;
		imageLoader = ImageLoader.getInstance();
		// Reads back the list saved in onSaveInstanceState, so that after recreation the title
		// counter and the preview extras read the right size.
		if (savedInstanceState != null) {
			ImgFileActivity.imgList = (ArrayList<ImageItem>) savedInstanceState
					.getSerializable("imgList");
		}
		initViews();
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("imgList", ImgFileActivity.imgList);
		super.onSaveInstanceState(outState);
	}

	private void loadData() {
		// refreshTxt overwrites this right away with the real count, e.g. 3 selected shows
		// "(3/9)".
		titleView.setText("选择照片" + "(" + 0 + "/9)");
		refreshTxt();
		extras = getIntent().getExtras();
		// The FileTraversal put here by ImgFileActivity.onItemClick. Its filecontent paths back
		// both the adapter and the position lookup in onItemClick.
		fileTraversal = extras.getParcelable("data");
		adapter = new ImgAdapter(this, fileTraversal.filecontent, imageLoader);
		gridView.setAdapter(adapter);
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.img_grid);
		titleView = (TextView) findViewById(R.id.appheader_lefttxt);
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		rightButton = (Button) findViewById(R.id.appheader_right);
		// Pauses image loading while the grid scrolls or flings, and resumes it when scrolling
		// stops.
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setText("确定");
		leftLayout.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.appheader_right:
			ok();
			break;
		}
	}

	public void ok() {
		Intent intent = new Intent(this, ImgFileActivity.class);
		// The result intent carries no extras; the receiver reads the shared static imgList
		// instead.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = fileTraversal.filecontent.get(position);
		// The check state is read from the tapped cell's CheckBox, not from imgList.
		CheckBox cb = (CheckBox) view.findViewById(R.id.item_img_check);
		Intent intent = new Intent(this, ShowImgActivity.class);
		intent.putExtra("path", path);
		// Tells the preview whether this image is already checked and how many images are already
		// selected.
		intent.putExtra("isSelect", cb.isChecked());
		intent.putExtra("selectedNum", ImgFileActivity.imgList.size());
		startActivity(intent);
	}

	public void refreshTxt() {
		titleView.setText("选择照片" + "(" + ImgFileActivity.imgList.size() + "/9)");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImgActivity");
		MobclickAgent.onResume(this);

		// Redraws the cells so check marks changed in the preview screen show on return.
		adapter.notifyDataSetChanged();
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImgActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Halts pending loads once the grid is no longer visible.
		imageLoader.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}

}
