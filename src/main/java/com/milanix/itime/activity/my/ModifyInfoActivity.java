/*
 * Lets the signed-in user edit their profile (avatar, nickname, birthday, sex, current situation,
 * industry, usual haunt, shipping address, tags and a photo album) and returns the edited profile
 * to the caller. The profile arrives in the "model" extra, comes back from saved state, or is
 * fetched with UserInfoTask when absent, and refresh paints every row from it. Row taps open
 * dialogs or child activities; their answers come back through update or onActivityResult. Avatar
 * and album images are written to photoPath first, then cropped or uploaded with UploadImageTask.
 * close strips the add tile from the album and hands the profile back as the RESULT_OK "model"
 * extra.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.msg.CropImageActivity;
import com.milanix.itime.asyn.login.UploadImageTask;
import com.milanix.itime.asyn.net.LoadTagListTask;
import com.milanix.itime.asyn.net.UserInfoTask;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.profile.TagInfo;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.FlowLayout;
import com.milanix.itime.view.MoreLineLay;
import com.milanix.itime.view.ScrollViewGrid;
import com.milanix.itime.view.SimpleListDialog;
import com.milanix.itime.view.wheelview.NumericWheelAdapter;
import com.milanix.itime.view.wheelview.WheelView;
import com.milanix.lib.cropimage.InternalStorageContentProvider;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.cropimage.CropUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every profile row and for the buttons inside the photo-source
 * sheet, and branches on the view id in onClick.
 */
public class ModifyInfoActivity extends Activity implements View.OnClickListener {
	private BaseApplication app;

	private LinearLayout headerLeft;
	private TextView leftTitle;

	private RelativeLayout headerLayout;
	private ImageView headerImage;
	private MoreLineLay nameItem;
	/**
	 * Package-visible, unlike most row fields.
	 */
	MoreLineLay birthItem;
	private MoreLineLay sexItem;

	private MoreLineLay hauntItem;
	private MoreLineLay affectiveItem;
	private MoreLineLay workItem;
	private LinearLayout addressLayout;
	private TextView addressText;
	private LinearLayout tagLayout;
	private FlowLayout tagFlow;
	private ScrollViewGrid albumGrid;

	/**
	 * Holds this activity so that dialogs, toasts and tasks can be given a context.
	 */
	Context context;
	/**
	 * Shared by the name and haunt rows; each tap resets its title, text and OK listener, so it
	 * always edits the row last tapped.
	 */
	ControlDialog inputDialog;
	/**
	 * Despite its name, holds the birthday picker dialog built by showDatePicker.
	 */
	Dialog photoDialog;
	private DisplayMetrics displayMetrics;
	/**
	 * Null until it arrives from the intent, saved state or a refresh call; onResume fetches it
	 * when still null.
	 */
	UserProfile userProfile;
	PhotoAdapter photoAdapter;
	/**
	 * Album tiles shown by photoAdapter. Real photos are followed by at most one sentinel: picId
	 * -1 draws the add tile and -2 a gray placeholder. The list is capped at eight entries.
	 */
	List<PicInfo> photoList;
	/**
	 * Bounds of the birthday year wheel; the wheel's item index is the year minus startYear.
	 */
	static int startYear = 1900;
	private static int endYear = 2100;
	SimpleDateFormat dateFormat;
	/**
	 * Target file for the next camera shot, gallery copy or crop. It is set in choosePhotoSource
	 * and read back in onActivityResult.
	 */
	private String photoPath;
	AlertDialog pickDialog;

	/**
	 * Request codes 101 and 201 upload an album photo straight away, 102 and 202 send the avatar
	 * through cropping first, and 3 is the crop result.
	 */
	private final int galleryRequest = 101;
	private final int pickRequest = 102;
	private final int captureRequest = 201;
	private final int captureUserRequest = 202;
	private final int cropRequest = 3;

	/**
	 * Tag lists cached after their first load, so later taps on the situation or industry row skip
	 * the network.
	 */
	private List<TagInfo> situations = new ArrayList<TagInfo>();
	private List<TagInfo> works = new ArrayList<TagInfo>();
	
