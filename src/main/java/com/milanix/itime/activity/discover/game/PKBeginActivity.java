/*
 * Starting screen for a PK. Exit closes it. The friend button opens FriendSelectActivity. The
 * stranger button runs a ChangePlayerTask with the string "9007,0". toNext is a public method that
 * opens GameVSActivity with a PkGameResult under the "pkGame" extra, the same key
 * FriendSelectActivity uses.
 */
package com.milanix.itime.activity.discover.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.game.ChangePlayerTask;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

public class PKBeginActivity extends Activity implements View.OnClickListener {

    private Context context;
    private BaseApplication app;
    private Button exitButton;
    private Button strangerButton, friendButton;
    // --------------生命周期-------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_begin);
        context = this;
        app = (BaseApplication) getApplication();
        // Registers this screen with the application's list of activities to clear.
        app.addClearActivity(this);
        initViews();
    }

    private void initViews() {
        strangerButton = (Button) findViewById(R.id.pk_begin_stranger);
        friendButton = (Button) findViewById(R.id.pk_begin_friend);
        exitButton = (Button) findViewById(R.id.pk_begin_exit);
        exitButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        strangerButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pk_begin_exit:
                finish();
                break;
            case R.id.pk_begin_stranger:
                ChangePlayerTask cpTask = new ChangePlayerTask(context, true);
                // The task runs asynchronously, so this click returns at once. Any result reaches
                // the screen only through later calls.
                cpTask.execute("9007,0");
                break;
            case R.id.pk_begin_friend:
                // This screen stays open, so finishing FriendSelectActivity returns the user here.
                startActivity(new Intent(context, FriendSelectActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Unlike FriendSelectActivity, this does not finish, so backing out of the game returns to
     * this screen.
     */
    public void toNext(PkGameResult result) {
        Intent intent = new Intent(context, GameVSActivity.class);
        intent.putExtra("pkGame", result);
        startActivity(intent);

    }

    // ---------------------友盟统计相关-----------------------
    @Override
    public void onResume() {
        super.onResume();// 日志纪录
        // Page start and resume here pair with the page end and pause in onPause.
        MobclickAgent.onPageStart("PKBeginActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PKBeginActivity");
        MobclickAgent.onPause(this);
    }

}
