/*
 * Lets the user pick a followed friend to challenge. onCreate builds the views, then initData
 * restores state, binds the adapter and calls getList. getList increments page and runs a
 * FollowListTask for that page. update, setIWantEnd, overIwantRefresh and reduceIwantPage are
 * public entry points for whoever handles the results. The selected row is an index into
 * modelList, stored through setSelect. The confirm button turns that ChatUser into a PkGameResult
 * and opens GameVSActivity.
 */
package com.milanix.itime.activity.discover.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.ui.pk.FriendSelectAdapter;
import com.milanix.itime.asyn.fetch.FollowListTask;
import com.milanix.itime.message.friend.FriendMessage;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PK时选择好友Activity
 */
public class FriendSelectActivity extends Activity implements View.OnClickListener {

    private Context context;
    private BaseApplication app;
    // ----view-----
    private Button exitButton, sureButton;
    private LinearLayout loadingLayout;
    private CustomListView listView;
    private TextView noDataText;
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;

    private FriendSelectAdapter adapter;
    /**
     * Holds every loaded page in order; selectIndex indexes into it.
     */
    private List<ChatUser> modelList = new ArrayList<ChatUser>();
    /**
     * page counts requested pages from 0, so the first getList asks for page 1. A selectIndex of
     * -1 means no selection.
     */
    private int page = 0, selectIndex = -1;

    // ----bean-----
    private ChatUser friendModel;

    // ---------------SaveInstanceState中的Key-------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves page, selection and loaded rows so a recreated activity can continue from the same
        // list.
        outState.putInt("page", page);
        outState.putInt("selectIndex", selectIndex);
        outState.putSerializable("model", friendModel);
        // The cast works because modelList starts as an ArrayList, which is Serializable.
        outState.putSerializable("modelList", (Serializable) modelList);
        super.onSaveInstanceState(outState);
    }

    // --------------生命周期-------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_select_friend);
        context = this;
        this.app = (BaseApplication) this.context.getApplicationContext();
        app.addClearActivity(this);
        // initViews must run first, because initData hands the adapter to listView.
        initViews();
        initData(savedInstanceState);

    }

    private void initViews() {
        exitButton = (Button) findViewById(R.id.pkselect_friend_exit);
        sureButton = (Button) findViewById(R.id.pkselect_friend_sure);

        loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
        listView = (CustomListView) findViewById(R.id.pkselect_friend_list);
        noDataText = (TextView) findViewById(R.id.pkselect_friend_nodata);
        loadingImage = (ImageView) findViewById(R.id.bar);
        exitButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        noDataText.setText("先关注好友，在找人PK吧");
        // Only load-more paging is enabled on this list; pull-to-refresh is off.
        listView.setCanRefresh(false);
        listView.setCanLoadMore(true);
        listView.setDividerHeight(0);
        setLoadListener();
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("page");
            selectIndex = savedInstanceState.getInt("selectIndex");
            friendModel = (ChatUser) savedInstanceState
                    .getSerializable("model");
            // The restored list replaces the empty one before the adapter is built, so the adapter
            // shows the saved rows.
            modelList = (List<ChatUser>) savedInstanceState.getSerializable("modelList");
        }
        adapter = new FriendSelectAdapter(context, modelList);
        listView.setAdapter(adapter);
        // getList runs after a restore too, so a restored page of 2 leads to a request for page 3.
        getList();
    }

    public void setSelect(int index) {
        selectIndex = index;
    }

    public int getSelect() {
        return selectIndex;
    }

    /**
     * 获取关注列表
     */
    public void getList() {
        // page is incremented before the request. update checks for page 1 to decide between
        // replacing and appending.
        page++;
        FriendMessage message = new FriendMessage(0, page, "", context);
        message.setFriendType(1);
        FollowListTask task = new FollowListTask(context);
        task.execute(message);
    }

    public void reduceIwantPage() {
        // Undoes getList's increment, so the next getList asks for the same page again.
        page--;
    }

    public void setIWantEnd(boolean isEnd) {
        // An end-of-list result of true turns off load-more; false turns it back on.
        listView.setCanLoadMore(!isEnd);
    }

    public void overIwantRefresh() {
        // Both completion calls are made, so one callback serves whichever indicator is active.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        // The loading overlay is visible only until the first completion, so the crossfade below
        // runs once.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            loadingAnimation.stop();
            // The overlay fades out over 1000 ms. The list fades in over 300 ms after a 300 ms
            // offset. fillAfter keeps each at its final alpha.
            AnimationSet outAnimation = new AnimationSet(true);
            AlphaAnimation out = new AlphaAnimation(1, 0);
            out.setDuration(1000);
            out.setStartOffset(0);
            outAnimation.addAnimation(out);
            outAnimation.setFillAfter(true);
            AnimationSet listInAnimation = new AnimationSet(true);
            AlphaAnimation in = new AlphaAnimation(0, 1);
            in.setDuration(300);
            in.setStartOffset(300);
            listInAnimation.addAnimation(in);
            listInAnimation.setFillAfter(true);
            loadingLayout.startAnimation(outAnimation);
            listView.startAnimation(listInAnimation);
            // Making the overlay INVISIBLE makes the visibility check fail on later calls.
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void update(List<ChatUser> modelList) {
        // Page 1 replaces the rows and later pages append. For example, 10 rows on page 1 then 5
        // on page 2 give 15. If the total stays empty, the no-data text is shown.
        if (page == 1) {
            this.modelList.clear();
        }
        this.modelList.addAll(modelList);
        adapter.update(this.modelList);
        if(this.modelList.size()==0){
            noDataText.setVisibility(View.VISIBLE);
        }else{
            noDataText.setVisibility(View.GONE);
        }

    }

    private void setLoadListener() {
        listView.setOnLoadListener(new FriendSelectLoadMoreListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pkselect_friend_exit:
                finish();
                break;
            case R.id.pkselect_friend_sure:
                // With nothing selected, confirm does nothing.
                if (selectIndex < 0) {
                    break;
                }
                ChatUser model = modelList.get(selectIndex);
                // State 1 is refused with a PK-in-progress toast and state 2 with an
                // opponent-declines toast. Any other state proceeds.
                if (model.getState() == 1) {
                    ToastUtil.toastGolbalMsg(context, "你们有正在进行的PK");
                    break;
                } else if (model.getState() == 2) {
                    ToastUtil.toastGolbalMsg(context, "对方设置了拒绝PK");
                    break;
                }
                // Copies the opponent's fields into the result, sent under the "pkGame" extra key.
                PkGameResult result = new PkGameResult();
                result.setOtherUid(model.getUid());
                result.setOtherJid(model.getJid());
                result.setOtherHeader(model.getHeader());
                result.setOtherName(model.getName());
                result.setOtherSex(model.getSex());
                result.setOtherScore(model.getScore());
                Intent intent = new Intent(context, GameVSActivity.class);
                intent.putExtra("pkGame", result);
                startActivity(intent);
                // Finishing here means backing out of the game does not return to this picker.
                finish();
                break;

            default:
                break;
        }
    }

    // ---------------------友盟统计相关-----------------------
    @Override
    public void onResume() {
        super.onResume();// 日志纪录
        // Page start and resume here pair with the page end and pause in onPause.
        MobclickAgent.onPageStart("FriendSelectActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FriendSelectActivity");
        MobclickAgent.onPause(this);
    }

}
