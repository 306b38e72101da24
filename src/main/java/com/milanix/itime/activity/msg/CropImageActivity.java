package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.milanix.itime.R;
import com.milanix.lib.cropimage.CropImageView;
import com.milanix.lib.cropimage.HighlightView;
import com.milanix.lib.util.ImageUtil;

import java.io.File;

/**
 * 裁剪头像。extras：image-path（要裁的图，裁好后写回此处）、aspectX/aspectY（非 0 时保持裁剪框长宽比）。
 * 保存后返回 RESULT_OK，image-path 为写回文件的 file:// 地址。
 */
public class CropImageActivity extends Activity {
	Bitmap bitmap;
	CropImageView cropImageView;
	final Handler handler = new Handler();
	final Runnable runFaceDetection = new FaceDetectTask(this);
	Uri saveUri;
	ContentResolver contentResolver;
	final Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
	boolean circleCrop;
	boolean doFaceDetection = true;
	int aspectX;
	int aspectY;
	/** 找到多张人脸时为 true，直到在视图上点选其一 */
	public boolean mWaitingToPick;
	/** 当前裁剪框 */
	public HighlightView mCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		cropImageView = (CropImageView) findViewById(R.id.crop_image);
		contentResolver = getContentResolver();
		String path = getIntent().getStringExtra("image-path");
		saveUri = Uri.fromFile(new File(path));
		aspectX = getIntent().getIntExtra("aspectX", 0);
		aspectY = getIntent().getIntExtra("aspectY", 0);
		bitmap = ImageUtil.getSmallBitmap(path, 1024, 1024);
		if (bitmap == null) {
			finish();
			return;
		}
		cropImageView.setImageBitmapResetBase(bitmap, true);
		findViewById(R.id.crop_discard).setOnClickListener(new CropCancelListener(this));
		findViewById(R.id.crop_save).setOnClickListener(new CropDoneListener(this));
		findViewById(R.id.crop_rotate_left).setOnClickListener(new RotateLeftListener(this));
		findViewById(R.id.crop_rotate_right).setOnClickListener(new RotateRightListener(this));
		// 等图显示后在后台找人脸、放裁剪框
		new Thread(new WaitForBitmapTask(this)).start();
	}

	/** 裁下当前框内的图写回 image-path 并返回；还没有裁剪框时不做事 */
	void onSaveClicked() {
		if (mCrop == null) {
			return;
		}
		Rect r = mCrop.getCropRect();
		new SaveCropTask(this, Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height())).run();
	}
}
