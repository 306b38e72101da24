/*
 * Lets the user compose a post from chosen images, text with emoji and an optional voice clip,
 * then uploads the attachments and publishes the post. Images live in imgList, whose last cell is
 * a "-1" placeholder that opens the camera-or-gallery dialog while fewer than nine images are
 * chosen. Pressing confirm runs uploadAttachments, which starts one upload per image not yet sent
 * plus one for the recording. checkOver gathers the returned ids and URLs and sets the
 * imagesUploaded and soundUploaded flags. publishDynamic sends the post only once both flags are
 * true; successUp then builds a local copy of the post, broadcasts it, may open the list for the
 * first #topic#, and closes the screen.
 */
package com.milanix.itime.activity.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.msg.ImgFileActivity;
import com.milanix.itime.activity.msg.ShowImgActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.adapter.dynamic.ImageAdapter;
import com.milanix.itime.asyn.login.ConfigTask;
import com.milanix.itime.asyn.task.DynamicPublishTask;
import com.milanix.itime.asyn.task.UploadFileTask;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.request.post.PostContentRequest;
import com.milanix.itime.view.ScrollViewGrid;
import com.milanix.lib.emojicon.emoji.Emojicon;
import com.milanix.lib.emojicon.EmojiconGrid;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.VoicePlayer;
import com.milanix.lib.emojicon.EmojiconsFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for clicks on the header, tabs, emoji button, address toggle and photo
 * dialog entries, for touches on the record button, for grid item clicks and for emoji input.
 */
