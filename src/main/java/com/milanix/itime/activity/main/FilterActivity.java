/*
 * Shows four ControlSelect choosers for sex, age, situation and time in a window 90% of the screen
 * wide, and returns the choices to the caller. Initial choices come from the launching intent's
 * extras, then from saved state if the activity is recreated. onSaveInstanceState reads the
 * choosers themselves, so changes made on screen survive recreation. Confirming returns the four
 * values plus a sort of 0 with RESULT_OK, and cancelling finishes without setting a result.
 */
package com.milanix.itime.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.view.ControlSelect;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 筛选条件
 */
public class FilterActivity extends Activity implements OnClickListener {

	/**
	 * Assigned in initData, which onCreate runs before onResume reads it.
	 */
	private Context context;

	private BaseApplication app;// 程序Application对象
	private ControlSelect sexSelect;
	private ControlSelect ageSelect;
	private ControlSelect situationSelect;
	private ControlSelect timeSelect;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Start values for the choosers: 0 unless an extra or saved state overrides them.
	 */
	private int sex = 0;
	private int age = 0;
	private int situation = 0;
	private int time = 0;

	/**
	 * Stores the selectors' current choices.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Values come from the choosers, not these fields, so the user's current picks are saved
		// rather than the initial ones.
		outState.putInt("sex", sexSelect.getSelect());
		outState.putInt("age", ageSelect.getSelect());
		outState.putInt("situation", situationSelect.getSelect());
		outState.putInt("time", timeSelect.getSelect());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_filter);
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// For example, a display 1080 pixels wide gives a window 972 pixels wide; the height is
		// left as the layout sets it.
		p.width = (int) (d.getWidth() * 0.9);
		this.getWindow().setAttributes(p);
		this.initViews();
		this.initData(savedInstanceState);
	}

	private void initViews() {
		sexSelect = (ControlSelect) findViewById(R.id.fileter_sex);
		ageSelect = (ControlSelect) findViewById(R.id.fileter_age);
		situationSelect = (ControlSelect) findViewById(R.id.fileter_situation);
		timeSelect = (ControlSelect) findViewById(R.id.fileter_time);

		confirmButton = (Button) findViewById(R.id.btn_sure);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void initData(Bundle savedInstanceState) {
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		// Must be set before onResume, which passes it to FileUtil.writeRecord.
		context = this;
		// Each extra is read only when present, so a missing key keeps 0.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("sex")) {
			sex = getIntent().getExtras().getInt("sex");
		}
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("age")) {
			age = getIntent().getExtras().getInt("age");
		}
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("situation")) {
			situation = getIntent().getExtras().getInt("situation");
		}

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("time")) {
			time = getIntent().getExtras().getInt("time");
		}
		// Saved state is applied last, so after recreation it overrides the intent's extras.
		if (savedInstanceState != null) {
			sex = savedInstanceState.getInt("sex");
			age = savedInstanceState.getInt("age");
			situation = savedInstanceState.getInt("situation");
			time = savedInstanceState.getInt("time");
		}
		sexSelect.setTitle("性别");
		ageSelect.setTitle("年龄/岁");
		situationSelect.setTitle("现状");
		timeSelect.setTitle("出现时间");
		sexSelect.setSelect(sex);
		ageSelect.setSelect(age);
		situationSelect.setSelect(situation);
		timeSelect.setSelect(time);
		sexSelect.setValus(getResources().getStringArray(
				R.array.filter_iwant_sex));
		ageSelect.setValus(getResources()
				.getStringArray(R.array.filter_iwant_age));
		situationSelect.setValus(getResources().getStringArray(
				R.array.filter_iwant_situation));
		timeSelect.setValus(getResources().getStringArray(
				R.array.filter_iwant_time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both cases finish without calling setResult, so the caller receives RESULT_CANCELED.
		case R.id.appheader_left:
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_sure:
			Intent intent = new Intent();
			intent.putExtra("sex", sexSelect.getSelect());
			intent.putExtra("age", ageSelect.getSelect());
			intent.putExtra("situation", situationSelect.getSelect());
			intent.putExtra("time", timeSelect.getSelect());
			// Each confirmation sends a sort of 0, whatever the caller passed in.
			intent.putExtra("sort", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page-start and resume calls in onResume for analytics.
		MobclickAgent.onPageEnd("FilterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FilterActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		FileUtil.writeRecord(context, "");
	}

}
