package com.milanix.itime.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.activity.main.MainActivity;

/**
 * 新版本首次启动的引导页，点击"开始体验"进入主界面
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.welcome_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
