/*
 * Shows a paged feed of posts for one user, or for one topic when a topic is given, and lets the
 * viewer like posts, reply to them, open their details and publish new ones. onCreate binds the
 * views, then initData restores state or reads the intent extras, sets the title and requests the
 * first page. Public callbacks such as update, overRefresh, setPage, setEnd, refreshReChat and
 * zanSuccess let outside code feed results back. Each action on a post stores the post in dynamic
 * and its list slot in clickIndex, and the matching result handler writes the changed post back
 * into dynamicList at that slot before reloading the adapter.
 */
package com.milanix.itime.activity.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.msg.ImgFileActivity;
import com.milanix.itime.adapter.DynamicAdapter;
import com.milanix.itime.asyn.task.DynamicActionTask;
import com.milanix.itime.asyn.task.DynamicListTask;
import com.milanix.itime.asyn.task.ReplyTask;
import com.milanix.itime.cache.AppConstants;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.request.post.PostActionRequest;
import com.milanix.itime.request.post.PostReplyRequest;
import com.milanix.itime.request.post.PostTypeRequest;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.emojicon.EmojiconGrid;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object handles header and reply clicks, dialog option clicks, list item clicks and emoji
 * input, so every handler shares the fields below.
 */
public class MyDynamicListActivity extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconGrid.OnEmojiconClickedListener {

    private RelativeLayout scrollLayout;// 上下滑动布局
    private BaseApplication app;
    private LinearLayout loadingLayout;// 加载图层
    private CustomListView listView;
    private ImageView loadingBar;
    private TextView noDataView;// 无数据界面
    private AnimationDrawable loadingAnimation;// 加载gif
    private LinearLayout headerLeft;
    private TextView headerTitle;
    private ImageView headerRightImg;
    private RelativeLayout replyLayout;
    Button replyButton;
    private Button faceButton;
    EditText replyEdit;
    View emojiconsView;
    private InputMethodManager inputMethodManager;
    private LinearLayout bottomLayout;
    private Timer timer;
    /**
     * Timer and task are created lazily when a camera result arrives, and cancelTimers discards
     * both.
     */
    private DelayedMessageTask timerTask;

    private DynamicReceiver receiver;

    private AlertDialog dialog;
    String cameraPath;

    /**
     * Post currently being acted on. It is set by showListRechat, zan and onItemClick, then read
     * by refreshReChat, zanSuccess, the reply button and the detail result.
     */
    private DynamicPost dynamic;// 点击的帖子
    private DynamicAdapter adapter;

    /**
     * Stays 0 until it is read from extras or saved state, and it is compared with the logged-in
     * user's ID to pick the title and to show the camera button.
     */
    private int uid = 0;// 用户ID
    private String userName;// 昵称
    private String headerUrl;// 头像
    private String topic;// 话题
    /**
     * Last page requested. getDynamicList increments before it sends, so the initial 0 makes the
     * first request page 1.
     */
    private int page = 0;// 页面编号
    /**
     * After a page-1 load, index 0 holds a null entry and real posts start at index 1.
     */
    private List<DynamicPost> dynamicList = new ArrayList<DynamicPost>();// 帖子列表

    /**
     * Slot in dynamicList that results are written back to. It defaults to 1, the first real post
     * after the null entry.
     */
    private int clickIndex;// 点击位置
    /**
     * The to* fields describe the user being replied to. They stay 0 or empty when the reply
     * targets the post itself, and they are sent with the next reply request.
     */
    private int toPid;// 回复用户的pid
    private int toUid;// 回复用户的uid
    private String toJid = "";// 回复用户的jid
    private String toName = "";// 回复用户的昵称
    Context context;