	/**
	 * Set to 1 by a tap on the avatar header, which sends camera and gallery results through
	 * cropping; at any other value they upload as album photos.
	 */
	int modifyPicType = 0;//头像相册选择类别

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// photoPath must survive if the activity is recreated while the camera or gallery app is
		// in front, because onActivityResult reads it to find the image.
		outState.putString("photoPath", photoPath);
		outState.putSerializable("model", userProfile);
		outState.putSerializable("situations", (Serializable) situations);
		outState.putSerializable("works", (Serializable) works);
		outState.putSerializable("list_pic", (Serializable) photoList);
		outState.putInt("modifyPicType", modifyPicType);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyperson);
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		context = this;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		initViews();

		// After recreation the saved state wins and the intent extra is ignored.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
			userProfile = (UserProfile) savedInstanceState
					.getSerializable("model");
			situations = (List<TagInfo>) savedInstanceState
					.getSerializable("situations");
			works = (List<TagInfo>) savedInstanceState
					.getSerializable("works");

			photoList = (List<PicInfo>) savedInstanceState
					.getSerializable("list_pic");
			modifyPicType = savedInstanceState.getInt("modifyPicType");
		} else {
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().containsKey("model")) {
				userProfile = (UserProfile) getIntent().getSerializableExtra(
						"model");
			}
		}
		// photoList is replaced by an empty list here, so the grid starts empty until refresh
		// takes the list from the profile.
		photoList = new ArrayList<PicInfo>();

		photoAdapter = new PhotoAdapter();
		albumGrid.setAdapter(photoAdapter);
		// The long-click and item-click listeners get this activity, so they can call its public
		// methods.
		albumGrid.setOnItemLongClickListener(new PhotoLongClickListener(this));
		albumGrid.setOnItemClickListener(new PhotoItemClickListener(this));
	}

	/**
	 * Finds the views, gives the six label rows the same title size, color and left-aligned value,
	 * and makes this activity their click listener.
	 */
	private void initViews() {

		leftTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		leftTitle.setText("编辑");
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerLeft.setOnClickListener(this);
		headerImage = (ImageView) findViewById(R.id.modifyperson_heder);
		headerLayout = (RelativeLayout) findViewById(R.id.modifyperson_hederlay);
		nameItem = (MoreLineLay) findViewById(R.id.modifyperson_name);

		birthItem = (MoreLineLay) findViewById(R.id.modifyperson_birth);
		sexItem = (MoreLineLay) findViewById(R.id.modifyperson_sex);
		hauntItem = (MoreLineLay) findViewById(R.id.modifyperson_scool);
		affectiveItem = (MoreLineLay) findViewById(R.id.modifyperson_affective);
		workItem = (MoreLineLay) findViewById(R.id.modifyperson_work);
		addressLayout = (LinearLayout) findViewById(R.id.modifyperson_address);
		addressText = (TextView) findViewById(R.id.modifyperson_address_right);
		tagLayout = (LinearLayout) findViewById(R.id.modifyperson_iconlay);
		tagFlow = (FlowLayout) findViewById(R.id.modifyperson_icon);
		albumGrid = (ScrollViewGrid) findViewById(R.id.modifyperson_grid_album);

		// The trailing spaces pad the short titles to line up with the longest title.
		nameItem.setTitle("名字        ");
		birthItem.setTitle("生日        ");
		sexItem.setTitle("性别        ");
		affectiveItem.setTitle("现状        ");
		workItem.setTitle("行业        ");
		hauntItem.setTitle("经常出没");

		nameItem.setRightTxtIsLeft(true);
		birthItem.setRightTxtIsLeft(true);
		sexItem.setRightTxtIsLeft(true);
		affectiveItem.setRightTxtIsLeft(true);
		workItem.setRightTxtIsLeft(true);
		hauntItem.setRightTxtIsLeft(true);

		nameItem.setTitleSize(context.getResources().getDimension(R.dimen.content_txt_small));
		birthItem.setTitleSize(context.getResources().getDimension(R.dimen.content_txt_small));
		sexItem.setTitleSize(context.getResources().getDimension(R.dimen.content_txt_small));
		hauntItem.setTitleSize(context.getResources().getDimension(R.dimen.content_txt_small));
		workItem.setTitleSize(context.getResources().getDimension(R.dimen.content_txt_small));
		affectiveItem.setTitleSize(context.getResources().getDimension(R.dimen.content_txt_small));
		
		nameItem.setbackgroung(R.drawable.bg_banner_top);
		sexItem.setbackgroung(R.drawable.bg_banner_top);
		birthItem.setbackgroung(R.drawable.bg_banner_all);
		affectiveItem.setbackgroung(R.drawable.bg_banner_top);
		workItem.setbackgroung(R.drawable.bg_banner_all);
		hauntItem.setbackgroung(R.drawable.bg_banner_all);
		
		nameItem.setTitleColor(context.getResources().getColor(R.color.lightgray));
		birthItem.setTitleColor(context.getResources().getColor(R.color.lightgray));
		sexItem.setTitleColor(context.getResources().getColor(R.color.lightgray));
		workItem.setTitleColor(context.getResources().getColor(R.color.lightgray));
		hauntItem.setTitleColor(context.getResources().getColor(R.color.lightgray));
		affectiveItem.setTitleColor(context.getResources().getColor(R.color.lightgray));
		headerLayout.setOnClickListener(this);
		nameItem.setOnClickListener(this);
		birthItem.setOnClickListener(this);
		sexItem.setOnClickListener(this);
		hauntItem.setOnClickListener(this);
		workItem.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		tagLayout.setOnClickListener(this);
		affectiveItem.setOnClickListener(this);
	}

	/**
	 * A null argument keeps the current profile, so callers can repaint without a new one. Nothing
	 * is drawn while the profile is still null.
	 */
	public void refresh(UserProfile user) {
		userProfile = user == null ? userProfile : user;
		if (userProfile != null) {
			if (app.getHeadImage() != null
				    && (app.getHeadImage().indexOf("http://") >= 0 || app.getHeadImage().indexOf("https://") >= 0)) {
			    ImageLoader.getInstance().displayImage(app.getHeadImage(),
			     headerImage, app.getFadeoptions(), null);
			   } else {
			    headerImage.setImageResource(R.color.lightestgray);
			   }
			// The nickname comes from the application object, not from the profile, because update
			// type 1 stores it there.
			nameItem.setRightTxt(app.getNickName());
			birthItem.setRightTxt(userProfile.getBirthday());
			// 1 means female; every other value, 0 included, shows male.
			if (userProfile.getSex() == 1) {
				sexItem.setRightTxt("女");
			} else {
				sexItem.setRightTxt("男");
			}
			// Empty values show a light-gray placeholder and filled ones dark gray, so an unset
			// field stands out.
			if(TextUtils.isEmpty(userProfile.getAffectiveValue())){
				affectiveItem.setRightTxt("未填写");
				affectiveItem.setRightColor(context.getResources().getColor(R.color.lightgray));
			}
			else{
				affectiveItem.setRightTxt(userProfile.getAffectiveValue());
				affectiveItem.setRightColor(context.getResources().getColor(R.color.darkgray));
			}
			if(TextUtils.isEmpty(userProfile.getWorkValue())){
				workItem.setRightTxt("未填写");
				workItem.setRightColor(context.getResources().getColor(R.color.lightgray));
			}
			else{
				workItem.setRightTxt(userProfile.getWorkValue());
				workItem.setRightColor(context.getResources().getColor(R.color.darkgray));
			}
			
			if(TextUtils.isEmpty(userProfile.getHaunt())){
				hauntItem.setRightTxt("未填写");
				hauntItem.setRightColor(context.getResources().getColor(R.color.lightgray));
			}
			else{
				hauntItem.setRightTxt(userProfile.getHaunt());
				hauntItem.setRightColor(context.getResources().getColor(R.color.darkgray));
			}
			if(TextUtils.isEmpty(userProfile.getReciverAddress())){
				addressText.setText("未设置");
				addressText.setTextColor(context.getResources().getColor(R.color.lightgray));
			}
			else{
				addressText.setText(userProfile.getReciverAddress());
				addressText.setTextColor(context.getResources().getColor(R.color.darkgray));
			} 
			// The chips are cleared first, because refresh runs on every resume and after every
			// update, and would otherwise pile up duplicates.
			tagFlow.removeAllViews();
			for (int i = 0; i < userProfile.getTagList().size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.textview, null);
				TextView text = (TextView) view.findViewById(R.id.textview);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				text.setPadding(DensityUtil.dip2px(context, 10),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 10),
						DensityUtil.dip2px(context, 3));
				text.setText(userProfile.getTagList().get(i).getTagName());
				tagFlow.addView(view);
			}
			photoList = userProfile.getList_photos();
			// Adds the add tile when the album is empty, or when it has 1 to 7 entries and the
			// last is not already -1. For example, 3 photos get a tile and become 4 entries, while
			// 8 photos get none.
			if (photoList.size() == 0
					|| (photoList.size() > 0 && photoList.size() < 8 && photoList
							.get(photoList.size() - 1).getPicId() != -1)) {
				photoList.add(new PicInfo(-1, ""));
			}
			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			close();
			break;
		case R.id.modifyperson_hederlay:
			// Marks the next picked image as an avatar, which routes it through cropping in
			// launchCamera, launchGallery and onActivityResult.
			modifyPicType = 1;
			// The bottom sheet is built once and shown again on later taps. It is shown before
			// setContentView, so that the AlertDialog has created its window when its content is
			// replaced.
			if (pickDialog == null) {
				pickDialog = new AlertDialog.Builder(context).create();
				final Window window = pickDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle);
				pickDialog.setCanceledOnTouchOutside(true);
				pickDialog.show();

				final View localView = LayoutInflater.from(context).inflate(
						R.layout.dialog_takephoto, null);
				TextView localTextView1 = (TextView) localView
						.findViewById(R.id.takephoto_txt1);
				TextView localTextView2 = (TextView) localView
						.findViewById(R.id.takephoto_txt4);
				TextView localTextView3 = (TextView) localView
						.findViewById(R.id.takephoto_txt5);
				localTextView1.setVisibility(View.VISIBLE);
				localTextView2.setVisibility(View.VISIBLE);
				localTextView1.setOnClickListener(this);
				localTextView2.setOnClickListener(this);
				localTextView3.setOnClickListener(this);
				pickDialog.setContentView(localView);
				Display localDisplay = window.getWindowManager()
						.getDefaultDisplay();
				android.view.WindowManager.LayoutParams localLayoutParams = window
						.getAttributes();
				// The sheet takes 95% of the screen width; on a 1080 px wide display that is 1026
				// px.
				localLayoutParams.width = ((int) (0.95D * localDisplay
						.getWidth()));
				window.setAttributes(localLayoutParams);
			} else {
				pickDialog.show();
			}

			break;
		case R.id.modifyperson_name:
			if (inputDialog == null) {
				inputDialog = new ControlDialog(
						context,
						R.style.DialogFinish,
						0.8,
						ViewGroup.LayoutParams.MATCH_PARENT);
				inputDialog.setBackgroud(R.drawable.dialog_orange_bg);
				inputDialog.setSureColor(R.drawable.txt_dialog_sure_orange);
			}
			inputDialog.setTitle("修改名字");
			inputDialog.setSingleTxt("", app.getNickName());
			inputDialog.hindSingleUnit();
			inputDialog.setCancelText("取消");
			inputDialog.setOkText("提交");
			inputDialog.setOkListner(new ModifyInfoConfirmListener(this));

			if (!inputDialog.isShowing()) {
				inputDialog.show();
			}
			break;
		case R.id.modifyperson_sex:
			// Tag ids 1 and 2 match the sex codes refresh reads, so setSelect can preselect the
			// current value.
			final SimpleListDialog sexDialog = new SimpleListDialog(context);
			sexDialog.setTitle("选择性别");
			TagInfo famale = new TagInfo();
			famale.setTagName("女");
			famale.setTagId(1);
			TagInfo male = new TagInfo();
			male.setTagName("男");
			male.setTagId(2);
			List<TagInfo> fates = new ArrayList<TagInfo>();
			fates.add(famale);
			fates.add(male);
			sexDialog.setValues(fates);
			sexDialog.setSelect(userProfile.getSex());
			sexDialog.setOnItemLister(new ModifyInfoTagListener(this,
					sexDialog, fates));
			sexDialog.show();
			break;
		case R.id.modifyperson_birth:
			try {
				// The row shows only yyyy-MM-dd, so " 00:00:00" is appended to fit dateFormat. An
				// empty row opens at 1990-01-01. A parse failure is only logged, and no picker
				// opens.
				if (!TextUtils.isEmpty(birthItem.GetRightTxt())) {
					showDatePicker(dateFormat.parse(birthItem.GetRightTxt()
							+ " 00:00:00"));
				} else {
					showDatePicker(dateFormat.parse("1990-01-01 00:00:00"));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.modifyperson_affective:
			// An empty cache starts a LoadTagListTask of type 2. The picker is shown here only
			// when the list has already been cached.
			if (situations.size() == 0) {
				LoadTagListTask loadTagListTask1 = new LoadTagListTask(context,
						null);
				loadTagListTask1.setType(2);// 状态
				loadTagListTask1.execute(new String[] { 2027 + "," + 2 });
			} else {
				showSituation(situations);
			}
			break;
		case R.id.modifyperson_work:
			if (works.size() == 0) {
				LoadTagListTask loadTagListTask2 = new LoadTagListTask(context,
						null);
				loadTagListTask2.setType(3);// 行业
				loadTagListTask2.execute(new String[] { 2027 + "," + 3 });
			} else {
				showWork(works);
			}
			break;
		case R.id.modifyperson_address:
			// Request codes 13 and 14 come back to onActivityResult, which stores the chosen
			// address or tags. The following onResume then repaints them.
			startActivityForResult(new Intent(this, MyAddressActivity.class),
					13);
			break;
		case R.id.modifyperson_iconlay:
			Intent intent = new Intent(this, ModifyTagActivity.class);
			// Passes the current tags so the tag screen can start with them selected.
			intent.putExtra("selects", (Serializable) userProfile.getTagList());
			startActivityForResult(intent, 14);
			break;
		case R.id.modifyperson_scool:
			if (inputDialog == null) {
				inputDialog = new ControlDialog(
						context,
						R.style.DialogFinish,
						0.8,
						ViewGroup.LayoutParams.MATCH_PARENT);
				inputDialog.setBackgroud(R.drawable.dialog_orange_bg);
				inputDialog.setSureColor(R.drawable.txt_dialog_sure_orange);
			}
			inputDialog.setTitle("修改经常出没的地方");
			inputDialog.setSingleTxt("", userProfile.getHaunt());
			inputDialog.hindSingleUnit();
			inputDialog.setCancelText("取消");
			inputDialog.setOkText("提交");
			inputDialog.setOkListner(new ModifyInfoSingleConfirmListener(this));
			if (!inputDialog.isShowing()) {
				inputDialog.show();
			}
			break;
		case R.id.takephoto_txt1:
			// 0: camera
			choosePhotoSource(0);
			break;
		case R.id.takephoto_txt4:
			// 1: gallery
			choosePhotoSource(1);
			break;
		case R.id.takephoto_txt5:
			// Cancel only hides the sheet, which is kept for reuse.
			pickDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Type 1 checks a nickname and type 5 a haunt; every other type passes. Input made only of
	 * spaces counts as empty, while the length limit counts the spaces. For example, a
	 * 16-character nickname is rejected and a 15-character one passes.
	 */
	final boolean validateInput(int type, EditText etText) {
		if (type == 1) {
			if (etText.getText() == null
					|| TextUtils.isEmpty(etText.getText().toString()
							.replaceAll(" ", ""))) {
				ToastUtil.toastGolbalMsg(context, "请输入名字");
				return false;
			} else if (etText.getText().toString().length() > 15) {
				ToastUtil.toastGolbalMsg(context, "名字输入不超过15个字符");
				return false;
			}
		} else if (type == 5) {
			if (etText.getText() == null
					|| TextUtils.isEmpty(etText.getText().toString()
							.replaceAll(" ", ""))) {
				ToastUtil.toastGolbalMsg(context, "请输入你的活动范围");
				return false;
			} else if (etText.getText().toString().length() > 30) {
				ToastUtil.toastGolbalMsg(context, "活动范围输入不超过15个字符");
				return false;
			}
		}
		return true;
	}

	/**
	 * Caches the given list, so the next tap skips loading, and preselects the profile's current
	 * situation id.
	 */
	public void showSituation(List<TagInfo> sit) {
		this.situations = sit;
		final SimpleListDialog situDialog = new SimpleListDialog(context);
		situDialog.setTitle("选择现在的状态");
		situDialog.setValues(situations);
		situDialog.setSelect(userProfile.getAffective());
		situDialog.setOnItemLister(new ModifyInfoTagSetListener(this,
				situDialog, sit));
		situDialog.showHeight();
	}

	/**
	 * Works the same way as showSituation, caching the industry list and preselecting the
	 * profile's work id.
	 */
	public void showWork(List<TagInfo> query) {
		this.works = query;
		final SimpleListDialog workDialog = new SimpleListDialog(context);
		workDialog.setTitle("选择行业");
		workDialog.setValues(works);
		workDialog.setSelect(userProfile.getWorkId());
		workDialog.setOnItemLister(new ModifyInfoTagOtherListener(this,
				workDialog, query));
		workDialog.showHeight();
	}

	/**
	 * Builds a three-wheel date picker opened at the given date. Wheel indexes are offsets: year
	 * minus 1900, a zero-based month, and day minus 1. For example, 1990-01-01 opens at year index
	 * 90, month index 0 and day index 0.
	 */
	private void showDatePicker(Date date) {
		final Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		final String[] bigMonth = new String[] { "1", "3", "5", "7", "8", "10",
				"12" };
		final String[] smallMonth = new String[] { "4", "6", "9", "11", };
		final List<String> bigList = Arrays.asList(bigMonth);
		final List<String> smallList = Arrays.asList(smallMonth);

		photoDialog = new Dialog(this, R.style.DialogControl);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View datePickerDialog = layoutInflater.inflate(R.layout.time_day_layout,
				null);
		final WheelView year_wheel = (WheelView) datePickerDialog.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapterYear = new NumericWheelAdapter(startYear, endYear);
		year_wheel.setAdapter(numericWheelAdapterYear);
		year_wheel.setCyclic(true);
		year_wheel.setLabel("年");
		year_wheel.setCurrentItem(year - startYear);

		final WheelView month_wheel = (WheelView) datePickerDialog.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapterMonth = new NumericWheelAdapter(1, 12, "%02d");
		month_wheel.setAdapter(numericWheelAdapterMonth);
		month_wheel.setCyclic(true);
		month_wheel.setLabel("月");
		month_wheel.setCurrentItem(month);

		final WheelView day_wheel = (WheelView) datePickerDialog.findViewById(R.id.day);
		day_wheel.setCyclic(true);
		// Calendar months are zero-based, so 1 is added before the lookup. February has 29 days
		// when the year divides by 4 but not by 100, or divides by 400. So 2000 gets 29 days and
		// 1900 gets 28.
		if (bigList.contains(String.valueOf(month + 1))) {
			day_wheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		} else if (smallList.contains(String.valueOf(month + 1))) {
			day_wheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day_wheel.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			else
				day_wheel.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
		}
		day_wheel.setLabel("日");
		day_wheel.setCurrentItem(day - 1);

		// Both listeners hold the day wheel and the month lists, so they can swap the day range
		// when another wheel turns.
		ModifyInfoMonthChangeListener wheelListener_month = new ModifyInfoMonthChangeListener(
				this, bigList, month_wheel, day_wheel, smallList);
		ModifyInfoYearChangeListener wheelListener_year = new ModifyInfoYearChangeListener(
				this, bigList, day_wheel, smallList, year_wheel);

		year_wheel.addChangingListener(wheelListener_month);
		month_wheel.addChangingListener(wheelListener_year);
		int textSize = (int) getResources().getDimension(R.dimen.content_txt_big);
		year_wheel.TEXT_SIZE = textSize;
		month_wheel.TEXT_SIZE = textSize;
		day_wheel.TEXT_SIZE = textSize;
		final Button btn_sure = (Button) datePickerDialog.findViewById(R.id.btn_datetime_sure);
		final Button btn_cancel = (Button) datePickerDialog.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new BirthdayConfirmListener(this,
				year_wheel, month_wheel, day_wheel));
		btn_cancel.setOnClickListener(new DatePickerCancelListener(this));
		photoDialog.setContentView(datePickerDialog);
		Display d = photoDialog.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = photoDialog.getWindow().getAttributes();
		// The picker takes 80% of the screen width.
		p.width = (int) (d.getWidth() * 0.8);
		photoDialog.getWindow().setAttributes(p);
		photoDialog.show();
	}

	/**
	 * Needs a network connection, because the image is uploaded. The target file goes on external
	 * storage when it is mounted and under the app's files directory otherwise. selectWay 1 opens
	 * the gallery; every other value opens the camera.
	 */
	private void choosePhotoSource(int selectWay) {
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
		} else {
			pickDialog.dismiss();
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				photoPath = StoragePaths.getUserImage(this);
			} else {
				photoPath = getFilesDir() + "/user_photo.jpg";
			}
			if (selectWay == 1) {
				launchGallery();
			} else {
				launchCamera();
			}
		}
	}

	private void launchCamera() {
		Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		String str = Environment.getExternalStorageState();
		try {
			// Without mounted external storage, the camera writes through
			// InternalStorageContentProvider instead of a file URI.
			if (!Environment.MEDIA_MOUNTED.equals(str))
				localIntent.putExtra("output", InternalStorageContentProvider.CONTENT_URI);
			else
				localIntent.putExtra("output", Uri.fromFile(new File(photoPath)));
			localIntent.putExtra("return-data", true);
			// Avatar shots return as captureUserRequest and go to cropping; album shots return as
			// captureRequest and upload directly.
			if(modifyPicType == 1){
				startActivityForResult(localIntent, captureUserRequest);
			}else{
				startActivityForResult(localIntent, captureRequest);
			}
		} catch (ActivityNotFoundException localActivityNotFoundException) {
			ToastUtil.toastGolbalMsg(context, "未找到可用的相机应用");
		}
	}

	/**
	 * 启动相册
	 */
	private void launchGallery() {
		// For an avatar, ACTION_PICK returns a content URI that onActivityResult copies into
		// photoPath. For the album, ACTION_GET_CONTENT may return a URI or a bitmap in the "data"
		// extra.
		if(modifyPicType == 1){
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, pickRequest);
		}else{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, galleryRequest);
		}
	}

	/**
	 * 启动编辑头像
	 */
	private void launchCrop() {
		// Crops the image at photoPath to a 3:2 aspect ratio, and the result comes back as
		// cropRequest.
		Intent intent = new Intent(ModifyInfoActivity.this, CropImageActivity.class);
		intent.putExtra("image-path", photoPath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		startActivityForResult(intent, cropRequest);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any cancelled or failed result returns at once, before any case runs.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case pickRequest:
			// 从相册取
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				inputStream = getContentResolver()
						.openInputStream(intent.getData());
				fileOutputStream = new FileOutputStream(new File(
						photoPath));
				copyStream(inputStream, fileOutputStream);
				// The streams are closed before cropping starts, so the whole file is on disk when
				// the cropper reads it. The closeSilently calls in finally cover the error path.
				fileOutputStream.close();
				inputStream.close();
				launchCrop();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.toastGolbalMsg(context, "上传图片失败");
			} finally {
				CropUtil.closeSilently(fileOutputStream);
				CropUtil.closeSilently(inputStream);
			}
			break;
		case captureUserRequest:
			launchCrop();
			break;
		case cropRequest:
			// 截图返回
			final String filePath = intent.getStringExtra("image-path");
			if (filePath != null) {
				ImageLoader.getInstance().displayImage(filePath,
						   headerImage, app.getNocacheoptions());
				new UploadImageTask(context, 4).execute(new String[]{ photoPath });
			} else {
				return;
			}
			break;
		case captureRequest:
			new UploadImageTask(context, 2).execute(new String[]{ photoPath });
			break;
		case 13:
			// These cases only change the profile; onResume runs after this method and calls
			// refresh, which repaints them.
			if (intent != null) {
				if (intent.getStringExtra("value") != null)
					userProfile.setReciverAddress(intent.getStringExtra("value"));
			}
			break;
		case 14:
			if (intent != null) {
				List<TagInfo> tmpList = (List<TagInfo>) intent
						.getSerializableExtra("selects");
				userProfile.setTagList(tmpList);
			}
			break;
		case galleryRequest:
			// A returned URI is decoded to a bitmap and saved to photoPath. Without a URI, the
			// bitmap in the "data" extra is used. Both paths upload as type 2, and having neither
			// shows a failure toast.
			if (intent.getData() != null) {
				Uri originalUri = intent.getData();
				ContentResolver resolver = getContentResolver();
				InputStream albumStream = null;
				try {
					albumStream = resolver.openInputStream(originalUri);
					Bitmap bitmap = BitmapFactory.decodeStream(albumStream);
					FileUtil.saveBtpToFile(context, bitmap, photoPath);
					new UploadImageTask(context, 2).execute(new String[]{ photoPath });
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.toastGolbalMsg(context, "");
				} finally {
					CropUtil.closeSilently(albumStream);
				}
			} else {
				if (intent.getExtras() != null
						&& intent.getExtras().getParcelable("data") != null) {
					try {
						Bitmap bitmap = (Bitmap) intent.getExtras()
								.getParcelable("data");
						FileUtil.saveBtpToFile(context, bitmap, photoPath);
						new UploadImageTask(context, 2).execute(new String[]{ photoPath });
						// Leaves the switch once the upload has started, so the IO catch blocks
						// only log.
						break;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.toastGolbalMsg(context, "上传图片失败");
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Puts the photo just before a trailing -1 or -2 sentinel; when the last entry is not a
	 * sentinel, the photo is left out. If the list then exceeds eight, the last entry (the
	 * sentinel) is dropped. For example, 7 photos plus the add tile become 8 photos with no tile.
	 */
	public void addPhoto(PicInfo photo){
		if (photo != null) {
			if (photoList.size() > 0
					&& (photoList.get(photoList.size() - 1).getPicId() == -1 || photoList
							.get(photoList.size() - 1).getPicId() == -2)) {
				photoList.add(photoList.size() - 1, photo);
			}
			if (photoList.size() > 8) {
				photoList.remove(photoList.size() - 1);
			}
			photoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes the first entry with the given id, then appends the add tile when the list no longer
	 * ends with one.
	 */
	public void deletePhoto(int id) {
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i).getPicId() == id) {
				photoList.remove(i);
				break;
			}
		}
		if (photoList.get(photoList.size() - 1).getPicId() != -1) {
			photoList.add(new PicInfo(-1, ""));
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies a confirmed edit by type: 1 nickname, 5 haunt (both URL-decoded), 6 situation, 11
	 * industry, and 10 sex, which gender carries as a numeric string.
	 */
	public void update(int updateType, String gender, TagInfo userFate,
			String newValue) {
		if (updateType == 1) {
			app.setNickName(URLDecoder.decode(newValue));
			refresh(userProfile);
		} else if (updateType == 5) {
			userProfile.setHaunt(URLDecoder.decode(newValue));
			refresh(userProfile);
		} else if (updateType == 6) {
			affectiveItem.setRightTxt(userFate.getTagName());
			// A situation already set (id > 0) renames the existing tag of tagType 3, so it is not
			// added twice. A first-time value is appended to the tag list.
			if (userProfile.getAffective() > 0) {
				for (int i = 0; i < userProfile.getTagList().size(); i++) {
					if (userProfile.getTagList().get(i).getTagType() == 3) {
						userProfile.getTagList().get(i)
								.setTagName(userFate.getTagName());
						break;
					}
				}
			} else {
				userProfile.getTagList().add(userFate);
			}
			userProfile.setAffective(userFate.getTagId());
			userProfile.setAffectiveValue(userFate.getTagName());
			refresh(userProfile);

		} else if (updateType == 11) {
			workItem.setRightTxt(userFate.getTagName());

			// Does the same for industry, using tagType 4.
			if (userProfile.getWorkId() > 0) {
				for (int i = 0; i < userProfile.getTagList().size(); i++) {
					if (userProfile.getTagList().get(i).getTagType() == 4) {
						userProfile.getTagList().get(i)
								.setTagName(userFate.getTagName());
						break;
					}
				}
			} else {
				userProfile.getTagList().add(userFate);
			}
			userProfile.setWorkId(userFate.getTagId());
			userProfile.setWorkValue(userFate.getTagName());
			refresh(userProfile);

		} else if (updateType == 10) {
			// Integer.valueOf throws NumberFormatException on a non-numeric gender. Only the sex
			// row is repainted.
			userProfile.setSex(Integer.valueOf(gender));
			if (userProfile.getSex() == 1) {
				sexItem.setRightTxt("女");
			} else {
				sexItem.setRightTxt("男");
			}
		}
	}

	public void close() {
		if (userProfile == null) {
			finish();
			return;
		}
		// The add tile is UI-only and is removed before the list is handed back with the profile.
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i).getPicId() == -1) {
				photoList.remove(i);
			}
		}
		userProfile.setList_photos(photoList);
		Intent intent = new Intent();
		intent.putExtra("model", userProfile);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no profile yet, a fetch is started, and the rows stay unpainted until refresh is
		// called with a profile.
		if (userProfile == null) {
			fetchUserInfo();
		} else {
			refresh(userProfile);
		}
		MobclickAgent.onPageStart("ModifyInfoActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press, not a key repeat, goes through close, so the edited profile is
		// returned as the result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void fetchUserInfo() {
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context,
					getResources().getString(R.string.app_nonetwork));
		} else {
			// Starts UserInfoTask for the current user id with an empty argument.
			new UserInfoTask(context, app.getUserID())
					.execute(new String[] { "" });
		}
	}

	/**
	 * Binds photoList to the album grid, one square tile per entry, and recycles rows through
	 * PhotoHolder.
	 */
	class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PhotoAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoHolder holder;
			PicInfo picss = photoList.get(position);
			if (convertView == null) {
				holder = new PhotoHolder();
				convertView = inflater.inflate(R.layout.item_personal_pic, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.img_pic);
				convertView.setTag(holder);
			} else {
				holder = (PhotoHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			// Four square tiles fit across the screen after 90 dp of margins. For example, at 1080
			// px wide, with 90 dp equal to 270 px, each side is (1080 - 270) / 4 = 202 px.
			lp.height = (displayMetrics.widthPixels - DensityUtil.dip2px(
					context, 90)) / 4;
			lp.width = (displayMetrics.widthPixels - DensityUtil.dip2px(
					context, 90)) / 4;
			holder.image.setLayoutParams(lp);
			if (picss.getPicId() == -1) {
				holder.image.setImageResource(R.drawable.img_state_addpic);
			} else if(picss.getPicId() == -2) {
				holder.image.setImageResource(R.color.lightestgray);
			} else if (picss.getPicPath()!=null&&(picss.getPicPath().indexOf("http://") >= 0 || picss.getPicPath().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(picss.getPicPath() ,
						holder.image, app.getFadeoptions(), null);
			}else{
				holder.image.setImageResource(R.color.lightestgray);
			}
			return convertView;
		}

		class PhotoHolder {
			ImageView image;
		}
	}
}
