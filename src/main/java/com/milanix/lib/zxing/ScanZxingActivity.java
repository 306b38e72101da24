/*
 * Opens the system content picker on first create, then decodes the picked image with ZXing's QR
 * reader in onActivityResult. Text that starts with the app's card prefix opens
 * PersonalHomeActivity with the rest of the text as uid. Any other text is shown as selectable
 * text, and cancelling the picker closes the screen.
 */
package com.milanix.lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.my.PersonalHomeActivity;

import java.io.InputStream;

/**
 * 扫二维码：让用户选一张图片并识别其中的二维码。本应用的名片码（我的二维码页生成的
 * pageUrl?action=10006&ID=用户id）打开该用户主页，其它内容直接显示出来。
 */
public class ScanZxingActivity extends Activity {
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultText = new TextView(this);
		resultText.setPadding(30, 30, 30, 30);
		resultText.setTextIsSelectable(true);
		setContentView(resultText);
		// Only on the first create, so a re-creation after a rotation doesn't open a second
		// picker; the result still reaches onActivityResult.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Also covers a cancelled picker. requestCode isn't checked because only one request is
		// ever made.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String text;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The image is decoded at full size, and all of its ARGB pixels are handed to
			// RGBLuminanceSource.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			// 读不了图片或图中没有二维码
			resultText.setText("未识别到二维码");
			return;
		}
		String card = ((BaseApplication) getApplication()).getPageUrl() + "?action=10006&ID=";
		// Example: pageUrl + "?action=10006&ID=42" passes uid "42" as a String and closes this
		// screen.
		if (text.startsWith(card)) {
			Intent intent = new Intent(this, PersonalHomeActivity.class);
			intent.putExtra("uid", text.substring(card.length()));
			startActivity(intent);
			finish();
		} else {
			resultText.setText(text);
		}
	}
}