public class DynamicFabuActivity extends FragmentActivity implements View.OnClickListener,
        EmojiconsFragment.OnEmojiconBackspaceListener, EmojiconGrid.OnEmojiconClickedListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {

    Context context;

    private BaseApplication application;

    private AlertDialog photoDialog;

    String cameraPath = "";

    /**
     * Image uploads started and not yet answered; uploadAttachments raises it for each task it
     * starts and checkOver lowers it, so images only count as done when it is back at zero.
     */
    private int pendingUploads;

    /**
     * Created on demand in onActivityResult to delay handling of a camera result by 1500 ms.
     */
    private Timer timer;
    private UploadDelayTask delayTask;

    /**
     * Collects the URL of each uploaded image, each followed by a comma, e.g. "a.jpg,b.jpg,"; the
     * trailing comma is cut before use.
     */
    private StringBuffer uploadedUrls = new StringBuffer();

    /**
     * Collects the server file number of each uploaded image, each followed by '|', e.g. "12|15|";
     * publishDynamic drops the last '|' to send "12|15".
     */
    private StringBuilder fileIds = new StringBuilder();

    /**
     * Toggled by tapping the address text; when true the application's address is attached to the
     * post.
     */
    private boolean showAddress = false;

    /**
     * File number of the uploaded recording; 0 means the post has no voice, which also decides in
     * publishDynamic whether the text is kept.
     */
    private int soundFileId = 0;

    private String soundUrl = "";

    /**
     * Read from preferences in initData and prefilled into the text field as "#topic#".
     */
    private String topic = "";

    /**
     * 头部返回布局
     */
    private LinearLayout headerLeft;

    /**
     * 头部返回
     */
    private TextView headerLeftText;

    /**
     * 头部确定
     */
    private Button headerRight;

    private ScrollViewGrid imgGrid;

    ImageAdapter imgAdapter;

    // 写布局
    private LinearLayout writeLayout;
    private ImageView writeImage;
    private TextView writeText;
    private View writeIndicator;
    // 写内容
    EditText contentEdit;

    private Button faceButton;

    LinearLayout emojiconsLayout;

    TextView monitorText;

    // 说布局
    private LinearLayout speakLayout;
    private ImageView speakImage;
    private TextView speakText;
    private View speakIndicator;
    private RelativeLayout speakContentLayout;
    private LinearLayout recordLayout;
    ImageView recordImage;
    private TextView recordTimeText;
    private Button recordButton;

    // 地址
    private TextView addressText;

    private ScrollView scrollView;

    /**
     * Items shown in the grid; real items carry a path and an upload state (0 not sent, 1 sent),
     * and a last item with path "-1" is the add cell.
     */
    ArrayList<ImageItem> imgList;

    private ProgressDialog progressDialog;

    VoicePlayer voicePlayer;

    Chronometer chronometer;
    private ImageView soundImage;

    private PopupWindow recordPopup;

    /**
     * Y of the finger when the record button was pressed, compared on release against
     * cancelDistance.
     */
    private float touchStartY;

    // ============触摸参数==============

    /**
     * 录音倒计时（秒），40 减去它即为已录时长
     */
    int recordCountdown = 40;

    /**
     * 最大上滑距离
     */
    private float cancelDistance = 100;

    /**
     * Both flags gate publishDynamic; each upload path sets its own flag when done, so whichever
     * finishes last triggers publishing.
     */
    private boolean imagesUploaded = false;

    private boolean soundUploaded = false;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones initData reads back when the activity is
        // recreated, for example while the camera app is open.
        super.onSaveInstanceState(outState);
        outState.putString("camaraPath", cameraPath);
        outState.putSerializable("allSize", pendingUploads);
        outState.putSerializable("imgList", imgList);
    }

    /**
     * Receives the message UploadDelayTask posts after a camera result arrives.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new FabuCaptureHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic_fabu);

        initView();

        // initView must run first, because initData hands imgGrid to the adapter and writes into
        // contentEdit.
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        context = DynamicFabuActivity.this;
        application = (BaseApplication) getApplication();
        application.addClearActivity(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progressDialog = new ProgressDialog(context);
        // A restored bundle takes priority; without one the launching intent must carry an extras
        // bundle, and a missing list there falls back to an empty one.
        if (savedInstanceState != null) {
            if (imgList == null) {
                imgList = (ArrayList<ImageItem>) savedInstanceState.getSerializable("imgList");
            }
            pendingUploads = savedInstanceState.getInt("allSize");
            cameraPath = savedInstanceState.getString("camaraPath");
        } else {
            imgList = (ArrayList<ImageItem>) getIntent().getExtras().getSerializable("imgList");
            if (imgList == null) {
                imgList = new ArrayList<ImageItem>();
            }
            cameraPath = "";
        }
        // Appends the "-1" add cell when the list is empty or holds one to eight real images
        // without one already; e.g. 3 images give 4 cells, while 9 images give 9 cells and no add
        // cell.
        if ((imgList.size() < 9 && imgList.size() > 0 && !imgList.get(imgList.size() - 1).getImgPath().equals("-1"))
                || imgList.size() == 0) {
            imgList.add(new ImageItem("-1", 0));
        }

        imgAdapter = new ImageAdapter(context, imgList, imgGrid);
        imgGrid.setAdapter(imgAdapter);

        // Loads configuration in the background when the application has no server phone yet.
        if (TextUtils.isEmpty(application.getServerPhone())) {
            new ConfigTask(context).execute("");
        }
        // 话题
        topic = PreferenceUtil.getSharePreferensApp("app_topic", application);
        contentEdit.setText("#" + topic + "#");
    }

    private void initView() {
        headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
        headerLeftText = (TextView) findViewById(R.id.appheader_lefttxt);
        headerRight = (Button) findViewById(R.id.appheader_right);
        headerRight.setVisibility(View.VISIBLE);
        headerRight.setText("确定");
        headerLeftText.setText("发布");
        headerRight.setOnClickListener(this);
        headerLeft.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.frame);

        imgGrid = (ScrollViewGrid) findViewById(R.id.dynamic_fabu_grid);

        writeLayout = (LinearLayout) findViewById(R.id.li_write);
        writeImage = (ImageView) findViewById(R.id.img_write);
        writeText = (TextView) findViewById(R.id.txt_write);
        writeIndicator = findViewById(R.id.view_write);

        contentEdit = (EditText) findViewById(R.id.edit_content);
        faceButton = (Button) findViewById(R.id.btn_face_img);
        emojiconsLayout = (LinearLayout) findViewById(R.id.dynamic_fabu_emojicons_lay);
        monitorText = (TextView) findViewById(R.id.txt_monitor);

        speakLayout = (LinearLayout) findViewById(R.id.li_speak);
        speakImage = (ImageView) findViewById(R.id.img_speak);
        speakText = (TextView) findViewById(R.id.txt_speak);
        speakIndicator = findViewById(R.id.view_speak);

        speakContentLayout = (RelativeLayout) findViewById(R.id.rl_speak_content);
        recordLayout = (LinearLayout) findViewById(R.id.rl_record);
        recordImage = (ImageView) findViewById(R.id.img_record);
        recordTimeText = (TextView) findViewById(R.id.record_timespan);
        recordButton = (Button) findViewById(R.id.btn_record);
        recordButton.setOnTouchListener(this);

        addressText = (TextView) findViewById(R.id.dynamic_fabu_address);

        emojiconsLayout.setVisibility(View.GONE);

        faceButton.setOnClickListener(this);
        writeLayout.setOnClickListener(this);
        speakLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        addressText.setOnClickListener(this);

        imgGrid.setOnItemClickListener(this);

        // Focus and text changes are handled by separate listener objects that receive this
        // activity.
        contentEdit.setOnFocusChangeListener(new FabuFocusListener(this));
        contentEdit.addTextChangedListener(new DynamicFabuTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 文字布局
        case R.id.li_write:
            faceButton.setVisibility(View.VISIBLE);
            writeImage.setImageResource(R.drawable.img_fabu_write_press);
            writeText.setTextColor(getResources().getColor(R.color.control_header_bg));
            writeIndicator.setVisibility(View.VISIBLE);

            contentEdit.setVisibility(View.VISIBLE);
            monitorText.setVisibility(View.VISIBLE);

            speakImage.setImageResource(R.drawable.img_fabu_speak_normal);
            speakText.setTextColor(getResources().getColor(R.color.lightgray));
            speakIndicator.setVisibility(View.GONE);

            speakContentLayout.setVisibility(View.GONE);
            break;
        // 语音布局
        case R.id.li_speak:
            faceButton.setVisibility(View.GONE);
            emojiconsLayout.setVisibility(View.GONE);

            // Dropping focusability removes focus from the field so the keyboard can be hidden;
            // turning touch mode back on lets a later tap focus it again.
            contentEdit.setFocusable(false); // 先隐藏掉输入法
            contentEdit.setFocusableInTouchMode(true);
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

            writeImage.setImageResource(R.drawable.img_fabu_write_normal);
            writeText.setTextColor(getResources().getColor(R.color.lightgray));
            writeIndicator.setVisibility(View.GONE);

            contentEdit.setVisibility(View.GONE);
            monitorText.setVisibility(View.GONE);

            speakImage.setImageResource(R.drawable.img_fabu_speak_press);
            speakText.setTextColor(getResources().getColor(R.color.control_header_bg));
            speakIndicator.setVisibility(View.VISIBLE);

            speakContentLayout.setVisibility(View.VISIBLE);
            break;
        // 显示表情
        case R.id.btn_face_img:
            // The emoji button toggles the panel; opening it also hides the keyboard so the two
            // are not shown together.
            if (emojiconsLayout.getVisibility() == View.VISIBLE) {
                emojiconsLayout.setVisibility(View.GONE);
            } else {
                emojiconsLayout.setVisibility(View.VISIBLE);
                contentEdit.setFocusable(false); // 先隐藏掉输入法
                contentEdit.setFocusableInTouchMode(true);
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
            break;
        case R.id.dynamic_fabu_address:
            // The check icon and text colour are set from the old value first, and the flag flips
            // afterwards.
            if (showAddress) {
                addressText.setTextColor(getResources().getColor(R.color.lightgray));
                Drawable drawable = getResources().getDrawable(R.drawable.img_check_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                addressText.setCompoundDrawables(drawable, null, null, null);
            } else {
                addressText.setTextColor(getResources().getColor(R.color.control_header_bg));
                Drawable drawable = getResources().getDrawable(R.drawable.img_check_press);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                addressText.setCompoundDrawables(drawable, null, null, null);
            }
            showAddress = !showAddress ? true : false;
            break;
        // 头部返回
        case R.id.appheader_left:
            // Any playback is stopped before the screen closes.
            if (voicePlayer != null) {
                voicePlayer.stopPlaying(null, 1);
            }
            finish();
            break;
        // 头部确定
        case R.id.appheader_right:
            uploadAttachments();
            break;
        // ********************************拍照**********************************************
        // 拍照获取
        case R.id.takephoto_txt1:
            // The photo is written to a timestamped file in the external storage camera folder;
            // cameraPath keeps that path so it survives recreation through onSaveInstanceState,
            // and request code 20 routes the result to the delayed path in onActivityResult.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String path = Environment.getExternalStorageDirectory().toString() + "/camera";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            cameraPath = path + "/" + System.currentTimeMillis() + ".jpg";

            Uri imageUri = Uri.fromFile(new File(cameraPath));

            // 指定照片保存路径
            intent.putExtra("return-data", true);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(intent, 20);

            photoDialog.dismiss();

            break;
        // Opens the picker with the current list, add cell included; its reply comes back under
        // request code 10 and replaces imgList.
        case R.id.takephoto_txt4:
            Intent intent_ = new Intent(context, ImgFileActivity.class);
            intent_.putExtra("fromType", 2);
            intent_.putExtra("imgList", imgList);
            startActivityForResult(intent_, 10);
            photoDialog.dismiss();
            break;
        case R.id.takephoto_txt5:
            photoDialog.dismiss();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = (ImageItem) imgAdapter.getItem(position);
        String imgName = item.getImgPath();
        if ("-1".equals(imgName)) { // 添加图片
            // The bottom dialog is built once and reused; the first time it is shown before its
            // content view and width are set.
            if (photoDialog == null) {
                photoDialog = new AlertDialog.Builder(this).create();
                Window window = photoDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mystyle);
                photoDialog.setCanceledOnTouchOutside(true);
                photoDialog.show();
                // 为确认框设置内容
                View window_view = LayoutInflater.from(context).inflate(R.layout.dialog_takephoto, null);

                TextView txt1 = (TextView) window_view.findViewById(R.id.takephoto_txt1);
                TextView txt4 = (TextView) window_view.findViewById(R.id.takephoto_txt4);
                TextView txt5 = (TextView) window_view.findViewById(R.id.takephoto_txt5);

                txt1.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);

                txt1.setText("拍照获取");
                txt4.setText("选择照片");

                txt1.setOnClickListener(this);
                txt4.setOnClickListener(this);
                txt5.setOnClickListener(this);
                photoDialog.setContentView(window_view);
                Display d_d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽高 
                WindowManager.LayoutParams l = window.getAttributes(); //获取对话框当前的参数值 
                // Width is 95% of the screen, e.g. 1026 px on a 1080 px display.
                l.width = (int) (d_d.getWidth() * 0.95); // 设置宽度
                window.setAttributes(l);
            } else {
                photoDialog.show();
            }
        } else { // 查看大图

            Intent intentShowImg = new Intent(this, ShowImgActivity.class);
            intentShowImg.putExtra("path", imgName);
            intentShowImg.putExtra("isSelect", true);
            // selectedNum counts real images only, so the add cell is left out: 4 cells ending in
            // "-1" give 3.
            if (imgList.size() > 0 && imgList.get(imgList.size() - 1).getImgPath().equals("-1")) {
                intentShowImg.putExtra("selectedNum", imgList.size() - 1);
            } else {
                intentShowImg.putExtra("selectedNum", imgList.size());
            }
            startActivity(intentShowImg);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.btn_record:
            // Recording needs external storage; without it the touch goes no further.
            if (!NetworkUtil2.isHasSDCard()) {
                ToastUtil.toastGolbalMsg(context, "没有sd卡");
                return false;
            }
            // The player and record folder are set up on the first touch and reused for later
            // takes.
            if (voicePlayer == null) {
                File file = new File(StoragePaths.getRecordPath());
                if (!file.exists()) {
                    file.mkdirs();
                }

                voicePlayer = new VoicePlayer();
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 上来就检测播放状态
                if (VoicePlayer.isPlayLock()) {
                    voicePlayer.stopPlay();
                }
                // Resets the countdown to its 40-second start before the popup and its chronometer
                // start, so 40 - recordCountdown counts this take only.
                recordCountdown = 40;
                showRecordPopup();

                // Each take gets a new timestamped .amr file in the record folder.
                String mFileName = StoragePaths.getRecordPath() + System.currentTimeMillis() + ".amr";

                voicePlayer.onRecord(mFileName, soundImage);
                recordLayout.setVisibility(View.GONE);
                recordTimeText.setVisibility(View.GONE);
                recordButton.setText("松开 结束");
                // 获取起始点
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // On release the take is kept only if it lasted at least 2 seconds, the player
                // reports it usable, and the finger did not slide up more than cancelDistance;
                // e.g. pressed at y 500 and released at y 380 is a 120 px slide and cancels. Each
                // rejected take has its file deleted.
                stopRecording();
                if (40 - recordCountdown < 2) {
                    ToastUtil.toastGolbalMsg(context, "录音时间过短");
                    FileUtil.delFile(voicePlayer.getmFileName());
                    recordButton.setText("按住 说话");

                } else {
                    if (!voicePlayer.isCanUse()) {
                        FileUtil.delFile(voicePlayer.getmFileName());
                        recordButton.setText("重新 录音");
                    } else {
                        // 统计初始值与滑动后的y值 手指向上滑动上移
                        if (touchStartY - event.getY() > cancelDistance) {
                            ToastUtil.toastGolbalMsg(context, "您取消了录音");
                            FileUtil.delFile(voicePlayer.getmFileName());
                            recordButton.setText("按住 说话");
                        } else {
                            showRecordResult();
                        }
                    }
                }
                break;
            // A cancelled gesture stops and discards the take.
            case MotionEvent.ACTION_CANCEL:
                stopRecording();
                FileUtil.delFile(voicePlayer.getmFileName());
                recordButton.setText("重新 录音");
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        // Returning false leaves the event to the button's own touch handling as well.
        return false;
    }

    /************************************************** 语音组件 ***************************************************/

    private void showRecordPopup() {
        // A new take makes any earlier uploaded recording stale, so the sound has to be sent
        // again.
        soundUploaded = false;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.pop_record, null);
        soundImage = (ImageView) popView.findViewById(R.id.pop_record_sound);
        chronometer = (Chronometer) popView.findViewById(R.id.pop_record_chronometer);
        chronometer.setFocusable(true);
        chronometer.setFocusableInTouchMode(true);
        chronometer.requestFocus();
        // 计时器
        chronometer.setOnChronometerTickListener(new RecordTickListener(this));

        // The popup is centred over the scroll view, and the chronometer starts only after it is
        // shown.
        recordPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        recordPopup.setBackgroundDrawable(new BitmapDrawable());
        recordPopup.setFocusable(true);
        recordPopup.setOutsideTouchable(true);
        recordPopup.update();
        recordPopup.showAtLocation(scrollView, Gravity.CENTER, 0, 0);

        chronometer.start();
    }

    final void stopRecording() {
        // Ends the recording by passing an empty name to onRecord; the popup is only torn down if
        // it is still showing.
        voicePlayer.onRecord("", soundImage);
        if (recordPopup != null && recordPopup.isShowing()) {
            chronometer.stop();
            recordPopup.dismiss();
        }
    }

    final void showRecordResult() {
        recordLayout.setVisibility(View.VISIBLE);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Base width of the result bar is a third of the screen less 20 dp; e.g. on a 1080 px
        // screen where 20 dp is 60 px it is 340 px.
        int width = (dm.widthPixels - DensityUtil.dip2px(context, 20)) / 3;

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) recordLayout.getLayoutParams();
        // Grows with length from the base width up to three times it; with base 340 and 10 seconds
        // recorded, 340 + 2*340*10/40 = 510 px.
        l.width = width + (2 * width * (40 - recordCountdown)) / 40;
        recordLayout.setLayoutParams(l);

        recordLayout.setOnClickListener(new RecordPlayClickListener(this));

        recordTimeText.setVisibility(View.VISIBLE);
        // Shows the seconds recorded, e.g. 12″ when the countdown stands at 28.
        recordTimeText.setText((40 - recordCountdown) + "″");
        recordButton.setText("重新 录音");
    }

    // ============================== 上传附件 =====================================

    private void uploadAttachments() {
        // Checks run in order: network, at least one real image besides the add cell, then either
        // some text or a recording of at least 2 seconds; the prefilled "#topic#" counts as text
        // unless cleared.
        if (!NetworkUtil2.isHasNetWork(context)) {
            ToastUtil.toastGolbalMsg(context, context.getString(R.string.app_nonetwork));
        } else if (imgList == null || imgList.size() == 0 || imgList.size() - 1 == 0) {
            ToastUtil.toastGolbalMsg(context, "请配一张图片吧~");
        } else if ((contentEdit.getText() == null || TextUtils.isEmpty(contentEdit.getText().toString()))
                && (40 - recordCountdown < 2)) {
            ToastUtil.toastGolbalMsg(context, "写点什么或者说点什么吧~");
        } else {
            // The dialog cannot be cancelled and stays until publishDynamic or a failure in
            // checkOver dismisses it.
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setContentView(ToastUtil.getView(context, "正在上传信息，请稍候..."));

            imagesUploaded = false;

            // Only real images at state 0 are sent, each task carrying its list index so checkOver
            // can mark the item; images already at state 1 from an earlier attempt keep their
            // collected ids.
            for (int i = 0; i < imgList.size(); i++) {
                if (!imgList.get(i).getImgPath().equals("-1") && imgList.get(i).getState() == 0) { // 只上传没有上传过的文件
                    pendingUploads++;
                    new UploadFileTask(context, i, 5002, 0).execute(imgList.get(i).getImgPath());
                }
            }

            // If nothing needed sending, images count as done straight away.
            if (pendingUploads == 0) {
                imagesUploaded = true;
            }

            // A recording already uploaded is not sent again; showRecordPopup clears soundUploaded
            // when a new take starts.
            if (!soundUploaded) {
                if (voicePlayer != null && new File(voicePlayer.getmFileName()).exists()) {
                    // Index -1 marks the recording for checkOver, and the recorded seconds go with
                    // it.
                    new UploadFileTask(context, -1, 5002, 40 - recordCountdown).execute(voicePlayer.getmFileName());
                } else {
                    // No recording file exists, so there is nothing to send.
                    soundFileId = 0;
                    soundUrl = "";
                    soundUploaded = true;
                }
            }

            // Publishes at once only when no upload was needed; otherwise checkOver calls it again
            // as uploads finish.
            publishDynamic();
        }
    }

    /**
     * 上传附件完成，循环判断
     * 
     * @param state
     *            : 上传状态 1：成功
     * @param position
     *            : 图片的标记位 <0：录音
     * @param isSoundSuccess
     *            : 上传后返回的文件编号
     */
    public void checkOver(int state, int position, int isSoundSuccess, String urlName) {
        // Image results lower the pending count whether they succeeded or not; only successes add
        // their number and URL to the collected lists.
        if (position >= 0) {
            ImageItem pItem = imgList.get(position);
            --pendingUploads;
            if (state == 1) {
                pItem.setState(1);
                imgList.set(imgList.indexOf(pItem), pItem);
                // 成功后把地址拼装起来
                fileIds.append(isSoundSuccess + "");
                fileIds.append("|");
                uploadedUrls.append(urlName);
                uploadedUrls.append(",");
            }

            if (pendingUploads == 0) {
                int uploadIndex = 0;
                for (int in = 0; in < imgList.size(); in++) {
                    if (imgList.get(in).getState() == 1) {
                        uploadIndex++;
                    }
                }
                // 全部上传成功
                if ((uploadIndex == 9 || uploadIndex == imgList.size() - 1) && imgList.size() - 1 != 0) {
                    imagesUploaded = true;
                    publishDynamic();
                } else {
                    ToastUtil.dismissDialog(progressDialog);
                    ToastUtil.toastGolbalMsg(context, "上传附件失败，请重新上传");
                }
            }

            // The grid is refreshed after each image result so state changes show at once.
            imgAdapter.update(imgList);
        } else {
            // 录音上传完成
            if (state != 1) {
                ToastUtil.dismissDialog(progressDialog);
                ToastUtil.toastGolbalMsg(context, "上传附件失败，请重新上传");
                return;
            }
            soundUploaded = true;
            soundFileId = isSoundSuccess;
            soundUrl = urlName;
            publishDynamic();
        }
    }

    private void publishDynamic() {
        // Called from every upload path; does nothing until both flags are true.
        if (soundUploaded && imagesUploaded) {
            ToastUtil.dismissDialog(progressDialog);

            String tAddress = application.getAddress();

            // The address goes out only when the toggle is on; otherwise an empty string is sent.
            String crtAddress = (!showAddress ? "" : tAddress);

            String content = contentEdit.getText().toString();

            // With the voice tab showing and a recording uploaded, the text is dropped and only
            // the voice is sent; in every other case the text is sent.
            String noSoundContent = ((speakContentLayout.getVisibility() == View.VISIBLE)
                    ? (soundFileId > 0 ? "" : content) : content);

            // Cuts the trailing '|' and ','; this relies on at least one image id and URL having
            // been collected.
            String fileStr = fileIds.toString().substring(0, fileIds.toString().length() - 1);

            PostContentRequest request = new PostContentRequest(noSoundContent, fileStr, soundFileId, crtAddress);

            DynamicPublishTask task = new DynamicPublishTask(context);
            task.setImgPath(uploadedUrls.toString().substring(0, uploadedUrls.toString().length() - 1));
            task.setSoundPath(soundUrl);

            task.execute(request);
        }
    }

    /**
     * Builds a local copy of the new post from the same text, URLs and recording used for
     * publishing, broadcasts it under "dynamic_opt_boredcase" with type 1, and closes the screen.
     */
    public void successUp(int listId) {
        DynamicPost post = new DynamicPost();
        post.setId(listId);
        post.setAddress(application.getAddress());
        post.setHeaderUrl(application.getHeadImage());
        post.setUserName(application.getNickName());
        post.setContent(contentEdit.getText().toString());

        post.setPicPaths(uploadedUrls.toString().substring(0, uploadedUrls.toString().length() - 1));
        post.setSoundUrl(soundUrl);

        post.setTime("刚刚");
        post.setList_interact(new ArrayList<>());

        // 判断是否需要直接打开话题页面
        if (contentEdit.getText().toString().contains("#")) {
            String content = contentEdit.getText().toString();
            int tTag = content.indexOf('#');
            int stag = content.indexOf('#', tTag + 1);
            if (stag > 0) {
                Context tContext = context;
                tContext.startActivity(new Intent(context, MyDynamicListActivity.class).putExtra("topic",
                        contentEdit.getText().toString().substring(tTag + 1, stag)));
            }
        }

        Intent resultIntent = new Intent("dynamic_opt_boredcase");
        resultIntent.putExtra("type", 1);
        resultIntent.putExtra("dynamic", post);
        context.sendBroadcast(resultIntent);
        ((Activity) context).finish();
    }

    /**
     * Removes the image and keeps ids, states and the add cell consistent before refreshing the
     * grid.
     */
    public void remove(ImageItem remove) {
        imgList.remove(remove);
        // The collected ids would no longer match the list, so the remaining images are sent again.
        if (remove.getState() == 1) {
            fileIds.setLength(0);
            uploadedUrls.setLength(0);
            for (ImageItem item : imgList) {
                item.setState(0);
            }
        }
        // A full list had no add cell; after a removal it gets one again.
        if (imgList.size() == 0 || !imgList.get(imgList.size() - 1).getImgPath().equals("-1")) {
            imgList.add(new ImageItem("-1", 0));
        }
        imgAdapter.update(imgList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // 选择相册中的图片返回
            case 10:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("imgList")) {
                    imgList = (ArrayList<ImageItem>) data.getExtras().getSerializable("imgList");
                    if ((imgList.size() < 9 && imgList.size() > 0
                            && !imgList.get(imgList.size() - 1).getImgPath().equals("-1"))
                            || imgList.size() == 0) {
                        imgList.add(new ImageItem("-1", 0));
                    }
                    imgAdapter.update(imgList);
                }
                break;
            // 拍照按钮返回
            case 20:
                // The camera result is not handled here: after 1500 ms UploadDelayTask posts
                // message 1 to handler.
                if (timer == null) {
                    timer = new Timer();
                }
                if (delayTask == null) {
                    delayTask = new UploadDelayTask();
                }
                timer.schedule(delayTask, 1500);
                break;
            }
        }
    }

    /**
     * Stops the timer and drops any scheduled task; both fields are nulled so onActivityResult
     * creates new ones for the next capture.
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (delayTask != null) {
            delayTask.cancel();
            delayTask = null;
        }
    }

    private class UploadDelayTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer's background thread, so it only posts message 1 and leaves the
            // work to handler.
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }

    /**
     * Same backspace as onEmojiconBackspaceClicked, callable without a view.
     */
    public void EmojiconBack() {
        EmojiconsFragment.backspace(contentEdit);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first press counts: an open emoji panel is closed and the key consumed;
            // otherwise playback is stopped if a player exists, the screen finishes, and the key
            // still goes to super.
            if (event.getRepeatCount() == 0) {
                if (emojiconsLayout.getVisibility() == View.VISIBLE) {
                    emojiconsLayout.setVisibility(View.GONE);
                    return true;
                } else if (voicePlayer != null) {
                    voicePlayer.stopPlaying(null, 1);
                    finish();
                } else {
                    finish();
                }
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end, and resume and pause, are reported in matching pairs for analytics.
        MobclickAgent.onPageStart("DynamicFabuActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DynamicFabuActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the image list once the screen is gone.
        imgList = null;
    }
}
