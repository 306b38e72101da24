/*
 * Collects the second registration step: head photo, nickname, sex, birth date and an optional
 * visit code, then submits them together with the phone, password and code carried in from the
 * previous step. Tapping the photo opens a bottom sheet offering camera or gallery. Either result
 * is written to photoPath, passed through CropImageActivity, displayed, and uploaded by
 * UploadImageTask. Tapping the date field opens a three-wheel date dialog. The submit button runs
 * checkInput, which requires a non-empty app.getHeadImage and an age of at least 17, before
 * RegistTask sends a RegisterRequest; loginOk then marks the login as saved and moves on.
 */
package com.milanix.itime.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.RedPacketActiviy;
import com.milanix.itime.activity.msg.CropImageActivity;
import com.milanix.itime.asyn.login.RegistTask;
import com.milanix.itime.asyn.login.UploadImageTask;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.request.RegisterRequest;
import com.milanix.itime.view.wheelview.NumericWheelAdapter;
import com.milanix.itime.view.wheelview.WheelView;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.cropimage.InternalStorageContentProvider;
import com.milanix.lib.cropimage.CropUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 填写头像，名字，出生日期，性别，访问码信息界面
 */
@SuppressLint("SdCardPath")
public class Regist3Activity extends Activity implements OnClickListener {
	Context context;
	SimpleDateFormat dateFormat;
	/**
	 * Sex codes sent in RegisterRequest; sex starts as sexMan (2) in onCreate, and 2 is also the
	 * fallback when restoring saved state.
	 */
	private final int sexWoman = 1, sexMan = 2, sexUnknown = 3;
	private int sex;// 用户性别
	private ImageView photo_img;// 保存新头像图片
	private EditText name;// 用户昵称
	private EditText visitCode;
	/**
	 * Filled from the intent extras on first start or from saved state after recreation; they stay
	 * empty strings until then.
	 */
	private String phone = "", password = "", code = "";
	private LinearLayout sex_layout_man, sex_layout_woman;
	private ImageView sex_img_man, sex_img_woman;
	private TextView sex_txt_man, sex_txt_woman;
	private Button btn_regist3;
	private LinearLayout appheader_left;
	private TextView appheader_lefttxt;
	TextView dayTxt;
	private BaseApplication app;
	/**
	 * Photo-source sheet, built on the first photo tap and reused afterwards; openPhotoSource and
	 * the cancel item dismiss it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// photoPath is static but is still written to the bundle, so the capture target survives
		// the process being killed while the camera app runs; the keys match those read in
		// initData.
		outState.putString("photoPath", photoPath);
		outState.putInt("sex", sex);
		outState.putString("phone", phone);
		outState.putString("psw", password);
		outState.putString("code", code);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist3);
		context = this;
		// dayTxt holds only a yyyy-MM-dd date, so every parse appends " 00:00:00" to fit this
		// pattern.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sex = sexMan;// 默认是男生
		app = (BaseApplication) getApplication();
		// Registers this screen in the application's list of activities to clear.
		app.addClearActivity(this);
		findViews();// 加载控件
		initData(savedInstanceState);// 初始化数据
	}

	/**
	 * 初始化数据，
	 */
	private void initData(Bundle savedInstanceState) {
		appheader_lefttxt.setText("注册(2/2)");
		if (app.getHeadImage() != null
				&& (app.getHeadImage().indexOf("http://") >= 0 || app.getHeadImage().indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(app.getHeadImage(), photo_img,app.getFadeoptions(), null);
		} else {
			photo_img.setImageResource(R.drawable.put_header);
		}

		// activity重新开启
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
			phone = savedInstanceState.getString("phone");
			password = savedInstanceState.getString("psw");
			code = savedInstanceState.getString("code");
			sex = savedInstanceState.getInt("sex", 2);

		} else if (getIntent() != null
				&& getIntent().getExtras() != null) {
			phone = getIntent().getExtras().getString("phone");
			password = getIntent().getExtras().getString("psw");
			code = getIntent().getExtras().getString("code");
		}
	}

