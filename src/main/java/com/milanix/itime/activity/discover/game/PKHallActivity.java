/*
 * Acts as a hub screen that opens the exchange screen, the PK start screen or the record list, and
 * shows the available score. Each time it resumes with network available, it starts a
 * WalletBalanceTask. The score text is written only by updateView, from the balance held in
 * BaseApplication. The header's back area finishes the activity.
 */
package com.milanix.itime.activity.discover.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.net.WalletBalanceTask;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * pk大厅
 *
 */
public class PKHallActivity extends Activity implements OnClickListener {

    private LinearLayout headerLeft;
    private TextView headerTitle;
    private ImageView rightImage;
    private TextView myScoreText;
    private Button exchangeButton;
    private Button pkButton;

    private Context context;
    private BaseApplication app;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_hall);
        context = this;
        app = (BaseApplication) getApplication();
        app.addClearActivity(this);
        initViews();
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        headerTitle.setText("赛场大厅");
    }

    private void initViews() {
        headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
        headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
        rightImage = (ImageView) findViewById(R.id.appheader_rightimg);
        myScoreText = (TextView) findViewById(R.id.pk_hall_myscore);
        exchangeButton = (Button) findViewById(R.id.pk_hall_exchang);
        pkButton = (Button) findViewById(R.id.pk_hall_pk);
        // The header's right image is made visible here and serves as the button for the record
        // list.
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.img_game_list);
        exchangeButton.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        headerLeft.setOnClickListener(this);
    }

    /**
     * 更新界面
     */
    public void updateView() {
        // Shows the score held in app, so the text is only as current as that value.
        myScoreText.setText("我的可用积分：" + app.getScore());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appheader_left:
                finish();
                break;
            case R.id.appheader_rightimg:
                // The record list gets the current user's id under the extra key "uid".
                startActivity(new Intent(context, GameMyPKRecordActivity.class).putExtra("uid", app.getUserID()));
                break;
            case R.id.pk_hall_exchang:
                startActivity(new Intent(context, PKExchangActivity.class));
                break;
            case R.id.pk_hall_pk:
                startActivity(new Intent(context, PKBeginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PKHallActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");

        // The balance is requested on every resume, so returning from the exchange screen starts a
        // new request.
        if (!NetworkUtil2.isHasNetWork(context)) {
            ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
        } else {
            WalletBalanceTask task = new WalletBalanceTask(this, 1);
            task.execute("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume.
        MobclickAgent.onPageEnd("PKHallActivity");
        MobclickAgent.onPause(this);
    }
}
