/*
 * Edits one line of profile text: the nickname when modifyType is 1, or the activity-range text
 * when it is 5. onCreate reads the type and value from the intent, then from saved state if
 * present, and initViews sets the title and fills the field. Saving checks the network and
 * checkInput, then passes the URL-encoded text and the type to BindOpenIdTask. close finishes the
 * page after storing the text.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * 修改名字和简介界面
 */
public class ModifyNameActivity extends Activity implements View.OnClickListener
{

	private TextView titleText;
	private LinearLayout backLayout; // 返回
	private Button saveButton; // 保存按钮
	private EditText nameEdit;
	/**
	 * Any other type gets no title and no text in the field, and checkInput accepts any input for
	 * it.
	 */
	private int modifyType; // 1：名字，5：经常出没
	private String value;
	private BaseApplication app;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the passed value and the type are kept; in the nickname case the text is reloaded
		// from the app on recreation.
		outState.putString("value", value);
		outState.putInt("modifyType", modifyType);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name_intro);

		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		// Intent values are read first and then replaced by saved state if there is any.
		if (getIntent() != null)
		{
			modifyType = getIntent().getIntExtra("modifyType", 0);
			value = getIntent().getStringExtra("value");
		}
		if (savedInstanceState != null)
		{
			value = savedInstanceState.getString("value");
			modifyType = savedInstanceState.getInt("modifyType");
		}
		initViews();
	}

	private void initViews()
	{
		titleText = (TextView) findViewById(R.id.appheader_lefttxt);
		backLayout = (LinearLayout) findViewById(R.id.appheader_left);
		saveButton = (Button) findViewById(R.id.appheader_right);

		backLayout.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);
		saveButton.setText("保存");

		nameEdit = (EditText) findViewById(R.id.edit_name);
		if (modifyType == 1)
		{ // 昵称
			titleText.setText("名字");
			nameEdit.setVisibility(View.VISIBLE);
			nameEdit.setText(app.getNickName());
			// Type 1 ignores the passed value and fills the field from the app's nickname, with
			// the cursor at the end, so getNickName must not return null.
			nameEdit.setSelection(app.getNickName().length());
		} else
		{
			if (modifyType == 5)
			{ // 经常出没
				titleText.setText("经常出没");
				nameEdit.setVisibility(View.VISIBLE);
				nameEdit.setText(value);
				// Unlike the nickname case, the cursor is not moved to the end here.
				nameEdit.setHint("请输入你的活动范围（1-30）");
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.appheader_left:
			{
				finish();
				break;
			}
			case R.id.appheader_right:
			{
				if (!NetworkUtil2.isHasNetWork(this))
				{
					ToastUtil.toastGolbalMsg(this, getResources().getString(R.string.app_nonetwork));
					return;
				}
				if (checkInput())
				{
					// The text is URL-encoded before it is handed to the task, together with this
					// activity and the type.
					new BindOpenIdTask(this, modifyType).execute(URLEncoder.encode(nameEdit.getText().toString()));
				}
				break;
			}
		}
	}

	/**
	 * 关闭页面
	 */
	public void close()
	{
		// Runs once the text is saved. Type 5 hands the edited text back to the caller as the
		// result; type 1 writes the field text into the app's nickname.
		if (modifyType == 5)
		{ // 经常出没
			Intent intent = new Intent();
			intent.putExtra("value", nameEdit.getText().toString());
			intent.putExtra("modifyType", modifyType);
			setResult(RESULT_OK, intent);
		} else if (modifyType == 1)
		{
			app.setNickName(nameEdit.getText().toString());
		}
		finish();
	}

	private boolean checkInput()
	{
		if (modifyType == 1)
		{
			Editable nickName = nameEdit.getText();
			// Spaces are stripped only for the emptiness test, so "   " is rejected, but the
			// length limit counts the raw text including spaces. For example, 14 letters plus 2
			// spaces is 16 characters, which is over 15 and rejected.
			if (nickName == null || TextUtils.isEmpty(nickName.toString().replaceAll(" ", "")))
			{
				ToastUtil.toastGolbalMsg(this, "请输入名字");
				return false;
			} else if (nickName.toString().length() > 15)
			{
				ToastUtil.toastGolbalMsg(this, "名字输入不超过15个字符");
				return false;
			}
		} else if (modifyType == 5)
		{
			Editable nickName = nameEdit.getText();
			if (nickName == null || TextUtils.isEmpty(nickName.toString().replaceAll(" ", "")))
			{
				ToastUtil.toastGolbalMsg(this, "请输入你的活动范围");
				return false;
			} else if (nickName.toString().length() > 30)
			{
				ToastUtil.toastGolbalMsg(this, "活动范围输入不超过30个字符");
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 means a held back key finishes only once, leaving the saved values
		// as they are. The event still goes to super, which handles back as well.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Page end and pause are reported under the same page name used for start and resume in
		// onResume.
		MobclickAgent.onPageEnd("ModifyNameActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ModifyNameActivity");
		MobclickAgent.onResume(this);

		FileUtil.writeRecord(this, "");
	}

}