	private void findViews() {
		appheader_lefttxt = (TextView) findViewById(R.id.appheader_lefttxt);

		photo_img = (ImageView) findViewById(R.id.regist3_header);
		name = (EditText) findViewById(R.id.regist3_name);
		visitCode = (EditText) findViewById(R.id.regist3_visitcode);
		sex_layout_man = (LinearLayout) findViewById(R.id.regist_man);
		sex_img_man = (ImageView) findViewById(R.id.img_man);
		sex_txt_man = (TextView) findViewById(R.id.txt_man);
		sex_layout_woman = (LinearLayout) findViewById(R.id.regist_woman);
		sex_img_woman = (ImageView) findViewById(R.id.img_woman);
		sex_txt_woman = (TextView) findViewById(R.id.txt_woman);
		btn_regist3 = (Button) findViewById(R.id.regist3_btn);
		appheader_left = (LinearLayout) findViewById(R.id.appheader_left);
		dayTxt = (TextView) findViewById(R.id.regist3_day);

		sex_layout_man.setOnClickListener(this);
		sex_layout_woman.setOnClickListener(this);
		appheader_left.setOnClickListener(this);
		photo_img.setOnClickListener(this);
		btn_regist3.setOnClickListener(this);
		dayTxt.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:// 返回
			finish();
			break;
		case R.id.regist3_header:// 从图库或拍照上传头像
			// 隐藏键盘
			hideInput();
			// The sheet is inflated only on the first tap; later taps re-show the same dialog with
			// its listeners still attached.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context).create();
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle); // 添加动画
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				View view2 = LayoutInflater.from(context).inflate(
						R.layout.dialog_takephoto, null);
				TextView takephoto_camera = (TextView) view2
						.findViewById(R.id.takephoto_txt1);
				TextView takephoto_attachment = (TextView) view2
						.findViewById(R.id.takephoto_txt4);
				TextView takephoto_cancel = (TextView) view2
						.findViewById(R.id.takephoto_txt5);
				takephoto_camera.setVisibility(View.VISIBLE);
				takephoto_attachment.setVisibility(View.VISIBLE);
				takephoto_camera.setText("拍照获取");
				takephoto_attachment.setText("选择照片");
				// The sheet items route back into this onClick through the takephoto_txt cases.
				takephoto_camera.setOnClickListener(this);
				takephoto_attachment.setOnClickListener(this);
				takephoto_cancel.setOnClickListener(this);
				dialog.setContentView(view2);
				Display displays = dialog.getWindow().getWindowManager()
						.getDefaultDisplay();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				// Widens the sheet to 95% of the screen width, e.g. 1080 px gives 1026.
				layoutParams.width = (int) (displays.getWidth() * 0.95);
				window.setAttributes(layoutParams);
			} else {
				dialog.show();
			}
			break;
		case R.id.regist_man:// 男
			sex = sexMan;
			sex_img_man.setImageResource(R.drawable.man_press);
			sex_txt_man
					.setTextColor(getResources().getColor(R.color.control_header_bg));
			sex_img_woman.setImageResource(R.drawable.woman_normal);
			sex_txt_woman.setTextColor(getResources().getColor(
					R.color.lightgray));
			break;
		case R.id.regist_woman:// 女
			sex = sexWoman;
			sex_img_man.setImageResource(R.drawable.man_normal);
			sex_txt_man
					.setTextColor(getResources().getColor(R.color.lightgray));
			sex_img_woman.setImageResource(R.drawable.woman_press);
			sex_txt_woman.setTextColor(getResources().getColor(R.color.orage));
			break;
		case R.id.regist3_day:// 年龄
			// Starting date for the wheels when no birth date has been chosen yet.
			String oldDay = "1990-01-01 00:00:00";
			try {
				if (!TextUtils.isEmpty(dayTxt.getText().toString())) {
					// The time part is appended because dateFormat expects a full date-time
					// string.
					showDatePicker(dateFormat.parse(
							dayTxt.getText().toString() + " 00:00:00"));

				} else {
					showDatePicker(dateFormat.parse(oldDay));
				}

			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.regist3_btn:// 确定按钮
			if (checkInput()) {
				// 获取渠道
				String channel = "";
				try {
					ApplicationInfo appInfo = getPackageManager()
									.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
					// Channel is read from the manifest meta-data and stays empty if the package
					// lookup fails.
					channel = appInfo.metaData.getString("ITime_CHANNEL");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				// The visit code is optional; an empty field sends an empty string.
				String visitcode="";
				if(!TextUtils.isEmpty(visitCode.getText())){
					visitcode=visitCode.getText().toString();
				}
				// The head image was uploaded before (app.getHeadImage()); the visit code goes as
				// the registration source.
				RegisterRequest request = new RegisterRequest(phone, password,
						name.getText().toString(), sex, NetworkUtil2.getVersion(context),
						NetworkUtil2.getModel(), visitcode, channel);
				RegistTask task = new RegistTask(context);
				task.execute(request);
			}
			break;
		// openPhotoSource opens the camera for any key other than 1 and the gallery for 1.
		case R.id.takephoto_txt1:// 拍照获取
			openPhotoSource(0);
			break;
		case R.id.takephoto_txt4:// 选择照片
			openPhotoSource(1);
			break;
		case R.id.takephoto_txt5:// 取消按钮
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets app_saveName to "true" in user preferences, opens RedPacketActiviy, calls
	 * app.clearRegist, and then finishes this screen.
	 */
	public void loginOk() {
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("app_saveName", "true");
		PreferenceUtil.saveSharePreferensUser(map2, context);
		Intent intent = new Intent(this, RedPacketActiviy.class);
		startActivity(intent);
		app.clearRegist();
		finish();
	}

	/**
	 * Bounds of the year wheel; the selected index is year - minYear, so 1990 maps to item 90.
	 */
	static int minYear = 1900;// 最小年
	private static int maxYear = 2100;// 最大年
	Dialog diloag;

	/**
	 * 显示日期选择框
	 * @param date 初始选中的日期
	 */
	private void showDatePicker(Date date) {
		// Splits the starting date into wheel positions: Calendar months are 0-based and match the
		// month wheel index, while days are 1-based and are shifted by one when set.
		Calendar now_Calendar = Calendar.getInstance();
		now_Calendar.setTime(date);
		int year = now_Calendar.get(Calendar.YEAR);
		int month = now_Calendar.get(Calendar.MONTH);
		int day = now_Calendar.get(Calendar.DAY_OF_MONTH);

		// Month numbers, as 1-based strings, that have 31 and 30 days; February is the only month
		// left for the leap-year branch.
		String str31[] = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String str30[] = new String[] { "4", "6", "9", "11" };
		List<String> list31 = Arrays.asList(str31);
		List<String> list30 = Arrays.asList(str30);
		diloag = new Dialog(this, R.style.DialogControl);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_day_layout, null);
		WheelView year_wheel = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter year_adapter = new NumericWheelAdapter(minYear,maxYear);
		year_wheel.setAdapter(year_adapter);
		year_wheel.setCyclic(true);
		year_wheel.setLabel("年");
		year_wheel.setCurrentItem(year - minYear);
		WheelView month_wheel = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter month_adapter = new NumericWheelAdapter(1, 12,"%02d");
		month_wheel.setAdapter(month_adapter);
		month_wheel.setCyclic(true);
		month_wheel.setLabel("月");
		month_wheel.setCurrentItem(month);
		WheelView day_wheel = (WheelView) view.findViewById(R.id.day);
		day_wheel.setCyclic(true);
		// month + 1 turns the 0-based Calendar month into the numbers used in these lists.
		if (list31.contains(String.valueOf(month + 1))) {
			NumericWheelAdapter day_adapter3 = new NumericWheelAdapter(1, 31,"%02d");
			day_wheel.setAdapter(day_adapter3);
		} else if (list30.contains(String.valueOf(month + 1))) {
			NumericWheelAdapter day_adapter2 = new NumericWheelAdapter(1, 30,
					"%02d");
			day_wheel.setAdapter(day_adapter2);
		} else {
			// Gregorian leap rule: 1996 and 2000 get 29 days, while 1900 and 1990 get 28.
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0))
				day_wheel.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			else
				day_wheel.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
		}
		day_wheel.setLabel("日");
		day_wheel.setCurrentItem(day - 1);
		// Both listeners receive the other wheels and both month lists along with this activity.
		YearWheelListener year_wheelListener = new YearWheelListener(this,
				list31, month_wheel, day_wheel, list30);
		MonthWheelListener month_wheelListener = new MonthWheelListener(this,
				list31, day_wheel, list30, year_wheel);
		year_wheel.addChangingListener(year_wheelListener);
		month_wheel.addChangingListener(month_wheelListener);
		int txtSize = (int) getResources()
				.getDimension(R.dimen.content_txt_big);
		year_wheel.TEXT_SIZE = txtSize;
		month_wheel.TEXT_SIZE = txtSize;
		day_wheel.TEXT_SIZE = txtSize;
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		// The confirm listener receives all three wheels to read the chosen date.
		btn_sure.setOnClickListener(new DateConfirmListener(this, year_wheel,
				month_wheel, day_wheel));
		btn_cancel.setOnClickListener(new DialogDismissListener(this));
		diloag.setContentView(view);
		Display displays = diloag.getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = diloag.getWindow()
				.getAttributes();
		// The date dialog takes 80% of the screen width.
		layoutParams.width = (int) (displays.getWidth() * 0.8);
		diloag.getWindow().setAttributes(layoutParams);
		diloag.show();
	}

	/**
	 * 隐藏键盘
	 */
	public void hideInput() {
		// The name field only supplies this window's token; HIDE_NOT_ALWAYS is passed as the flag.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(name.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 提交按钮时,检查输入信息
	 * 
	 * @return 输入是否全部有效
	 */
	@SuppressWarnings("deprecation")
	private boolean checkInput() {
		// The checks run in order, and the first failing one shows its toast; true is returned
		// only when every check passes.
		boolean is_pass = false;
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(this, R.string.app_nonetwork);// 没网络
		} else if (TextUtils.isEmpty(app.getHeadImage())) {
			// app.getHeadImage must be non-empty, so a photo has to be set before submitting.
			ToastUtil.toastGolbalMsg(this, R.string.activity_regist3_nohead);// 请输入人物头像
		} else if (TextUtils.isEmpty(name.getText())
				|| TextUtils.isEmpty(name.getText().toString()
						.replaceAll(" ", ""))) {
			// A name that is empty or made only of spaces lands here; after that, names longer
			// than 15 characters are refused.
			ToastUtil.toastGolbalMsg(this, R.string.activity_regist3_noname);// 请输入真实姓名
		} else if (name.getText().toString().length() > 15) {
			ToastUtil.toastGolbalMsg(this, "名字输入不超过15个字符");
		} else if (sex == 0) {
			ToastUtil.toastGolbalMsg(this, R.string.activity_regist3_nosex);// 请选择性别
		} else if (TextUtils.isEmpty(dayTxt.getText().toString())) {
			ToastUtil.toastGolbalMsg(this, R.string.activity_regist3_noold);// 请输入年龄
		} else {
			// 检查年龄是否满17岁
			try {
				Date now = new Date();
				Date date = dateFormat.parse(dayTxt.getText().toString()
						+ " 00:00:00");
				// The 17th birthday is worked out from the full date of birth and compared with now.
				Calendar adult = Calendar.getInstance();
				adult.setTime(date);
				// The user passes from midnight of the birth date plus 17 years onward; any moment
				// before that fails the check.
				adult.add(Calendar.YEAR, 17);
				if (adult.getTime().after(now)) {
					ToastUtil.toastGolbalMsg(this, "年龄未满17岁");
					return is_pass;
				}

			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			is_pass = true;
		}
		return is_pass;
	}

	/** 头像图片的存放路径 */
	static String photoPath;

	/**
	 * 检查是否联网，是否有SD卡，创建存放头像图片文件夹，并确定打开相册还是相机
	 * 
	 * @param key
	 *            是1 打开相册，否则打开相机
	 */
	private void openPhotoSource(int key) {
		// With no network the sheet stays open and no file is prepared; otherwise the sheet is
		// dismissed first.
		hideInput();
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			return;
		}else{
			dialog.dismiss();
		}
		// Chooses the target file: the StoragePaths user image when external storage is mounted,
		// otherwise user_photo.jpg in the internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			photoPath = StoragePaths.getUserImage(context);
			File f = new File(StoragePaths.direc);
			if (!f.exists()) {
				f.mkdir();
			}
		} else {
			File f = getFilesDir();
			if (!f.exists()) {
				f.mkdir();
			}
			photoPath = getFilesDir() + "/user_photo.jpg";
		}
		if (key == 1) {
			pickPhoto();
		} else {
			startCapture();
		}
	}

	/** 打开系统照相机以获取头像 */
	private void startCapture() {
		// The output extra tells the camera where to write: the file at photoPath, or the internal
		// storage provider URI when external storage is not mounted. Request code 2 leads straight
		// to cropping in onActivityResult.
		Intent localIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
		try {
			localIntent1.putExtra(
					"output",
					(Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState()) ? Uri
							.fromFile(new File(photoPath))
							: InternalStorageContentProvider.CONTENT_URI));
			localIntent1.putExtra("return-data", true);
			startActivityForResult(localIntent1, 2);
			return;
		} catch (ActivityNotFoundException localActivityNotFoundException) {
			ToastUtil.toastGolbalMsg(context, "未找到可用的相机应用");
		}
	}

	/** 打开系统相冊以获取头像 */
	private void pickPhoto() {
		// Request code 1: onActivityResult copies the picked image into photoPath before cropping.
		Intent intent = new Intent("android.intent.action.PICK");
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	/** 启用裁剪功能 */
	private void startCrop() {
		// Request code 3: CropImageActivity receives photoPath and a 3:2 aspect, and the result
		// comes back in the image-path extra.
		Intent intent = new Intent(Regist3Activity.this,CropImageActivity.class);
		intent.putExtra("image-path", photoPath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		startActivityForResult(intent, 3);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int count = input.read(buffer);
			if (count == -1)
				break;
			output.write(buffer, 0, count);
		}
	}

	/**
	 * 选取照片、拍照及裁剪完成后的回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return early, and super is skipped as well.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 从相册取照片后，启动裁剪工具
		case 1:
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				// The gallery returns a content URI, and its bytes are copied into photoPath so
				// cropping works on a local file. The explicit closes flush the file before
				// cropping, and closeSilently in finally covers the failure path.
				inputStream = getContentResolver().openInputStream(data.getData());
				fileOutputStream = new FileOutputStream(new File(photoPath));
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				startCrop();
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				CropUtil.closeSilently(fileOutputStream);
				CropUtil.closeSilently(inputStream);
			}
			break;

		// 从相机取图片后，启动裁剪工具
		case 2:
			// The camera has already written to the output URI, so cropping starts directly.
			startCrop();
			break;

		// 从裁剪工具返回后，上传图片
		case 3:
			// A null path returns without calling super. Otherwise the cropped image is shown
			// without caching, and the file at photoPath is uploaded.
			String path = data.getStringExtra("image-path");
			if (path != null) {
				ImageLoader.getInstance().displayImage(path, photo_img,
						app.getNocacheoptions());
				UploadImageTask uploadImageTask=new UploadImageTask(context, 1);
				uploadImageTask.execute(photoPath);
			} else {
				return;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking; onPageEnd pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd("Regist3Activity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Regist3Activity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}
}
