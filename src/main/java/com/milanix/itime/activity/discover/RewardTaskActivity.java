/*
 * Screen listing reward tasks with their experience bonuses and a daily sign-in. Each onResume
 * starts a RewardTaskLoader. updateDate then renders the public task field: it shows or hides the
 * profile-completion row, sets the sign-in streak and button state, and fills the bonus texts.
 * Tapping the sign-in button while canSign is true runs a SignInTask. signUpdate marks the row as
 * signed and adds one to the shown streak without reloading. The other rows open related screens,
 * the share dialog or the wallet; the wallet needs a login token.
 */
package com.milanix.itime.activity.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.my.ModifyInfoActivity;
import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.asyn.task.RewardTaskLoader;
import com.milanix.itime.asyn.task.SignInTask;
import com.milanix.itime.model.dynamic.ExperienceStatus;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class RewardTaskActivity extends Activity implements View.OnClickListener {
	Context context;
	private LinearLayout headerLeft;
	private TextView headerTitle;
	private RelativeLayout perfectInfoLayout;
	private RelativeLayout dailyTasksLayout;
	private RelativeLayout dailyAttendanceLayout;
	private RelativeLayout showDynamicLayout;
	private RelativeLayout replyShowDynamicLayout;
	private RelativeLayout helpOthersLayout;
	private RelativeLayout inviteFriendsLayout;
	private RelativeLayout firstRechargeLayout;

	private TextView perfectInfoText;
	private TextView attendanceText;
	private TextView attendanceButton;
	private TextView dailyTasksText;
	private TextView showDynamicText;
	private TextView replyShowDynamicText;
	private TextView bragBoxText;
	private TextView inviteFriendsText;
	private TextView firstRechargeText;

	private ImageView dailyTasksImage;

	/**
	 * Set true only when the last rendered status had getIsSign() equal to 0. It starts false, so
	 * tapping sign-in before the first updateDate sends nothing, and so does a second tap after
	 * signing.
	 */
	private boolean canSign;

	/**
	 * Status read by both updateDate and signUpdate. It is null until assigned, and both methods
	 * dereference it, so neither may run before it is set.
	 */
	public ExperienceStatus task;
	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_task);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		perfectInfoLayout = (RelativeLayout) findViewById(R.id.reward_perfect_information);
		perfectInfoText = (TextView) findViewById(R.id.reward_txt_perfect_info);
		dailyTasksLayout = (RelativeLayout) findViewById(R.id.reward_daily_tasks);
		dailyTasksImage = (ImageView) findViewById(R.id.reward_img_daily_tasks);
		dailyTasksText = (TextView) findViewById(R.id.reward_txt_tasks_content);
		dailyAttendanceLayout = (RelativeLayout) findViewById(R.id.reward_daily_attendance);
		attendanceButton = (TextView) findViewById(R.id.reward_btn_attendance);
		attendanceText = (TextView) findViewById(R.id.reward_txt_attendance);
		showDynamicLayout = (RelativeLayout) findViewById(R.id.reward_show_dynamic);
		replyShowDynamicLayout = (RelativeLayout) findViewById(R.id.reward_reply_show_dynamic);
		helpOthersLayout = (RelativeLayout) findViewById(R.id.reward_help_others_brag_box);
		inviteFriendsLayout = (RelativeLayout) findViewById(R.id.reward_invite_friends);
		firstRechargeLayout = (RelativeLayout) findViewById(R.id.reward_first_recharge);

		showDynamicText = (TextView) findViewById(R.id.reward_txt_show_dynamic);
		replyShowDynamicText = (TextView) findViewById(R.id.reward_txt_reply_show_dynamic);
		bragBoxText = (TextView) findViewById(R.id.reward_txt_brag_box);
		inviteFriendsText = (TextView) findViewById(R.id.reward_txt_invite_friends);
		firstRechargeText = (TextView) findViewById(R.id.reward_txt_first_recharge);

		headerTitle.setText("悬赏任务");

		// Every clickable view goes to onClick, which dispatches on view id; a view whose id has
		// no case there does nothing when tapped.
		headerLeft.setOnClickListener(this);
		perfectInfoLayout.setOnClickListener(this);
		dailyTasksImage.setOnClickListener(this);
		attendanceButton.setOnClickListener(this);
		showDynamicLayout.setOnClickListener(this);
		replyShowDynamicLayout.setOnClickListener(this);
		helpOthersLayout.setOnClickListener(this);
		inviteFriendsLayout.setOnClickListener(this);
		firstRechargeLayout.setOnClickListener(this);
	}

	/**
	 * Called from onResume, so the status is fetched again each time the screen comes to the
	 * front; the loader gets the context and the argument "2006".
	 */
	private void loadTaskInfo() {
		new RewardTaskLoader(context).execute("2006");
	}

	/**
	 * Hides the profile row when completion is above 80 and shows the prompt otherwise. For
	 * example, 81 hides the row while exactly 80 shows it.
	 */
	public void updateDate() {
		if (task.getDataCompletion() > 80) {
			perfectInfoLayout.setVisibility(View.GONE);
			perfectInfoLayout.setClickable(false);

		} else {
			perfectInfoLayout.setVisibility(View.VISIBLE);
			perfectInfoLayout.setClickable(true);
			perfectInfoText.setText("资料完成度低于80%，完善可提高关注度");
		}
		attendanceText.setText("连续签到" + task.getSignDays() + "天");
		// Only an isSign of 0 enables signing; any other value styles the button as already
		// signed. The 0 branch does not restyle the button, so it keeps the look it already had.
		if (task.getIsSign() == 0) {
			canSign = true;
		} else {
			attendanceButton.setBackgroundResource(R.drawable.slip_bg_off);
			attendanceButton.setText("已签到");
			canSign = false;
		}
		showDynamicText.setText("+" + task.getExperienceTopic() + "经验");
		replyShowDynamicText.setText("+" + task.getExperienceComment() + "经验");
		bragBoxText.setText("+" + task.getExperienceBlow() + "经验");
		inviteFriendsText.setText("+" + task.getExperienceInvite() + "经验");
		firstRechargeText.setText("+" + task.getExperienceFirstRecharge() + "经验");
	}

	/**
	 * Updates the sign-in row locally without reloading. With 4 sign days loaded, the text becomes
	 * 连续签到5天. Unlike updateDate, it also makes the button unclickable.
	 */
	public void signUpdate() {
		attendanceButton.setBackgroundResource(R.drawable.slip_bg_off);
		canSign = false;
		attendanceButton.setClickable(false);
		attendanceButton.setText("已签到");
		attendanceText.setText("连续签到" + (task.getSignDays() + 1) + "天");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left: {
			finish();
			break;
		}
		case R.id.reward_perfect_information: {
			Intent i = new Intent(context, ModifyInfoActivity.class);
			startActivity(i);
			break;
		}
		case R.id.reward_btn_attendance: {
			if (canSign) {
				// The argument joins "2012" and the current user id with a comma.
				new SignInTask(context).execute("2012,"
						+ app.getUserID());
			}
			break;
		}
		case R.id.reward_show_dynamic: {
			Intent i = new Intent(context, DynamicActivity.class);
			startActivity(i);
			break;
		}
		case R.id.reward_reply_show_dynamic: {
			Intent i = new Intent(context, DynamicActivity.class);
			startActivity(i);
			break;
		}
		case R.id.reward_help_others_brag_box: {
			// CLEAR_TOP brings an existing MainActivity to the front and removes the screens above
			// it; this screen also finishes itself.
			Intent i = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;
		}
		case R.id.reward_invite_friends: {
			// Offers every icon model from ShareItemProvider; item clicks are handled by a
			// ShareItemClickListener built with this activity.
			ShareDialog dialog = new ShareDialog(context,R.style.DialogControl,
					new ShareItemProvider().getAllIconModels());
			dialog.setItemLister(new ShareItemClickListener(this));
			dialog.show();
			break;
		}
		case R.id.reward_first_recharge: {
			// A null or empty token sends the user to login instead of the wallet.
			if (TextUtils.isEmpty(app.getToken())) {
				ToastUtil.goLogin(context);
			} else {
				Intent i = new Intent(context, MyWalletActivity.class);
				startActivity(i);
			}
			break;
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("RewardTaskActivity"); // 统计页面
		MobclickAgent.onResume(this);
		loadTaskInfo();
		//清空文件
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RewardTaskActivity");
		MobclickAgent.onPause(this);
	}

}
