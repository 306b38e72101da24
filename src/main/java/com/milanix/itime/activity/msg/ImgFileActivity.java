/*
 * Lists the device's local image folders and opens the chosen one in ImgActivity for a result. The
 * selection is held in the static imgList, which both screens share. On first creation, fromType
 * and imgList come from the launching intent; on recreation they come from the saved bundle. When
 * the grid returns RESULT_OK, fromType decides the next step: 1 opens DynamicFabuActivity with the
 * list, 2 or 3 returns the list to the caller, and any other value leaves this screen open.
 * onDestroy nulls the list, so the selection lasts only as long as this screen.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicFabuActivity;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.itime.model.profile.FileTraversal;
import com.milanix.itime.ui.imgfile.ImgFileAdapter;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ImgFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Stays static so it survives while ImgActivity is on top and is still readable in
	 * onActivityResult.
	 */
	public static int fromType = 0;
	public static ArrayList<ImageItem> imgList;

	private LinearLayout leftLayout;
	private TextView titleView;

	private ImgFileAdapter adapter;
	private ListView listView;
	private Context context;
	private List<FileTraversal> folders;
	private BaseApplication app;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("fromType", fromType);
		outState.putSerializable("imgList", imgList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgfile);
		app = (BaseApplication) getApplication();
		context = this;
		app.addClearActivity(this);
		initViews();

		loadData(savedInstanceState);
	}

	private void loadData(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			if (getIntent() != null && getIntent().getExtras() != null) {
				if (getIntent().getExtras().containsKey("fromType")) {
					fromType = getIntent().getIntExtra("fromType", 0);
				}
				if (getIntent().getExtras().containsKey("imgList")) {
					imgList = (ArrayList<ImageItem>) getIntent().getExtras()
							.getSerializable("imgList");
				}
			}
			// Starts with an empty list when the intent passed none, so the size() and get() calls
			// below and in ImgActivity have a list to work on.
			if (imgList == null) {
				imgList = new ArrayList<ImageItem>();
			}
		} else {
			// A static list that is still set keeps the live selection; the bundle copy is used
			// only when the static field was lost.
			if (imgList == null) {
				imgList = (ArrayList<ImageItem>) savedInstanceState
						.getSerializable("imgList");
			}
			fromType = savedInstanceState.getInt("fromType");
		}
		// Drop the "-1" placeholder entry from the selection
		if (imgList.size() > 0) {
			// Scans from the end and stops after the first match, so at most one "-1" entry goes,
			// e.g. [a, "-1"] becomes [a].
			for (int i = imgList.size() - 1; i >= 0; i--) {
				if (imgList.get(i).getImgPath().equals("-1")) {
					imgList.remove(i);
					break;
				}
			}
		}
		titleView.setText("选择照片目录");
		folders = new ImgFileUtil(context).LocalImgFileList();
		// Builds one map per folder for ImgFileAdapter: the image count in brackets, the first
		// image path as a cover, and the folder name.
		List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
		if (folders != null) {
			for (int i = 0; i < folders.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// A folder with 12 images shows "(12)".
				map.put("filecount", "(" + folders.get(i).filecontent.size()
						+ ")");
				map.put(
						"imgpath",
						folders.get(i).filecontent.get(0) == null ? null
								: folders.get(i).filecontent.get(0));
				map.put("filename", folders.get(i).filename);
				path.add(map);
			}
		}
		adapter = new ImgFileAdapter(context, path);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.img_list);
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		titleView = (TextView) findViewById(R.id.appheader_lefttxt);
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ImgActivity.class);
		Bundle bundle = new Bundle();
		// The chosen FileTraversal is what ImgActivity reads back as "data"; request code 10 is
		// matched in onActivityResult.
		bundle.putParcelable("data", folders.get(position));
		intent.putExtras(bundle);
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				// fromType 1 hands the selection forward to DynamicFabuActivity and closes this
				// screen instead of returning a result.
				if (fromType == 1) {
					Intent intent = new Intent(context,
							DynamicFabuActivity.class);
					intent.putExtra("imgList", imgList);
					startActivity(intent);
					finish();
				} else if (fromType == 2 || fromType == 3) {
					// For 2 or 3, the list goes back to whichever activity started this one for a
					// result.
					Intent data2 = new Intent();
					data2.putExtra("imgList", imgList);
					setResult(RESULT_OK, data2);
					finish();
				}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImgFileActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImgFileActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selection, so the next launch starts from the intent or from an empty
		// list.
		imgList = null;
	}
}
