/*
 * Runs a one-to-one chat screen with the peer held in chatUser. It loads history from ChatDao into
 * the chats list shown by ChatAdapter, and it sends text, voice, image, location, magic-face and
 * PK messages. Each outgoing message is built in two steps: getAllModel makes the wire ChatMessage
 * and getChat makes the stored ChatSession row. sendMsg then hands the pair to the application's
 * XMPP connection or, while canSendState is 2, queues it until resultState either sends or fails
 * the queue. Voice and image rows are inserted first and rewritten by getChat with isSend false
 * once an upload reports back by list index, while incoming messages arrive through a
 * permission-guarded broadcast.
 */
package com.milanix.itime.activity.msg;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.my.ImgBrowseActivity;
import com.milanix.itime.adapter2.TabFragmentAdapter;
import com.milanix.itime.chat.ChatAdapter;
import com.milanix.itime.chat.ServerGridAdapter;
import com.milanix.itime.asyn.login.ExpressionLoadTask;
import com.milanix.itime.asyn.request.ReportTask;
import com.milanix.itime.asyn.task2.ImageUploadTask;
import com.milanix.itime.asyn.task2.PkStateTask;
import com.milanix.itime.cache.AppConstants;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.model.chat.Album;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.parse.MessageBodyParser;
import com.milanix.itime.view.CustomListView;
import com.milanix.itime.view.ItemLongSelectDialog;
import com.milanix.itime.view.TakePhotoPopup;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.database2.FaceDao;
import com.milanix.lib.emojicon.EmojiconGrid;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.NotificationHelper;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.VoicePlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemLongClickListener, TakePhotoPopup.OnBtnClickListener,
		EmojiconsFragment.OnEmojiconBackspaceListener, EmojiconGrid.OnEmojiconClickedListener {

	/**
	 * Set to this activity in onCreate and used as the Context for tasks, DAOs, toasts and popups.
	 */
	Context context;
	/** 对方数据 **/
	ChatSession chatUser;
	/** 本地数据库 **/
	ChatDao chatDb;
	/** heder控件 **/
	private View topBar;
	private LinearLayout backLayout;
	private ImageView moreImage;
	private View popFlagView;
	private TextView titleText;
	/** 聊天窗口 **/
	CustomListView chatList;
	ChatAdapter chatAdapter;
	/** 输入框 **/
	private RelativeLayout inputLayout;
	EditText contentInput;
	private RelativeLayout sendLayout;
	LinearLayout selectLayout;
	/** 按钮 **/
	Button sendButton;
	private Button faceButton;
	private Button recordButton;
	private Button changeButton;
	/** 选择按钮 **/
	Button showSelectButton;
	private TextView soundInviteText;
	/** 表情类 **/
	View emojiconsView;
	/** 录音类 **/
	VoicePlayer recorder;
	Chronometer recordTimer;
	private ImageView recordSoundImage;
	ImageView avatarView;
	private PopupWindow recordPopup;
	private float recordStartY;
	/**
	 * Recording length is computed in onTouch and getAllModel as 40 minus this value, so a value
	 * of 35 means 5 units have been recorded.
	 */
	int voiceCountdown;
	/** 选择区 **/
	private GridView selectGrid;
	ServerGridAdapter selectAdapter;

	BaseApplication app;
	/**
	 * Labels for the attachment grid; a tap is handled by ChatAttachMenuListener.
	 */
	private String[] attachItems = { "图片", "拍照", "位置" };
	/**
	 * Rows shown by chatAdapter. The indexes passed to sendMsg, upload tasks, upImgFail, DownVoice
	 * and reUp are positions in this list, so they only stay valid while the list keeps its order.
	 */
	List<ChatSession> chats = new ArrayList<ChatSession>();
	/** 传递参数类 **/
	String cameraPath = "";
	ArrayList<ImageItem> imgList;
	private boolean isRead;
	/**
	 * Sending mode: 0 marks new rows failed and sends nothing, 1 sends at once through XMPP, and 2
	 * queues messages in cacheMsgMap until resultState changes it.
	 */
	private int canSendState = 1;
	/** 更多操作弹窗 **/
	private TakePhotoPopup actionMenu;
	/** 心情类数据 **/
	private int pkState, wantId, score, minUse, price, deleteIndex;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MessageReceiver msgReceiver;

	/** 缓存消息数据 **/
	private Map<ChatSession, ChatMessage> cacheMsgMap = new HashMap<ChatSession, ChatMessage>();
	/**
	 * Positions in chats of queued messages, paired by order with the entries of cacheMsgMap when
	 * resultState resends them.
	 */
	private List<Integer> cacheIndexList = new ArrayList<Integer>();
	/** 上滑取消录音的距离 **/
	private float recordCancelDistance = 100f;
	/** 分布 **/
	int page = 0;
	/**
	 * Set when leaving for a PK game or by setToActivity; onResume then reloads history and PK
	 * state, clearing this flag only when the peer uid differs from app.getEsqUid().
	 */
	private boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, which reads titleText, chatList, emojiconsView and
		// selectGrid. deleteIndex starts at -1, meaning no row is picked for deletion, and a
		// restored state overwrites it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		context = this;
		deleteIndex = -1;
		app = ((BaseApplication) getApplication());
		app.addClearActivity(this);
		initViews();
		initData(savedInstanceState);
		// Only broadcasts with this action sent by holders of AppConstants.BROADCAST_PERMISSION
		// reach MessageReceiver.
		msgReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg_save_chat_boredcase");
		registerReceiver(msgReceiver, filter, AppConstants.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Key names here, including WantId, camaraPath and cashIndex, must match the ones read
		// back in initData. The list and map fields go into the bundle as Serializable, so their
		// element types must be serializable.
		outState.putSerializable("chatUser", chatUser);
		outState.putBoolean("isRead", isRead);
		outState.putInt("deleteIndex", deleteIndex);
		outState.putInt("score", score);
		outState.putInt("WantId", wantId);
		outState.putInt("isPk", pkState);
		outState.putInt("minuse", minUse);
		outState.putInt("price", price);
		outState.putInt("isCanSendMsg", canSendState);
		outState.putString("camaraPath", cameraPath);
		outState.putInt("page", page);
		outState.putSerializable("imgList", imgList);
		outState.putSerializable("cacheMsg", (Serializable) cacheMsgMap);
		outState.putSerializable("chats", (Serializable) chats);
		// The cast holds because the field starts as an ArrayList and is only replaced by the list
		// restored from this same key.
		outState.putIntegerArrayList("cashIndex",
				(ArrayList<Integer>) cacheIndexList);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化信息
	 */
	private void initData(Bundle savedInstanceState) {
		// A fresh start takes the peer and the read flag from the launching Intent. A recreation
		// restores every saved field, so PK values, the pending queue and the camera path survive
		// it.
		if (savedInstanceState == null) {
			chatUser = (ChatSession) getIntent().getSerializableExtra("chatUser");
			isRead = getIntent().getBooleanExtra("isRead", false);
			cameraPath = "";
		} else {
			chatUser = (ChatSession) savedInstanceState.getSerializable("chatUser");
			pkState = savedInstanceState.getInt("isPk", 0);
			wantId = savedInstanceState.getInt("WantId", 0);
			score = savedInstanceState.getInt("score", 0);
			isRead = savedInstanceState.getBoolean("isRead", false);
			minUse = savedInstanceState.getInt("minuse", 0);
			price = savedInstanceState.getInt("price", 0);
			deleteIndex = savedInstanceState.getInt("deleteIndex", 0);
			canSendState = savedInstanceState.getInt("isCanSendMsg", 0);
			cameraPath = savedInstanceState.getString("camaraPath");
			page = savedInstanceState.getInt("page", 0);
			imgList = (ArrayList<ImageItem>) savedInstanceState
					.getSerializable("imgList");
			cacheMsgMap = (Map<ChatSession, ChatMessage>) savedInstanceState
					.getSerializable("cacheMsg");
			cacheIndexList = (List<Integer>) savedInstanceState
					.getSerializable("cashIndex");
			chats = (List<ChatSession>) savedInstanceState.getSerializable("chats");
		}
		emojiconsView.setVisibility(View.GONE);
		chatDb = new ChatDao(context);
		titleText.setText(chatUser.getNickName());
		/** 更新读取状态 **/
		if (!isRead) {
			// An unread session is marked read in the database under the logged-in user's numeric
			// id, or under owner 0 when no user id is stored.
			if (!TextUtils.isEmpty(app.getUserID())) {
				chatUser
						.setOwnerId(Integer.valueOf(app.getUserID()));
			} else {
				// 未登录
				chatUser.setOwnerId(0);
			}
			chatDb.updateReadState(chatUser);
		}
		chatList.setLoadImgStyle();
		chatAdapter = new ChatAdapter(context, chats, chatUser);
		chatList.setAdapter(chatAdapter);
		// PK state is fetched only when the peer uid differs from app.getEsqUid(); loadChatHistory
		// then fills chats on a separate thread.
		if (app.getEsqUid() != chatUser.getOtherUid()) {
			new PkStateTask(context).execute(chatUser.getOtherUid() + "");
		}
		loadChatHistory();
		selectAdapter = new ServerGridAdapter(context, attachItems);
		selectGrid.setAdapter(selectAdapter);
	}

	final void loadChatHistory() {
		// Runs a ChatHistoryThread bound to this activity. Callers that want a full reload reset
		// page and clear chats first, as onActivityResult does.
		new ChatHistoryThread(this).start();
	}

	/**
	 * 心情处理
	 * 
	 * @param handleWantId
	 * @param pkState
	 * @param leftScore
	 */
	public void handleJasuSate(int handleWantId, int pkState, int leftScore) {
		// Stores the peer's want id, PK state and score. onBtnClick uses wantId to allow the boast
		// action, pkState to block a new PK (1 running, 2 refused) and score as the opponent score
		// of a new game.
		this.wantId = handleWantId;
		this.pkState = pkState;
		this.score = leftScore;
	}

	/**
	 * 操作框监听事件
	 */
	@Override
	public void onBtnClick(View v) {
		// Each popup action dismisses the menu before doing its work.
		switch (v.getId()) {
		case R.id.li_report_pop:
			actionMenu.dismiss();
			// A want id of zero or less means there is no item to open, so only a toast is shown.
			if (wantId <= 0) {
				ToastUtil.toastGolbalMsg(context, "对方没有盒子，不能帮他吹牛");
			} else {
				Intent help = new Intent(context, IWantDetailActivity.class);
				help.putExtra("iwantId", wantId);
				startActivity(help);
			}
			break;
		case R.id.li_attend_pop:
			actionMenu.dismiss();
			if (pkState == 1) {
				ToastUtil.toastGolbalMsg(context, "你们有正在进行的PK");
			} else if (pkState == 2) {
				ToastUtil.toastGolbalMsg(context, "对方设置了拒绝PK");
			} else {
				// Any other pkState starts a new game against the peer. needRefresh makes onResume
				// reload history and PK state when the user comes back.
				PkGameResult pkGame = new PkGameResult();
				pkGame.setOtherUid(chatUser.getOtherUid());
				pkGame.setOtherJid(chatUser.getOtherJid());
				pkGame.setOtherHeader(chatUser.getHeadUrl());
				pkGame.setOtherName(chatUser.getNickName());
				pkGame.setOtherSex(chatUser.getSex());
				pkGame.setOtherScore(score);
				Intent start = new Intent(context, GameVSActivity.class);
				start.putExtra("pkGame", pkGame);
				startActivityForResult(start, 111);
				needRefresh = true;
			}
			break;
		case R.id.li_del_pop:
			actionMenu.dismiss();
			// Sends a report for the peer as one comma-separated argument whose second field is
			// the peer uid.
			new ReportTask(context).execute("2017," + chatUser.getOtherUid() + "," + 1 + ",");
			break;
		}
	}

	/**
	 * 标记返回时需要刷新
	 */
	public void setToActivity() {
		// Lets other code request the reload that onResume performs.
		this.needRefresh = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns RESULT_OK and stops any voice playback before finishing, the same steps the back
		// key takes when no panel is open.
		case R.id.appheader_left:
			setResult(RESULT_OK, new Intent());
			if (recorder != null)
				recorder.stopPlaying(null, 1);
			finish();
			break;
		case R.id.appheader_rightimg:
			// The action popup is built once on first use and reused; its three buttons route to
			// onBtnClick.
			if (actionMenu == null) {
				actionMenu = new TakePhotoPopup(context);
				actionMenu.setOneTxt("帮他吹牛");
				actionMenu.setTwoTxt("邀他PK ");
				actionMenu.setThreeTxt("举报投诉");
				actionMenu.setThreeImg(R.drawable.img_jubao);
				actionMenu.setOneImg(R.drawable.img_want_jiasu);
				actionMenu.setTwoImg(R.drawable.img_want_pk);
				actionMenu.setOneColor();
				actionMenu.setOneClick(this);
				actionMenu.setTwoClick(this);
				actionMenu.setThreeClick(this);
			}
			actionMenu.show(popFlagView);
			break;
		case R.id.chat_send:
			// When offline nothing is stored. Otherwise getAllModel reads the text and getChat
			// inserts and appends the row, so chats.size() - 1 is the new row handed to sendMsg.
			// The field is cleared only afterwards because getAllModel reads it.
			if (!NetworkUtil2.isHasNetWork(app)) {
				ToastUtil.toastGolbalMsg(context, getResources().getString(
						R.string.app_nonetwork));
				break;
			}
			ChatMessage chatMsg = getAllModel(1, null, -1);
			ChatSession chatOne = getChat(1, chatMsg.getBody(), 0,
					true);
			sendMsg(chats.size() - 1, chatUser.getOtherJid(), chatOne, chatMsg);
			contentInput.setText("");
			break;
		case R.id.chat_show_select:
			// Toggles the attachment grid. Opening it hides the keyboard and the emoji panel so
			// that only one panel shows at a time.
			if (selectGrid.getVisibility() == View.VISIBLE) {
				selectGrid.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				showSelectButton
						.setBackgroundResource(R.drawable.btn_state_chat_select);
			} else {
				hideKeyboard();
				emojiconsView.setVisibility(View.GONE);
				selectGrid.setVisibility(View.VISIBLE);
				selectLayout.setVisibility(View.VISIBLE);
				showSelectButton.setBackgroundResource(R.drawable.img_chat_hide);
			}
			break;
		case R.id.chat_face_img:
			FaceDao faceDao = new FaceDao(context);
			// Expression data is loaded in the background when no category is stored yet; the
			// pager below is built from whatever the DAO holds at this moment.
			if (faceDao.GetCategoryCount() == 0) {
				new ExpressionLoadTask(context).execute("");
			}
			selectGrid.setVisibility(View.GONE);
			showSelectButton
					.setBackgroundResource(R.drawable.btn_state_chat_select);
			recordButton.setVisibility(View.GONE);
			contentInput.setVisibility(View.VISIBLE);
			changeButton.setBackgroundResource(R.drawable.btn_state_chat_record);
			if (emojiconsView.getVisibility() == View.VISIBLE) {
				selectLayout.setVisibility(View.GONE);
				emojiconsView.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				selectLayout.setVisibility(View.VISIBLE);
				emojiconsView.setVisibility(View.VISIBLE);
				// 魔法表情：每个分类按每页6个分页
				ArrayList<Fragment> facePages = new ArrayList<Fragment>();
				// For a category holding 13 faces the loop makes pages 0, 1 and 2 and stops at i =
				// 3, because 18 is not less than 13. The pager adapter is rebuilt each time the
				// panel opens.
				for (Album category : faceDao.GetList(0)) {
					for (int i = 0; i * 6 < faceDao.GetCount(category.getId()); i++) {
						facePages.add(FaceGridFragment.newInstance(i, category.getId()));
					}
				}
				((ViewPager) findViewById(R.id.chat_face_pager)).setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), facePages));
			}
			break;
		case R.id.chat_chang:
			// Switches between text input and the hold-to-talk button, closing the attachment
			// panel either way. The keyboard is hidden only when switching to voice.
			selectLayout.setVisibility(View.GONE);
			showSelectButton
					.setBackgroundResource(R.drawable.btn_state_chat_select);
			if (contentInput.getVisibility() == View.VISIBLE) {
				contentInput.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
				changeButton
						.setBackgroundResource(R.drawable.btn_state_chat_keyboard);
				hideKeyboard();
			} else {
				recordButton.setVisibility(View.GONE);
				contentInput.setVisibility(View.VISIBLE);
				changeButton
						.setBackgroundResource(R.drawable.btn_state_chat_record);
			}
			break;
		}
	}

	/**
	 * 取消或拒绝PK
	 */
	public void pkSendMsg(int index, int state) {
		// Either outcome clears the activity's pkState so that a new PK can be offered. Both build
		// an infoType 17 body carrying the PK id, with method 2 for cancel and 3 for refuse.
		// getChat stores that method as the row's pkState and writes it through updatePkState, and
		// the invitation row at index gets the same state. sendMsg is passed index, so a missing
		// connection marks the invitation row as failed.
		this.pkState = 0;
		ChatSession session = chats.get(index);
		if (state == 1) {
			// 取消pk
			MessageBody body = new MessageBody();
			body.setInfoType(17);
			body.setId(session.getPkId());
			body.setMethod(2);
			body.setText(app.getNickName() + "取消了这次PK");
			ChatMessage chatPk = getAllModel(17, body, -1);
			ChatSession oneSession = getChat(17, chatPk.getBody(), 0,
					true);
			chats.get(index).setPkState(2);
			sendMsg(index, chatUser.getOtherJid(), oneSession, chatPk);
		} else {
			// 拒绝
			MessageBody body = new MessageBody();
			body.setInfoType(17);
			body.setId(session.getPkId());
			body.setMethod(3);
			body.setText(app.getNickName() + "拒绝了你的邀请");
			ChatMessage chatPk = getAllModel(17, body, -1);
			ChatSession oneSession = getChat(17, chatPk.getBody(), 0,
					true);
			chats.get(index).setPkState(3);
			sendMsg(index, chatUser.getOtherJid(), oneSession, chatPk);
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param isReup
	 *            表示是否是重新上传
	 */
	public void upImg(int msgType, MessageBody body, int index, boolean isReup) {
		// A re-upload rebuilds the body from the row stored at index; otherwise a new body is
		// made. getChat with isSend false then rewrites that existing row instead of adding one.
		ChatMessage chatMsg = null;
		if (isReup)
			chatMsg = getAllModel(msgType, body, index);
		else
			chatMsg = getAllModel(msgType, body, -1);
		ChatSession oneSession = getChat(msgType, chatMsg.getBody(), index,
				false);
		// 发送前清除本地路径
		MessageBody bf = chatMsg.getBody();
		bf.setVoicePath(null);
		chatMsg.setBody(bf);
		sendMsg(index, chatUser.getOtherJid(), oneSession, chatMsg);
		// Closes the attachment panel after the message goes out.
		selectGrid.setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);
		showSelectButton.setBackgroundResource(R.drawable.btn_state_chat_select);
	}

	/**
	 * 上传图片失败
	 */
	public void upImgFail(int pathIndex) {
		// Upload state 0 is the failed state that reUp retries. Normal transcript mode keeps the
		// list from jumping to the bottom.
		ToastUtil.toastGolbalMsg(context, "上传失败");
		chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		ChatSession session = chats.get(pathIndex);
		// 上传失败
		session.setUpState(0);
		chats.set(pathIndex, session);
		chatAdapter.update(chats);
	}

	/**
	 * 获取聊天model
	 */
	public ChatSession getChat(int type, MessageBody body, int pathIndex,
			boolean isSend) {
		// Builds a row carrying the peer's identity, the PK id and method, and the serialized
		// body, with read state 1 and both times set to now.
		ChatSession chat = new ChatSession();
		chat.setOtherJid(chatUser.getOtherJid());
		chat.setOtherUid(chatUser.getOtherUid());
		chat.setNickName(chatUser.getNickName());
		chat.setHeadUrl(chatUser.getHeadUrl());
		chat.setPkId(body.getId());
		chat.setPkState(body.getMethod());
		chat.setChatBody(body.toString());
		chat.setReadState(1);
		// 为自己发送type
		chat.setType(2);
		chat.setSendTime(DateUtils.getNowAllFormat());
		chat.setReceiveTime(DateUtils.getNowAllFormat());

		chat.setLocalPath(body.getVoicePath());
		// For a new message the upload state follows canSendState. A value of 0 gives state 0
		// (failed). A value of 1 gives state 1, or state 2 for image, voice and type 4 rows still
		// waiting for upload. While queueing (2) no state is set. The row is inserted and PK
		// messages also update the stored PK state; the database id is kept so later updates can
		// target this row.
		if (isSend) {
			chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if (canSendState == 0) {
				// 发送失败
				chat.setUpState(0);
			} else if (canSendState == 1) {
				chat.setUpState(1);
				if (type == 3 || type == 4 || type == 2) {
					chat.setUpState(2);
				}
			}
			long id = chatDb.insertChat(chat);
			if (body.getInfoType() == 17) {
				chatDb.updatePkState(chat.getPkId(), chat.getPkState());
			}
			chat.setChatId(id);
			chats.add(chat);
			chatAdapter.update(chats);
		} else {
			// 上传成功后更新
			chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			// Reusing the chat id of the row at pathIndex makes updateChatById overwrite that row
			// in the database.
			chat.setChatId(chats.get(pathIndex).getChatId());
			chat.setUpState(1);

			// Voice and type 4 rows get a fixed receive time when the peer uid equals
			// app.getEsqUid(), and the current time otherwise. Only types 2, 3 and 4 replace the
			// list entry, while every type is written back to the database.
			if (type == 3 || type == 4) {
				if (app.getEsqUid() == chat.getOtherUid()) {
					chat.setReceiveTime("3005-12-12 12:12:12");
				} else {
					chat.setReceiveTime(DateUtils.getNowAllFormat());
				}
				chats.set(pathIndex, chat);
				chatDb.updateUpSuss(chat.getChatId(), 1);
			}
			if (type == 2) {
				chat.setUpState(1);
				chats.set(pathIndex, chat);
				chatDb.updateUpSuss(chat.getChatId(), 1);
			}
			chatDb.updateChatById(chat, chat.getChatId());
			chatAdapter.update(chats);
		}
		return chat;
	}

	/**
	 * 单个model
	 */
	public ChatMessage getAllModel(int type, MessageBody body, int pathIndex) {
		// Fills the body according to type and wraps it in a ChatMessage from this user to the
		// peer. Any exception, such as unparsable stored JSON, is printed and null is returned.
		try {
			if (body == null)
				body = new MessageBody();
			body.setInfoType(type);
			switch (type) {
			case 1:
				// Type 1 reads the input field, so this must run before the field is cleared.
				body.setText(contentInput.getText().toString());
				break;
			case 3:
				// A voice re-upload keeps the stored body of the row at pathIndex and takes only
				// the new thumbnail, path and voice URL from the given body.
				if (pathIndex >= 0) {
					ChatSession single = chats.get(pathIndex);
					MessageBody gBody = MessageBodyParser.parseBody(
							new JSONObject(single.getChatBody()), context);
					gBody.setThubmail(body.getThubmail());
					gBody.setPath(body.getPath());
					gBody.setVoiceUrl(body.getVoiceUrl());
					body = gBody;
				} else {
					// 拼接语音
					body.setVoicePath(recorder.getmFileName());
					// Duration is 40 minus the remaining countdown, so a countdown of 33 stores 7.
					body.setVoiceDuration(40 - voiceCountdown);
					body.setVoiceState(0);
				}
				break;
			case 6:
				// Location is the app's stored address plus longitude and latitude joined by a
				// vertical bar, longitude first.
				body.setGeolocations(app.getAddress());
				body.setLocation(app.getLng() + "|" + app.getLat());
				break;
			}
			ChatMessage chatAll = new ChatMessage();
			chatAll.setPromptType(2);
			chatAll.setPlat(0);
			chatAll.setSendTime(DateUtils.getNowAllFormat());
			chatAll.setRevId(chatUser.getOtherUid() + "");
			chatAll.setSendId(app.getUserID());
			chatAll.setBody(body);
			return chatAll;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 初始化布局
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		// Binds views and listeners only; the listener classes receive this activity and act on
		// its fields.
		topBar = findViewById(R.id.chat_top);
		chatList = (CustomListView) findViewById(R.id.chat_list);
		contentInput = (EditText) findViewById(R.id.chat_content);
		inputLayout = (RelativeLayout) findViewById(R.id.chat_fillin);
		sendLayout = (RelativeLayout) findViewById(R.id.chat_sendlay);
		selectLayout = (LinearLayout) findViewById(R.id.chat_selectLay);
		sendButton = (Button) findViewById(R.id.chat_send);
		faceButton = (Button) findViewById(R.id.chat_face_img);
		recordButton = (Button) findViewById(R.id.chat_record);
		changeButton = (Button) findViewById(R.id.chat_chang);
		emojiconsView = (View) findViewById(R.id.chat_select_emojicons);
		backLayout = (LinearLayout) findViewById(R.id.appheader_left);
		titleText = (TextView) findViewById(R.id.appheader_lefttxt);
		moreImage = (ImageView) findViewById(R.id.appheader_rightimg);
		popFlagView = findViewById(R.id.appheader_popflag);
		popFlagView.setVisibility(View.VISIBLE);
		moreImage.setImageResource(R.drawable.img_title_more);
		moreImage.setVisibility(View.VISIBLE);
		showSelectButton = (Button) findViewById(R.id.chat_show_select);
		selectGrid = (GridView) findViewById(R.id.chat_select_btn);
		soundInviteText = (TextView) findViewById(R.id.chat_soundinvite);

		sendButton.setEnabled(false);
		recordButton.setOnTouchListener(this);
		backLayout.setOnClickListener(this);
		soundInviteText.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		showSelectButton.setOnClickListener(this);
		contentInput.setOnFocusChangeListener(new ChatFocusListener(this));
		selectGrid.setOnItemClickListener(new ChatAttachMenuListener(this));
		chatList.setOnItemLongClickListener(this);
		chatList.setOnItemClickListener(new ChatItemClickListener(this));
		// Pull-to-refresh on the list is handled by ChatRefreshListener.
		chatList.setCanRefresh(true);
		chatList.setOnRefreshListener(new ChatRefreshListener(this));
		contentInput.addTextChangedListener(new ChatInputWatcher(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and each one closes the emoji and attachment panels
		// first.
		if (resultCode == RESULT_OK) {
			selectLayout.setVisibility(View.GONE);
			emojiconsView.setVisibility(View.GONE);
			switch (requestCode) {
			case 10:
				// 选择图片
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("imgList")) {
					// Request 10 returns the picked images under imgList, and sendImages sends
					// each of them.
					imgList = (ArrayList<ImageItem>) data.getExtras()
							.getSerializable("imgList");
					sendImages();
				}
				break;
			case 30:
				// 相机
				imgList = new ArrayList<ImageItem>();
				// Request 30 relies on cameraPath surviving recreation through
				// onSaveInstanceState; a missing file means the camera saved nothing.
				if (new File(cameraPath).exists()) {
					imgList.add(new ImageItem(cameraPath, 0));
					sendImages();
				} else {
					ToastUtil.toastGolbalMsg(context, "拍照保存失败请重试");
				}
				break;
			case 40:
				// Request 40 reloads the whole history from page 0 when the result reports sendOk.
				if (data.getBooleanExtra("sendOk", false)) {
					page = 0;
					chats.clear();
					loadChatHistory();
				}
				break;
			}
		}
	}

	/**
	 * 发送图片
	 */
	void sendImages() {
		// Each image is inserted as a type 2 row before the network check. When offline, the
		// current image stays as a row with no upload and the loop stops for the remaining images.
		for (int i = 0; i < imgList.size(); i++) {
			MessageBody newBody = new MessageBody();
			newBody.setVoicePath(imgList.get(i).getImgPath());
			ChatMessage chatFile = getAllModel(2, newBody, -1);
			getChat(2, chatFile.getBody(), 0, true);
			// getChat has just appended a row, so chats holds at least one entry and index always
			// ends up as chats.size() - 1, the new row: 0 with one row, 3 with four rows.
			int index = 0;
			if (chats.size() == 0 || chats.size() == 1)
				index = 0;
			else
				index = chats.size() - 1;
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				break;
			}
			new ImageUploadTask(context, 2, index)
					.execute(imgList.get(i).getImgPath());
		}
	}

	/**
	 * 长按删除
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List positions are one ahead of chats indexes, so position 1 is chats index 0; that
		// index is kept in deleteIndex for deleteSuccess. Rows with text get a dialog offering
		// that text, and other rows get an empty one. Returning true consumes the long press, so
		// no item click follows.
		try {
			ChatSession curItem = (ChatSession) chatAdapter
					.getItem(position - 1);
			MessageBody body = MessageBodyParser.parseBody(
					new JSONObject(curItem.getChatBody()), context);
			deleteIndex = position - 1;
			if (!TextUtils.isEmpty(body.getText())) {
				String msg = body.getText();
				new ItemLongSelectDialog(context).show(msg, true,
						curItem.getChatId(), true);
			} else {
				new ItemLongSelectDialog(context).show("", false,
						curItem.getChatId(), true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void deleteSuccess() {
		// Removes the row picked by the last long press only once, resetting deleteIndex to -1 so
		// that a repeated call does nothing.
		if (deleteIndex != -1) {
			chats.remove(deleteIndex);
			chatAdapter.notifyDataSetChanged();
			deleteIndex = -1;
		}
	}

	/**
	 * 录音
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Recording needs external storage and a network connection. The recorder and its folder
		// are created on first use.
		switch (v.getId()) {
		case R.id.chat_record:
			if (!NetworkUtil2.isHasSDCard()) {
				ToastUtil.toastGolbalMsg(context, "没有sd卡");
			} else {
				if (!NetworkUtil2.isHasNetWork(context)) {
					ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
				} else {
					if (recorder == null) {
						File file = new File(StoragePaths.getRecordPath());
						if (!file.exists())
							file.mkdirs();
						recorder = new VoicePlayer();
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 按下开始录音
						if (VoicePlayer.isPlayLock()) {
							recorder.stopPlay();
						}
						// Any playing voice is stopped and the countdown is reset to 40 before the
						// popup and recording start. The file is named after the current time with
						// an .amr suffix.
						voiceCountdown = 40;
						showRecordPopup();
						String fileName = StoragePaths.getRecordPath()
								+ System.currentTimeMillis() + ".amr";
						recorder.onRecord(fileName, recordSoundImage);
						recordButton.setBackgroundResource(R.drawable.btn_talk_press);
						recordButton.setText("松开手指 发送录音");
						// The press height is kept so that the release can detect an upward slide.
						recordStartY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						dismissRecordPopup();
						// A release ends in one of four ways. Under 2 elapsed units, for example a
						// countdown of 39, is rejected with a toast. An unusable recorder is
						// dropped silently. An upward slide longer than recordCancelDistance
						// cancels: pressing at y 500 and releasing at 380 gives 120. Otherwise the
						// recording is sent. Each discard calls onRecord with an empty name,
						// deletes the file and restores the button.
						int cur = 40 - voiceCountdown;
						if (cur < 2) {
							ToastUtil.toastGolbalMsg(context, "录音时间过短，不能发送");
							recorder.onRecord("", recordSoundImage);
							FileUtil.delFile(recorder.getmFileName());
							recordButton
									.setBackgroundResource(R.drawable.btn_talk_normal);
							recordButton.setText("按住 说话");
						} else if (!recorder.isCanUse()) {
							recorder.onRecord("", recordSoundImage);
							FileUtil.delFile(recorder.getmFileName());
							recordButton
									.setBackgroundResource(R.drawable.btn_talk_normal);
							recordButton.setText("按住 说话");
						} else if (recordStartY - event.getY() > recordCancelDistance) {
							// 取消录音
							ToastUtil.toastGolbalMsg(context, "您取消了录音");
							recorder.onRecord("", recordSoundImage);
							FileUtil.delFile(recorder.getmFileName());
							recordButton
									.setBackgroundResource(R.drawable.btn_talk_normal);
							recordButton.setText("按住 说话");
						} else {
							// 发送录音
							sendRecording();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						// A cancelled gesture discards the recording in the same way as a rejected
						// release.
						dismissRecordPopup();
						recorder.onRecord("", recordSoundImage);
						FileUtil.delFile(recorder.getmFileName());
						recordButton.setBackgroundResource(R.drawable.btn_talk_normal);
						recordButton.setText("按住 说话");
						break;
					}
				}
			}
			break;
		}
		// Returning false lets the button's own touch handling run as well.
		return false;
	}

	/**
	 * 发送消息
	 * 
	 * @param otherJid
	 * @param chat
	 * @param msg
	 */
	public void sendMsg(int index, String otherJid, ChatSession chat,
			ChatMessage msg) {
		// Mode 1 sends now, marking the row at index failed when there is no XMPP connection. Mode
		// 2 queues the pair with the position of the last row in chats rather than index. Mode 0
		// sends nothing.
		if (canSendState == 1) {
			if (app.getXmpp() == null) {
				DebugLog.e("application getXmpp =null");
				ChatSession cc = chats.get(index);
				cc.setUpState(0);
				chats.set(index, cc);
				chatAdapter.update(chats);
			} else {
				app.getXmpp().sendMsg(otherJid, chat, msg);
			}
		} else if (canSendState == 2) {
			cacheMsgMap.put(chat, msg);
			cacheIndexList.add(chats.size() - 1);
		}
	}

	/**
	 * 返回最新状态
	 */
	public void resultState(int state) {
		// The state is stored first, so the mode 1 resends below go to XMPP instead of back into
		// the queue. Mode 0 marks every queued row failed but keeps the queue. Mode 1 marks queued
		// rows sent and resends each message with the position taken from cacheIndexList in the
		// map's iteration order, then empties both.
		canSendState = state;
		chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		switch (canSendState) {
		case 0:
			// 失败
			for (int i = 0; i < cacheIndexList.size(); i++) {
				chats.get(cacheIndexList.get(i)).setUpState(0);
			}
			chatAdapter.update(chats);
			break;
		case 1:
			// 重新填入值
			for (int i = 0; i < cacheIndexList.size(); i++) {
				chats.get(cacheIndexList.get(i)).setUpState(1);
			}
			chatAdapter.update(chats);
			// 重新换位置
			int index = 0;
			for (Map.Entry<ChatSession, ChatMessage> entry : cacheMsgMap.entrySet()) {
				ChatSession chatSend = entry.getKey();
				ChatMessage chatMsg = entry.getValue();
				sendMsg(cacheIndexList.get(index), chatUser.getOtherJid(),
						chatSend, chatMsg);
				index++;
			}
			cacheMsgMap.clear();
			cacheIndexList.clear();
			break;
		}
	}

	/**
	 * 获取聊天对象
	 */
	public ChatSession getChatUser() {
		return chatUser;
	}

	void openImageBrowser(String path) throws IOException {
		// The path may hold several comma-separated images; the browser always opens on the first
		// one.
		Intent intent = new Intent(context, ImgBrowseActivity.class);
		intent.putExtra("pics", path.split(","));
		intent.putExtra("index", 0);
		context.startActivity(intent);
	}

	/**
	 * 弹出录音
	 */
	private void showRecordPopup() {
		// A new popup is inflated for each recording. Its sound image is handed to the recorder,
		// and its chronometer drives RecordTickListener and starts only once the popup is showing.
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_record, null);
		recordSoundImage = (ImageView) view.findViewById(R.id.pop_record_sound);
		recordTimer = (Chronometer) view
				.findViewById(R.id.pop_record_chronometer);
		recordTimer.setFocusable(true);
		recordTimer.setFocusableInTouchMode(true);
		recordTimer.requestFocus();
		recordTimer.setOnChronometerTickListener(new RecordTickListener(this));
		recordPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		recordPopup.setBackgroundDrawable(new BitmapDrawable());
		recordPopup.setFocusable(true);
		recordPopup.setOutsideTouchable(true);
		recordPopup.update();
		recordPopup.showAtLocation(inputLayout, Gravity.CENTER, 0, 0);
		recordTimer.start();
	}

	/**
	 * 关闭录音
	 */
	final void dismissRecordPopup() {
		// Does nothing when no popup has been shown or it is already closed.
		if (recordPopup != null && recordPopup.isShowing()) {
			recordTimer.stop();
			recordPopup.dismiss();
		}
	}

	/**
	 * 发送录音
	 */
	final void sendRecording() {
		// Runs only while the recorder holds a recorder object. It ends recording, inserts a type
		// 3 row, and uploads the file tagged with that row's index, chats.size() - 1.
		if (recorder.getmRecorder() != null) {
			chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			recorder.onRecord("", recordSoundImage);
			ChatMessage chatFile = getAllModel(3, null, -1);
			getChat(3, chatFile.getBody(), 0, true);
			chatAdapter.update(chats);
			new ImageUploadTask(context, 3,
					chats.size() - 1).execute(recorder.getmFileName());
			recordButton.setBackgroundResource(R.drawable.btn_talk_normal);
			recordButton.setText("按住 说话");
		}
	}

	/**
	 * 重新上传
	 */
	public void reUp(int position, int type, String path) {
		// When offline a retry only shows a toast. Otherwise the row is shown as uploading (state
		// 2). Types 2, 3 and 4 upload the stored local file again as a re-upload, and other types
		// rebuild the message from the stored body and resend it.
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(context, getResources().getString(
					R.string.app_nonetwork));
		} else {
			chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			ChatSession session = chats.get(position);
			session.setUpState(2);
			chats.set(position, session);
			chatAdapter.update(chats);
			if (type == 3 || type == 4 || type == 2) {
				ImageUploadTask upload = new ImageUploadTask(context, type,
						position);
				upload.setReUp(true);
				upload.execute(session.getLocalPath());
			} else {
				session.setUpState(2);
				// The row is marked sent up front when sending is live; in queue mode it stays at
				// 2.
				if (canSendState == 1) {
					session.setUpState(1);
				}
				try {
					MessageBody g_body = MessageBodyParser.parseBody(
							new JSONObject(session.getChatBody()), context);

					ChatMessage chatAll = new ChatMessage();
					chatAll.setPromptType(2);
					chatAll.setPlat(0);
					chatAll.setSendTime(DateUtils.getNowAllFormat());
					chatAll.setRevId(chatUser.getOtherUid() + "");
					chatAll.setSendId(app.getUserID());
					chatAll.setBody(g_body);
					sendMsg(position, chatUser.getOtherJid(), session, chatAll);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 多线程同步
	 */
	public synchronized void DownVoice(int index, String url) {
		// Synchronized so that calls on this activity update chats one at a time. It stores the
		// given URL as the body's voice path, both in the list and in the database through a fresh
		// ChatDao.
		ChatSession chat = chats.get(index);
		chat.getChatBody();
		try {
			MessageBody body = MessageBodyParser.parseBody(
					new JSONObject(chat.getChatBody()), context);
			body.setVoicePath(url);
			chat.setChatBody(body.toString());
			chats.set(index, chat);
			chatAdapter.update(chats);
			ChatDao chatDao = new ChatDao(context);
			chatDao.updateChatById(chat, chat.getChatId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送magic表情
	 */
	public void sendFace(int index, int category) {
		// A magic face is sent as type 5, with the face index as id and its album as category, and
		// is appended like a text message.
		MessageBody body = new MessageBody();
		body.setId(index);
		body.setCategory(category);
		ChatMessage chatAll = getAllModel(5, body, -1);
		ChatSession oneSession = getChat(5, chatAll.getBody(), 0,
				true);
		sendMsg(chats.size() - 1, chatUser.getOtherJid(), oneSession, chatAll);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Turning focusability off clears the field's focus, and re-enabling touch focus lets the
		// next tap focus it again. The window token is then used to close the soft keyboard.
		contentInput.setFocusable(false);
		contentInput.setFocusableInTouchMode(true);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
	}

	public void EmojiconBack() {
		// Same action as onEmojiconBackspaceClicked, applied to the input field.
		EmojiconsFragment.backspace(contentInput);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentInput);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the input field.
		EmojiconsFragment.input(contentInput, emojicon);
	}

	/**
	 * 重写activity后退事件，在选择栏显示时，按后退键不结束activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a repeated back press is handled. With the selection panel open,
		// the panel is closed and false is returned without calling super, so the activity stays
		// open. Otherwise playback stops and the activity finishes before the default handling
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (selectLayout.getVisibility() == View.VISIBLE) {
				selectGrid.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				showSelectButton
						.setBackgroundResource(R.drawable.btn_state_chat_select);
				return false;
			} else {
				if (recorder != null)
					recorder.stopPlaying(null, 1);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver, resets the audio mode to normal with the speakerphone on, and
		// empties both the memory and disk caches of the shared ImageLoader.
		if (msgReceiver != null)
			unregisterReceiver(msgReceiver);
		imgList = null;
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 接收新消息广播
	 * 
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages whose userId matches the peer's uid become rows; broadcasts from other
			// senders only reach the notification check below.
			String userId = intent.getStringExtra("userId");
			String sendTime = intent.getStringExtra("sendTime");
			long chatId = intent.getLongExtra("chatId", 0);
			String body = intent.getStringExtra("body");
			/** 当前用户发送消息 **/
			if (userId.equals(chatUser.getOtherUid() + "")) {
				chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				ChatSession b_chat = new ChatSession();
				b_chat.setOtherJid(chatUser.getOtherJid());
				b_chat.setOtherUid(chatUser.getOtherUid());
				b_chat.setNickName(chatUser.getNickName());
				b_chat.setHeadUrl(chatUser.getHeadUrl());
				int pkId = intent.getIntExtra("pkId", 0);
				// pk消息处理
				if (pkId > 0) {
					// For a PK message, the first row with the same PK id takes the new state. The
					// activity's pkState becomes 1 only for state 1 and 0 otherwise, which decides
					// whether onBtnClick allows a new PK.
					int pkState = intent.getIntExtra("pkState", 0);
					for (int i = 0; i < chats.size(); i++) {
						if (pkId == chats.get(i).getPkId()) {
							chats.get(i).setPkState(pkState);
							break;
						}
					}
					b_chat.setPkId(pkId);
					b_chat.setPkState(pkState);
					if (pkState == 1) {
						ChatActivity.this.pkState = 1;
					} else {
						ChatActivity.this.pkState = 0;
					}
				}
				b_chat.setChatId(chatId);
				b_chat.setOwnerId(Integer.valueOf(app.getUserID()));
				b_chat.setChatBody(body);
				b_chat.setReadState(1);
				// 接收
				b_chat.setType(1);
				b_chat.setSendTime(sendTime);
				b_chat.setReceiveTime(DateUtils.getNowAllFormat());
				chats.add(b_chat);
				chatAdapter.update(chats);
				chatDb.updateReadState(b_chat);
			}
			try {
				// The body is parsed for every broadcast. An infoType 13, method 4 body posts
				// notification 3, which opens MainActivity, unless the peer uid equals
				// app.getEsqUid(). A parse error is printed and ignored.
				MessageBody bbody = MessageBodyParser.parseBody(new JSONObject(
						body), ChatActivity.this.context);
				/** 显示通知 **/
				if (app.getEsqUid() != chatUser.getOtherUid()) {
					if (bbody.getInfoType() == 13
							&& bbody.getMethod() == 4) {
						String bodyStr = ChatActivity.this.context.getResources().getString(
								R.string.app_name)
								+ bbody.getText();
						Intent msg_send_intent = new Intent(
								app.getApplicationContext(), MainActivity.class);
						msg_send_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						NotificationHelper helper = new NotificationHelper(ChatActivity.this.context);
						helper.displayNotification(bodyStr, "点击查看",
								msg_send_intent,
								3);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume.
		MobclickAgent.onPageEnd("ChatActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChatActivity");
		MobclickAgent.onResume(this);
		// Always clears notification 1, and clears notification 3 only when the peer uid equals
		// app.getEsqUid(). It also drops the stored one_notify_msg preference and resets page to
		// 0.
		FileUtil.writeRecord(context, "");
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		/** 取消通知 **/
		notificationManager.cancel(1);
		if (app.getEsqUid() == chatUser.getOtherUid())
			notificationManager.cancel(3);
		PreferenceUtil.delSharePreferensOnebyName(
				"one_notify_msg", context);
		page = 0;
		// A pending refresh reloads PK state and history only when the peer uid differs from
		// app.getEsqUid(); otherwise needRefresh stays set.
		if (needRefresh) {
			if (app.getEsqUid() != chatUser.getOtherUid()) {
				new PkStateTask(context).execute(chatUser.getOtherUid() + "");
				loadChatHistory();
				needRefresh = false;
			}
		}
	}

}