    /**
     * Must run after initViews, because it writes into headerTitle, noDataView, headerRightImg and
     * listView.
     */
    private void initData(Bundle bundle) {
        context = this;
        app = (BaseApplication) getApplication();
        app.addClearActivity(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        receiver = new DynamicReceiver();
        IntentFilter filter = new IntentFilter(
                "dynamic_opt_boredcase");
        // Only broadcasts from senders holding this permission are delivered, and onDestroy
        // unregisters the receiver.
        registerReceiver(receiver, filter, AppConstants.BROADCAST_PERMISSION, null);
        // With no saved state, reply targets are reset and the user and topic come from the
        // extras; if there are no extras, uid stays 0 and the other fields stay null.
        if (bundle == null) {
            clickIndex = 1;
            toName = "";
            toUid = 0;
            toPid = 0;
            toJid = "";
            cameraPath = "";
            if (getIntent().getExtras() != null) {
                uid = getIntent().getExtras().getInt("uid");
                userName = getIntent().getExtras().getString("userName");
                headerUrl = getIntent().getExtras().getString("headerUrl");
                topic = getIntent().getExtras().getString("topic");
            }
        } else {
            // Restoring uses the same keys that onSaveInstanceState writes, including the restored
            // list, so the feed reappears without starting again from page 1.
            clickIndex = bundle.getInt("clickIndex", 1);
            toName = bundle.getString("toName");
            toPid = bundle.getInt("toPid");
            toUid = bundle.getInt("toUid");
            toJid = bundle.getString("toJid");
            cameraPath = bundle.getString("camaraPath");
            uid = bundle.getInt("uid");
            userName = bundle.getString("userName");
            headerUrl = bundle.getString("headerUrl");
            topic = bundle.getString("topic");
            page = bundle.getInt("page");
            dynamic = (DynamicPost) bundle.getSerializable("dynamic");
            dynamicList = (List<DynamicPost>) bundle
                    .getSerializable("dynamicList");
        }
        // An empty topic gives a user feed, titled for the viewer or for that user's nickname;
        // otherwise the title is the topic wrapped in # marks, e.g. topic "cats" gives "#cats#".
        if (TextUtils.isEmpty(topic)
                && app.getUserID().equals(uid + "")) {
            headerTitle.setText("我的秀场");
        } else if (TextUtils.isEmpty(topic)
                && !app.getUserID().equals(uid + "")) {
            headerTitle.setText(userName + "的秀场");
        } else if (!TextUtils.isEmpty(topic)) {
            headerTitle.setText("#" + topic + "#");
        }

        noDataView.setText("请下拉刷新~再试试");
        // parseInt needs the stored user ID to be numeric; a match means this is the viewer's own
        // feed, so the camera button is shown.
        if (uid == Integer.parseInt(app.getUserID())) {// 自己的秀场显示拍照按钮
            headerRightImg.setVisibility(View.VISIBLE);
            headerRightImg.setImageResource(R.drawable.img_takephoto);
        }

        adapter = new DynamicAdapter(context, dynamicList);
        listView.setAdapter(adapter);
        // getDynamicList is called once here, after the adapter is set, to start loading page 1.
        getDynamicList();
    }

    private void initViews() {
        headerLeft = (LinearLayout) findViewById(R.id.appheader_left);// 头部左侧布局
        headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);// 头部左侧文字
        headerRightImg = (ImageView) findViewById(R.id.appheader_rightimg);// 头部右侧图片
        scrollLayout = (RelativeLayout) findViewById(R.id.iwantdetail_scroll);// 滑动布局
        loadingLayout = (LinearLayout) findViewById(R.id.li_loading);// 加载布局
        listView = (CustomListView) findViewById(R.id.iwantdetail_list);// listview
        loadingBar = (ImageView) findViewById(R.id.bar);// 加载图片
        noDataView = (TextView) findViewById(R.id.iwantdetail_nodata);// 无数据界面
        bottomLayout = (LinearLayout) findViewById(R.id.iwantdetail_bottom);
        bottomLayout.setVisibility(View.GONE);
        replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);// 评论布局
        replyButton = (Button) findViewById(R.id.btn_reply);// 评论按钮
        faceButton = (Button) findViewById(R.id.btn_face_img);// 表情按钮
        replyEdit = (EditText) findViewById(R.id.edit_reply);// 评论输入框
        emojiconsView = findViewById(R.id.wantdetail_select_emojicons);
        emojiconsView.setVisibility(View.GONE);

