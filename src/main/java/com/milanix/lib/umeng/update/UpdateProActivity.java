package com.milanix.lib.umeng.update;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milanix.itime.R;
import com.milanix.itime.asyn.login.ApkDownloadTask;
import com.milanix.lib.util.PreferenceUtil;

/**
 * Download progress of a new version. Extra "type": 2 = the native download (ApkDownloadTask)
 * reports progress here; 1 = an Umeng update, which the Umeng stand-in does not download, so it is
 * handed to the native download, which opens its own type 2 screen.
 */
public class UpdateProActivity extends Activity {
	public static UpdateProActivity instance;
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("type", 2) == 1) {
			new ApkDownloadTask(getApplicationContext(),
					PreferenceUtil.getSharePreferensUpdate("uu_update_ismust", this)).execute("");
			finish();
			return;
		}
		setContentView(R.layout.activity_update_pro);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		progressText = (TextView) findViewById(R.id.update_percent);
		instance = this;
	}

	public void updateProgress(int percent) {
		progressBar.setProgress(percent);
		progressText.setText(percent + "%");
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
