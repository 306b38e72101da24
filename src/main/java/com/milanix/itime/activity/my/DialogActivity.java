/*
 * Shows a full-width prompt whose title, text and buttons depend on the intent extra "type". It
 * can be a remote-login logout notice, a plain notice, or an update prompt built from stored
 * preferences. Each button is wired to a separate listener class that receives this activity. The
 * static instance field points at the newest prompt from onCreate until onDestroy, and the back
 * key is swallowed so that only the buttons close it.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**系统提示窗口
 */
public class DialogActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static DialogActivity instance = null;
	
	Context context;
	BaseApplication app;
	
	/**
	 * 0: 下线通知, 1: 提示, 2: 更新提示, 3: 提示
	 */
	private int dialogType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_dialog);
		context = this;
		app=(BaseApplication)getApplication();
		app.addClearActivity(this);
		// Full width, with the height fitted to the content.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		instance = this;
		initViews();
	}
	
	private String updateMessage;
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.dialog_title);
		messageText = (TextView) findViewById(R.id.dialog_msg);
		messageText.setVisibility(View.VISIBLE);
		
		cancelButton = (Button) findViewById(R.id.dialog_cancle);
		okButton = (Button) findViewById(R.id.dialog_ok);
		longButton = (Button) findViewById(R.id.dialog_button_long);
		buttonLayout = (LinearLayout) findViewById(R.id.dialog_button_lay);
		
		// Read for every type but used only by the update prompt (type 2).
		updateMust = PreferenceUtil.getSharePreferensUpdate("uu_update_ismust", context);
		updateMessage = PreferenceUtil.getSharePreferensUpdate("uu_update_msg", context);
		
		// A missing extra gives 0, the logout notice. Types outside 0 to 3 set no texts or
		// listeners.
		dialogType = getIntent().getIntExtra("type", 0);
		
		todo = getIntent().getStringExtra("todo");
		message = getIntent().getStringExtra("msg");
		if(dialogType == 1){
			titleText.setText("提示");
			titleText.setVisibility(View.VISIBLE);
			messageText.setText(message);
			buttonLayout.setVisibility(View.GONE);
			longButton.setVisibility(View.VISIBLE);
			longButton.setOnClickListener(new DialogCloseListener(this));		
		}else if(dialogType == 0){
			titleText.setText("下线通知！");
			titleText.setVisibility(View.VISIBLE);
			messageText.setText("您的帐号在异地登录，请重新登录");
			buttonLayout.setVisibility(View.GONE);
			longButton.setVisibility(View.VISIBLE);
			longButton.setOnClickListener(new LogoutClickListener(this));
		}else if(dialogType == 2){
			titleText.setText("更新提示");
			titleText.setVisibility(View.VISIBLE);
			messageText.setText(updateMessage);
			okButton.setText("更新");
			// Only the value "0" makes the update optional and labels cancel as ignore. Any other
			// value keeps the layout's cancel text and uses the exit listener instead.
			if(updateMust.equals("0")){
				cancelButton.setText("忽略");
				cancelButton.setOnClickListener(new DialogCancelListener(this));
			}else{
				cancelButton.setOnClickListener(new DialogExitListener(this));
			}
			okButton.setOnClickListener(new UpdateClickListener(this));

		}else if(dialogType == 3){
			// Same look as type 1; only the button listener differs.
			titleText.setText("提示");
			titleText.setVisibility(View.VISIBLE);
			messageText.setText(message);
			buttonLayout.setVisibility(View.GONE);
			longButton.setVisibility(View.VISIBLE);
			longButton.setOnClickListener(new DialogConfirmListener(this));	
		}
	}
	

	private TextView messageText,titleText;
	private Button cancelButton,okButton,longButton;	
	private LinearLayout buttonLayout;
	
	String todo,updateMust;
	private String message;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super stops the back key from closing this prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogActivity.instance = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DialogActivity");
		MobclickAgent.onPause(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DialogActivity");
		MobclickAgent.onResume(this);
	}
	
}
