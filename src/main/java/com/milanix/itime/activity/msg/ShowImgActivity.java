/*
 * Previews one image file whose path comes from the intent, with a header button that adds it to
 * ImgFileActivity's shared list of picked images, capped at nine. The bitmap is loaded through
 * ImageUtil and rotated by the angle read from the file. It is recycled in onDestroy, and if
 * loading returns null the screen closes.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ImageUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ShowImgActivity extends Activity implements View.OnClickListener {
	private Context context;
	private BaseApplication app;
	private LinearLayout headerLeft;
	private TextView headerText;
	private Button rightButton;
	private ImageView imageView;
	private String path;
	private boolean isSelect;
	private int selectedNum;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimg);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		initViews();
		loadPreview();
	}

	private void loadPreview() {
		path = getIntent().getStringExtra("path");
		isSelect = getIntent().getBooleanExtra("isSelect", false);
		selectedNum = getIntent().getIntExtra("selectedNum", 0);
		// The count shown is the selectedNum the caller passed, out of nine; for example 3 shows
		// (3/9).
		headerText.setText("预览(" + selectedNum + "/9)");
		int bitmapDegree = ImageUtil.readPictureDegree(path);
		bitmap = com.milanix.lib.util.ImageUtil.getSmallBitmap(path, -1, -1);
		// A null bitmap closes the preview instead of showing an empty image view.
		if (bitmap != null) {
			bitmap = ImageUtil.rotaingImageView(bitmapDegree, bitmap);
			imageView.setImageBitmap(bitmap);
		} else {
			finish();
		}
	}

	private void initViews() {
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerText = (TextView) findViewById(R.id.appheader_lefttxt);
		rightButton = (Button) findViewById(R.id.appheader_right);
		imageView = (ImageView) findViewById(R.id.activity_showimg_img);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("选择");
		headerLeft.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.appheader_right:
			// 选择图片
			if (!isSelect) {
				boolean canAdd = true;
				// A linear scan compares paths with equals; if the path is already in the list,
				// nothing is added and the screen just closes.
				for (int i = 0; i < ImgFileActivity.imgList.size(); i++) {
					if (ImgFileActivity.imgList.get(i).getImgPath()
							.equals(path)) {
						canAdd = false;
						break;
					}
				}
				if (canAdd) {
					// With nine images already chosen, a toast appears and break leaves the switch
					// before finish, so the preview stays open.
					if (ImgFileActivity.imgList.size() >= 9) {
						ToastUtil.toastGolbalMsg(context, "最多只能选9张");
						break;
					}
					// The new item is added and the header shows the new total, e.g. (4/9), before
					// finish closes the screen.
					ImgFileActivity.imgList.add(new ImageItem(path, 0));
					headerText.setText("预览(" + ImgFileActivity.imgList.size()
							+ "/9)");
				}
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShowImgActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only if it is not already recycled, and the field is cleared so
		// it is not used afterwards.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShowImgActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}
}
