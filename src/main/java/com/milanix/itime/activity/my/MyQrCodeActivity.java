/*
 * Shows the signed-in user's QR business card: avatar, nickname, display ID, sex and a QR image,
 * all read from the application object when the screen is built. onCreate inflates the layout and
 * calls initViews once, and nothing is reloaded later, so data changed elsewhere appears only when
 * the screen is created again. onResume and onPause pair the analytics page start and end under
 * one page name. The header's left area is the only click handled, and it closes the screen.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.view.CircleImageView;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 二维码名片Activity
 */
public class MyQrCodeActivity extends Activity implements View.OnClickListener {
	private CircleImageView headImage, codeHeadImage;
	private TextView headerTitle, idText, nicknameText, sexText;
	private LinearLayout headerLeft;
	private ImageView qrImage;;
	private BaseApplication app;
	/**
	 * Text encoded in the QR image, built in initViews; for example, user ID 42 gives the page URL
	 * followed by "?action=10006&ID=42".
	 */
	private String extendUrl = "";// 二维码URL

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_2dcode);
		initViews();
	}

	private void initViews() {
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		headerLeft.setOnClickListener(this);
		headerTitle.setText("二维码名片");

		idText = (TextView) findViewById(R.id.qrcode_txt_id);
		headImage = (CircleImageView) findViewById(R.id.qrcode_img_header);
		nicknameText = (TextView) findViewById(R.id.qrcode_txt_nickname);
		sexText = (TextView) findViewById(R.id.qrcode_txt_sex);

		qrImage = (ImageView) findViewById(R.id.qrcode_img);
		codeHeadImage = (CircleImageView) findViewById(R.id.qrcode_code_img);

		if (app.getHeadImage() != null
				&& (app.getHeadImage().indexOf("http://") >= 0 || app.getHeadImage().indexOf("https://") >= 0)) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.getHeadImage(),
					headImage, app.getFadeoptions(), null);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.getHeadImage(),
					codeHeadImage, app.getFadeoptions(), null);
		} else {// 都设为默认
			headImage.setImageResource(R.color.lightestgray);
			codeHeadImage.setImageResource(R.color.lightestgray);
		}

		// 其余参数
		nicknameText.setText(app.getNickName());
		idText.setText("| ID-" + app.getShowID());
		// Only the value 1 shows 女; 0 or any other value shows 男.
		if (app.getSex() == 1) {
			sexText.setText("女");
		} else {
			sexText.setText("男");
		}
		// 二维码
		extendUrl = app.getPageUrl() + "?action=10006&ID=" + app.getUserID();
		DebugLog.e("extendUrl=" + extendUrl);
		// The bitmap is built from extendUrl before this call returns, on the UI thread, and it is
		// set once per creation.
		qrImage.setImageBitmap(ToastUtil.createQRImage(MyQrCodeActivity.this,
				extendUrl));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyQrCodeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyQrCodeActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(this, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		default:
			break;
		}
	}
}