        headerRightImg.setOnClickListener(this);
        headerLeft.setOnClickListener(this);// 头部左侧点击事件
        replyButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        replyEdit.setOnFocusChangeListener(new MyDynamicListFocusListener(this));
        replyEdit.addTextChangedListener(new MyDynamicListTextWatcher(this));
        initListeners();

        // 加载动画
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
        loadingAnimation.start();
    }

    /**
     * 获取帖子列表
     */
    public void getDynamicList() {
        // Increment before the request, so each call fetches the next page: 0 becomes 1 on first
        // load, and 1 becomes 2 on load-more.
        page++;
        if (TextUtils.isEmpty(topic)) {
            // User feed: the request filters by uid, passes -1 in the fourth slot, and asks for 10
            // posts per page.
            PostActionRequest postRequest = new PostActionRequest(page,
                    10, uid, -1, topic);
            new DynamicListTask(context, userName, headerUrl).execute(postRequest);
        } else {
            // Topic feed: uid is replaced by -1 and 2 goes in the fourth slot, so posts are
            // filtered by topic, again 10 per page.
            PostActionRequest postRequest = new PostActionRequest(page,
                    10, -1, 2, topic);
            new DynamicListTask(context, userName, headerUrl).execute(postRequest);
        }
    }

    /**
     * Only a user feed opens a new instance of this screen for the tapped topic; a screen that
     * already shows a topic ignores the call.
     */
    public void startSerch(String hide) {
        if (TextUtils.isEmpty(topic)) {
            startActivity(new Intent(context,
                    MyDynamicListActivity.class).putExtra(
                    "topic", hide));
        }
    }

    /**
     * Always ends the load-more state. The cross-fade runs only while the loading layer is still
     * visible, which means only after the first successful load.
     */
    public void overRefresh() {
        listView.onLoadMoreComplete();// 通知listview 刷新数据完毕；
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            loadingAnimation.stop();
            // The loading layer fades out over 1000 ms while the list fades in over 300 ms after a
            // 300 ms delay, and fillAfter keeps both in their end state.
            AnimationSet animation = new AnimationSet(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setStartOffset(0);
            animation.addAnimation(alphaAnimation);
            animation.setFillAfter(true);// 动画停留在结束状态
            AnimationSet animation1 = new AnimationSet(true);
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
            alphaAnimation1.setDuration(300);
            alphaAnimation1.setStartOffset(300);
            animation1.addAnimation(alphaAnimation1);
            animation1.setFillAfter(true);// 动画停留在结束状态
            loadingLayout.startAnimation(animation);
            listView.startAnimation(animation1);
            // INVISIBLE rather than GONE keeps the layer's space in the layout, and the visibility
            // check above stops later loads from replaying the fade.
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新数据
     *
     * @param list 获取的数据
     */
    public void update(List<DynamicPost> list) {
        // Page 1 replaces the whole list and puts null at index 0 ahead of the posts, which keeps
        // clickIndex and the receiver's insert at 1 aligned with real posts.
        if (page == 1) {
            dynamicList.clear();
            dynamicList.add(null);
        }

        dynamicList.addAll(list);
        adapter.reloadData(dynamicList);
        // After a page-1 load the null entry makes the size at least 1, so this branch sees 0 only
        // when nothing has been loaded yet.
        if (dynamicList.size() == 0) {// 显示无数据界面
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Records which post and which user a reply goes to; pid, uid, jid and name are kept until the
     * next call or until restored state overwrites them.
     */
    public void showListRechat(DynamicPost dynamic, int index, int pid,
                               int uid, String jid, String name) {
        this.dynamic = dynamic;
        clickIndex = index;
        toUid = uid;
        toJid = jid;
        toName = name;
        toPid = pid;

        // A named target shows "回复" plus the name as the hint; an empty name means a reply to the
        // post itself, with a blank hint.
        if (!TextUtils.isEmpty(toName)) {
            showReplyBox("回复" + toName);
        } else {
            showReplyBox("");
        }
    }

    /**
     * 显示评论框
     *
     * @param hide 提示文字
     */
    private void showReplyBox(String hide) {
        // Focus must be enabled and requested before showSoftInput, or the keyboard has no view to
        // attach to.
        replyLayout.setVisibility(View.VISIBLE);
        replyEdit.setVisibility(View.VISIBLE);
        replyEdit.setFocusable(true);
        replyEdit.setFocusableInTouchMode(true);
        replyEdit.requestFocus();
        replyEdit.setHint(hide);
        inputMethodManager.showSoftInput(replyEdit, 0);
    }

    /**
     * 评论成功后刷新页面
     *
     * @param request 评论请求
     * @param payid   评论id
     */
    public void refreshReChat(PostReplyRequest request, int payid) {
        // Requires a prior showListRechat so that dynamic, clickIndex and toName match the reply
        // that was sent.
        replyEdit.setText("");
        // The count is updated locally rather than reloaded, e.g. 4 comments become 5.
        dynamic.setCommentNum(dynamic.getCommentNum() + 1);
        // The new comment is built from the request and the logged-in user, and payid becomes its
        // comment ID.
        ReplyComment comment = new ReplyComment();
        comment.setReid(payid);
        comment.setRePid(request.getPid());
        comment.setReUid(Integer.parseInt(app.getUserID()));
        comment.setReJid(app.getJID());
        comment.setReName(app.getNickName());
        comment.setToName(toName);
        comment.setReBody(request.getContent());
        // The comment is inserted at index 0, so the newest reply shows first in the post's
        // interaction list.
        dynamic.getList_interact().add(0, comment);
        // Writes back at the recorded slot, then hides the reply box.
        dynamicList.set(clickIndex, dynamic);
        adapter.reloadData(dynamicList);
        replyLayout.setVisibility(View.GONE);
    }


    /**
     * 点赞
     *
     * @param post  动态
     * @param index 点击的位置
     * @param num   点赞类型
     */
    public void zan(DynamicPost post, int index, int num) {
        // Without a network the user gets a toast and no state changes, so a later zanSuccess
        // would still act on the previous post.
        if (!NetworkUtil2.isHasNetWork(context)) {
            ToastUtil.toastGolbalMsg(context, getResources().getString(R.string.app_nonetwork));
        } else {
            // Records the post and its slot before the task starts, because zanSuccess uses these
            // fields rather than parameters.
            clickIndex = index;
            this.dynamic = post;
            PostTypeRequest reuqest = new PostTypeRequest(post.getId(), num);
            new DynamicActionTask(context, post.getUserId(), post
                    .getUserJid()).execute(reuqest);
        }
    }

    /**
     * num 1 adds a like and marks the post as liked; any other value removes one, e.g. 7 likes
     * with num 0 becomes 6 and unliked.
     */
    public void zanSuccess(int num) {
        if (num == 1) {
            dynamic.setZanNum(dynamic.getZanNum() + 1);
            dynamic.setIsZan(1);
        } else {
            dynamic.setZanNum(dynamic.getZanNum() - 1);
            dynamic.setIsZan(0);
        }
        dynamicList.set(clickIndex, dynamic);
        adapter.reloadData(dynamicList);
    }

    private void initListeners() {
        listView.setOnLoadListener(new MyDynamicListLoadMoreListener(this));
        listView.setOnItemClickListener(this);
        // Load-more stays on until setEnd(true) reports the last page.
        listView.setCanLoadMore(true);
    }

    /**
     * Lets a caller reset or roll back the page counter, for example back to 0 so that the next
     * getDynamicList requests page 1 again.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * isEnd true turns off load-more so the list stops asking for pages.
     */
    public void setEnd(boolean isEnd) {
        listView.setCanLoadMore(!isEnd);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("uid", uid);
        outState.putString("userName", userName);
        outState.putString("headerUrl", headerUrl);
        outState.putString("topic", topic);
        outState.putInt("page", page);
        outState.putSerializable("dynamic", dynamic);
        // The list is stored as a Serializable, so every DynamicPost in it, and the null
        // placeholder, has to survive serialization.
        outState.putSerializable("dynamicList", (Serializable) dynamicList);
        outState.putString("camaraPath", cameraPath);
        outState.putInt("clickIndex", clickIndex);
        outState.putString("toName", toName);
        outState.putInt("toPid", toPid);
        outState.putInt("toUid", toUid);
        outState.putString("toJid", toJid);

    }

    /**
     * 找朋友
     */
    public void toSearchActivity() {
        // Slides the content up by 50 dp and holds it there; the result handler for request 120
        // slides it back.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -DensityUtil.dip2px(context, 50));
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        scrollLayout.startAnimation(translateAnimation);
        Intent intent = new Intent(context,
                AddFriendMainActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("Uid", uid);
        // Request code 120 is matched in onActivityResult; "Uid" is passed with this casing.
        startActivityForResult(intent, 120);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appheader_left:// 头部左侧布局点击事件
                finish();
                break;
            case R.id.btn_face_img:
                // Toggles the emoji panel. Showing it turns off focus on the input and hides the
                // keyboard, so the two never cover the screen at once.
                if (emojiconsView.getVisibility() == View.VISIBLE) {
                    emojiconsView.setVisibility(View.GONE);
                } else {
                    emojiconsView.setVisibility(View.VISIBLE);
                    replyEdit.setFocusable(false);
                    replyEdit.setFocusableInTouchMode(true);
                    inputMethodManager.hideSoftInputFromWindow(
                            replyEdit.getWindowToken(), 0);
                }
                break;
            case R.id.btn_reply:
                if (!NetworkUtil2.isHasNetWork(context)) {
                    ToastUtil.toastGolbalMsg(context, getResources().getString(R.string.app_nonetwork));
                } else {
                    // Spaces are stripped only for the check: "  " becomes "" and triggers the
                    // toast, while the text that is sent keeps its spaces.
                    if (replyEdit.getText() != null
                            && !TextUtils.isEmpty(replyEdit.getText().toString()
                            .replaceAll(" ", ""))) {
                        inputMethodManager.hideSoftInputFromWindow(
                                replyEdit.getWindowToken(), 0);
                        // The request uses the post and the reply target from the latest
                        // showListRechat.
                        PostReplyRequest request = new PostReplyRequest(
                                dynamic.getId(), replyEdit.getText()
                                .toString(), toUid, toJid, toPid);
                        new ReplyTask(context).execute(request);
                    } else {
                        ToastUtil.toastGolbalMsg(context, "请输入评论内容");
                    }
                }
                break;
            case R.id.appheader_rightimg:
                // The option dialog is built on the first tap and then reused.
                showFabu("");
                break;
            // The next three cases come from the option dialog's rows, whose listeners are set to
            // this activity in showFabu.
            case R.id.takephoto_txt1:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = Environment.getExternalStorageDirectory()
                        .toString() + "/camera";
                File camera = new File(path);
                if (!camera.exists()) {
                    camera.mkdirs();
                }
                // A millisecond timestamp names the file, e.g. 1700000000000.jpg, and cameraPath
                // is saved in state so it survives recreation while the camera is open.
                cameraPath = path + "/" + System.currentTimeMillis() + ".jpg";
                Uri uri = Uri.fromFile(new File(cameraPath));
                intent.putExtra("return-data", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request code 20 is handled in onActivityResult, which starts the delayed
                // message.
                startActivityForResult(intent, 20);
                dialog.dismiss();
                break;
            case R.id.takephoto_txt4:
                Intent intent1 = new Intent(context, ImgFileActivity.class);
                // Opens the image picker with fromType 1 and an empty topic; it is not started for
                // a result, so nothing comes back here.
                intent1.putExtra("fromType", 1);
                intent1.putExtra("topic", "");
                startActivity(intent1);
                dialog.dismiss();
                break;
            case R.id.takephoto_txt5:
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    public void showFabu(String topic) {
        // The dialog is built once; later calls just show it again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle);
            dialog.setCanceledOnTouchOutside(true);
            // show() comes before setContentView because AlertDialog installs its own content when
            // it is first shown, which would replace a view set earlier.
            dialog.show();
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_takephoto, null);
            TextView txt1 = (TextView) view.findViewById(R.id.takephoto_txt1);
            TextView txt4 = (TextView) view.findViewById(R.id.takephoto_txt4);
            TextView txt5 = (TextView) view.findViewById(R.id.takephoto_txt5);
            txt1.setVisibility(View.VISIBLE);
            txt4.setVisibility(View.VISIBLE);
            txt1.setText("拍照获取");
            txt4.setText("选择照片");
            txt1.setOnClickListener(this);
            txt4.setOnClickListener(this);
            txt5.setOnClickListener(this);
            dialog.setContentView(view);
            Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参值
            // Width is 95% of the screen width, e.g. 1080 px gives 1026 px.
            p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
            window.setAttributes(p);
        } else {
            dialog.show();
        }
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 动态详情
        dynamic = (DynamicPost) adapter.getItem(position - 1);
        clickIndex = position - 1;
        Intent intent = new Intent(context,
                DynamicDetailActivity.class);
        intent.putExtra("dynamic", dynamic);
        // Request code 100 receives the edited or deleted post back.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including for request 120, so the slide-back
        // runs only on an OK result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:// 拍照返回
                    // After a photo, a message is sent to handler 1500 ms later through the timer
                    // task.
                    if (timer == null) {
                        timer = new Timer();
                    }
                    if (timerTask == null) {
                        timerTask = new DelayedMessageTask();
                    }
                    timer.schedule(timerTask, 1500);
                    break;
                case 100:
                    // A delete flag removes the slot; otherwise the returned post replaces the one
                    // at clickIndex.
                    if (data != null && data.getExtras() != null && dynamicList != null) {
                        if (data.getBooleanExtra("isDelete", false)) {
                            dynamicList.remove(clickIndex);
                            adapter.reloadData(dynamicList);
                        } else {
                            dynamic = (DynamicPost) data
                                    .getSerializableExtra("dynamic");
                            dynamicList.set(clickIndex, dynamic);
                            adapter.reloadData(dynamicList);
                        }
                    }
                    break;
                case 120:
                    // Reverses the upward slide from toSearchActivity, moving from -50 dp back to
                    // 0 over 500 ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE,
                            -DensityUtil.dip2px(context, 50),
                            Animation.ABSOLUTE, 0);
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setDuration(500);
                    scrollLayout.startAnimation(translateAnimation);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancels and nulls both fields, so the next camera result builds a fresh timer and task.
     */
    final void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Runs on the timer thread, so it only posts message 1 to handler and never touches views
     * itself.
     */
    private class DelayedMessageTask extends TimerTask {

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * The handler takes this activity as its argument and receives the delayed message sent after
     * a photo.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MyDynamicListHandler(this);

    /**
     * Same action as the emoji backspace callback: deletes backwards in the reply input.
     */
    public void EmojiconBack() {
        EmojiconsFragment.backspace(replyEdit);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(replyEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(replyEdit, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open reply box and leaves the screen only when the box is already
        // hidden; either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (replyLayout.getVisibility() == View.GONE) {
                finish();
            } else {
                replyLayout.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData; without this the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    private class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only type 1, a newly published post, is handled, and any other type is ignored.
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                DynamicPost dynamicPost = (DynamicPost) intent.getExtras()
                        .getSerializable("dynamic");
                // The new post goes at index 1, after the null entry, so it shows as the newest
                // post; on an empty list it goes at index 0.
                if (dynamicList.size() > 0) {
                    dynamicList.add(1, dynamicPost);
                } else {
                    dynamicList.add(0, dynamicPost);
                }
                noDataView.setVisibility(View.GONE);
                adapter.reloadData(dynamicList);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iwantdetail);
        // Views are bound before initData because initData writes into them.
        initViews();
        initData(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyDynamicListActivity");
        MobclickAgent.onPause(this);
        // Stops the adapter's playback whenever the screen leaves the foreground.
        adapter.stopPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyDynamicListActivity");
        MobclickAgent.onResume(this);
    }
}
