/*
 * Lets the user pick how many tickets to transfer to one followed user, bounded between 1 and
 * maxValue. The minus and plus buttons step the input and disable themselves at those bounds. The
 * confirm button checks, in order, for a network, a non-empty value, a value above 0 and a value
 * within maxValue. It then shows either a shortage prompt or a confirmation ControlDialog with its
 * own listener. successTransfor sends the target a chat message of info type 18 through the app's
 * XMPP connection and closes the screen.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class WalletTransferorActivity extends Activity implements
		View.OnClickListener {
	Context context;
	private BaseApplication app;
	private LinearLayout headerLeft;
	private TextView headerText, nameText, levelText;
	private ImageView avatarImage, sexIcon, reduceButton, addButton;
	EditText valueInput;
	private Button sureButton;
	/**
	 * Recipient chosen on the previous screen; every display field and the sent message read from
	 * it.
	 */
	ChatUser targetUser;
	/**
	 * Largest number of tickets the user may transfer; both the plus-button limit and the confirm
	 * check compare against it.
	 */
	private int maxValue;

	@Override
	public void onSaveInstanceState(Bundle b) {
		b.putSerializable("attend", this.targetUser);
		b.putInt("maxValue", this.maxValue);
		super.onSaveInstanceState(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_transfer);
		context = this;
		this.app = (BaseApplication) this.context.getApplicationContext();
		app.addClearActivity(this);
		initViews();
		initData(savedInstanceState);
	}

	private void initViews() {
		this.headerLeft = (LinearLayout) this
				.findViewById(R.id.appheader_left);
		this.headerText = (TextView) this
				.findViewById(R.id.appheader_lefttxt);
		this.avatarImage = (ImageView) this.findViewById(R.id.wallet_transfer_img);
		this.nameText = (TextView) this.findViewById(R.id.wallet_transfer_name);
		this.sexIcon = (ImageView) this.findViewById(R.id.wallet_transfer_sex);
		this.levelText = (TextView) this
				.findViewById(R.id.wallet_transfer_level);
		this.reduceButton = (ImageView) this
				.findViewById(R.id.wallet_transfer_reduce);
		this.addButton = (ImageView) this
				.findViewById(R.id.wallet_transfer_add);
		this.valueInput = (EditText) this.findViewById(R.id.wallet_transfer_value);
		this.sureButton = (Button) this.findViewById(R.id.wallet_transfer_sure);

		headerText.setText("转让吹牛票");
		headerLeft.setOnClickListener(this);
		reduceButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	private void initData(Bundle b) {
		// A saved state takes precedence over the intent. maxValue is read from the intent only
		// when the intent also carries the "attend" user.
		if (b != null) {
			// 从保存的状态恢复
			this.maxValue = b.getInt("maxValue");
			this.targetUser = (ChatUser) b.getSerializable("attend");
		} else {
			// 正常
			if (getIntent().getSerializableExtra("attend") != null) {
				this.targetUser = (ChatUser) getIntent().getSerializableExtra(
						"attend");
				this.maxValue = getIntent().getIntExtra("maxValue", 0);
			}
		}
		if (targetUser.getHeader() != null
				&& ((targetUser.getHeader().indexOf("http://") >= 0 || targetUser.getHeader().indexOf("https://") >= 0))) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(targetUser.getHeader(),
					avatarImage, app.getFadeoptions(), null);
		} else {
			avatarImage.setImageResource(R.drawable.icon);
		}
		nameText.setText(targetUser.getName());
		levelText.setText(targetUser.getLevel() + "");
		// Sex value 1 selects the female icon; any other value, including 0, shows the male icon.
		if (targetUser.getSex() == 1) {
			sexIcon.setImageResource(R.drawable.lbs_female);
		} else {
			sexIcon.setImageResource(R.drawable.lbs_male);
		}
		// Applies the bounds to the starting input before any click. For example, a value of 1
		// with maxValue 1 disables both buttons.
		if (Integer.parseInt(valueInput.getText().toString()) <= 1) {
			reduceButton.setClickable(false);
			reduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
		}
		if (Integer.parseInt(valueInput.getText().toString()) >= maxValue) {
			addButton.setClickable(false);
			addButton.setBackgroundResource(R.drawable.img_wallet_add_press);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			this.finish();
			break;
		case R.id.wallet_transfer_sure:
			// Checks run in order, and each failure stops with a message: no network, empty input,
			// a value of 0 or less, and then a value above maxValue.
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			} else {
				if (valueInput.getText() != null
						&& !TextUtils.isEmpty(valueInput.getText().toString())) {
					if (Integer.parseInt(valueInput.getText().toString()) <= 0) {
						ToastUtil.toastGolbalMsg(context, "最低转让吹牛票不得小于1张");
					} else {
						// For example, with maxValue 3, an input of 5 shows the shortage prompt
						// and an input of 3 shows the confirmation prompt.
						if (Integer.parseInt(valueInput.getText().toString()) > maxValue) {
							ControlDialog promptDialog = new ControlDialog(
									context, R.style.DialogControl, 0.8, -1.0);
							promptDialog.setTitle("提示");
							promptDialog.setMsg("您的吹牛票不足，去购买点吹牛票吧");
							promptDialog
									.setLongListner(new TransferorPromptOkListener(this, promptDialog));
							promptDialog.show();
						} else {
							ControlDialog promptDialog = new ControlDialog(
									context, R.style.DialogControl, 0.8, -1.0);
							promptDialog.setTitle("提示");
							promptDialog.setMsg("确认转让牛票么?");
							promptDialog
									.setOkListner(new TransferorConfirmOkListener(this, promptDialog));
							promptDialog.show();
						}
					}
				} else {
					ToastUtil.toastGolbalMsg(context, "请输入转账票数");
				}
			}
			break;
		case R.id.wallet_transfer_reduce:
			// Any decrease leaves the value below the upper limit, so the plus button is
			// re-enabled first.
			addButton.setClickable(true);
			addButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
			if (valueInput.getText() != null
					&& !TextUtils.isEmpty(valueInput.getText().toString())) {
				// For example, 2 steps to 1, which then disables this button; an empty input is
				// simply set to 1 without stepping.
				valueInput.setText((Integer.parseInt(valueInput.getText()
						.toString()) - 1)
						+ "");
				if (Integer.parseInt(valueInput.getText().toString()) <= 1) {
					reduceButton.setClickable(false);
					reduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
				}
			} else {
				valueInput.setText("1");
			}
			break;
		case R.id.wallet_transfer_add:
			// Any increase leaves the value above the lower limit, so the minus button is
			// re-enabled first.
			reduceButton.setClickable(true);
			reduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_normal);
			if (valueInput.getText() != null
					&& !TextUtils.isEmpty(valueInput.getText().toString())) {
				valueInput.setText((Integer.parseInt(valueInput.getText()
						.toString()) + 1)
						+ "");
				// For example, with maxValue 5, 4 steps to 5, which disables the plus button.
				if (Integer.parseInt(valueInput.getText().toString()) >= maxValue) {
					addButton.setClickable(false);
					addButton.setBackgroundResource(R.drawable.img_wallet_add_press);
				}
			} else {
				valueInput.setText("1");
			}
			break;
		default:
			break;
		}
	}

	public void successTransfor() {
		MessageBody messageBody = new MessageBody();
		messageBody.setInfoType(18);
		// The message text embeds whatever count the input shows when this runs.
		messageBody.setText("给你转让" + valueInput.getText().toString()
				+ "张吹牛票,点击领取");
		ChatMessage chatB = new ChatMessage();
		chatB.setPromptType(2);
		chatB.setPlat(0);
		chatB.setSendTime(DateUtils.getNowAllFormat());
		chatB.setRevId(targetUser.getUid() + "");
		chatB.setSendId(app.getUserID());
		chatB.setBody(messageBody);

		// The session records this conversation with the target; its chat body is the same
		// MessageBody, as a string, that goes inside chatB.
		ChatSession session = new ChatSession();
		session.setOtherJid(targetUser.getJid());
		session.setOtherUid(targetUser.getUid());
		session.setNickName(targetUser.getName());
		session.setHeadUrl(targetUser.getHeader());
		session.setChatBody(messageBody.toString());
		session.setReadState(1);
		session.setType(2);
		session.setSendTime(DateUtils.getNowAllFormat());
		session.setReceiveTime(DateUtils.getNowAllFormat());
		session.setLocalPath(messageBody.getVoicePath());
		session.setUpState(0);

		// The message is handed to the app's XMPP client, and the screen then closes through
		// context, which holds this activity.
		app.getXmpp().sendMsg(targetUser.getJid(), session, chatB);
		((Activity) context).finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("WalletTransferorActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("WalletTransferorActivity");
		MobclickAgent.onPause(this);
	}
}
