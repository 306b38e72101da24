/*
 * Shows the user's PK invitations on two pager pages, each a PkInviteFragment, with a sliding
 * drawer that holds a WebView. onCreate builds the views first, then initFragments. initFragments
 * reuses fragments restored by the fragment manager or creates new ones, then fills the list
 * behind RecordPagerAdapter. Clicking a tab moves the pager to its page. Swipes go to
 * RecordPageListener. updateTabStyle switches which tab looks selected.
 */
package com.milanix.itime.activity.discover.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * PK记录Activity
 */
public class GameMyPKRecordActivity extends FragmentActivity implements View.OnClickListener {

    private Context context;
    private BaseApplication app;

    // ----view-----
    private LinearLayout headerLeft;
    private TextView headerTitle;

    private TextView sendInviteTab, getInviteTab;
    private ViewPager pager;

    private SlidingDrawer drawer;
    ImageView drawerImage;
    TextView drawerText;
    private WebView webView;

    /**
     * List order sets pager positions: send is 0 and accept is 1. Tab clicks and updateTabStyle
     * rely on this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private RecordPagerAdapter pagerAdapter;

    public PkInviteFragment send;

    public PkInviteFragment accept;

    // ----other-----
    Animation bottomInAnim, topOutAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_record);
        this.context = this;
        app = (BaseApplication) getApplication();
        app.addClearActivity(this);
        // initViews must run first, because initFragments uses pager and the tab views.
        initViews();
        initFragments(savedInstanceState);

    }

    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            send = (PkInviteFragment) PkInviteFragment.newInstance(1);
            accept = (PkInviteFragment) PkInviteFragment.newInstance(2);
        } else {
            // getFragment returns null when the bundle has no entry for the key. Either null then
            // falls back to a new instance below.
            send = (PkInviteFragment) getSupportFragmentManager().getFragment(savedInstanceState, "send");
            accept = (PkInviteFragment) getSupportFragmentManager().getFragment(savedInstanceState, "accept");
            if (send == null) {
                send = (PkInviteFragment) PkInviteFragment.newInstance(1);
            }
            if (accept == null) {
                accept = (PkInviteFragment) PkInviteFragment.newInstance(2);
            }
        }
        bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);
        // Styles tab 0 as selected, matching the pager's initial item.
        updateTabStyle(0);
        // Added before the adapter is created so getCount returns 2 from the start.
        fragments.add(send);
        fragments.add(accept);
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new RecordPageListener(this));
    }

    private void initViews() {
        headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
        headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);

        headerTitle.setText("我的赛场");

        sendInviteTab = (TextView) findViewById(R.id.pk_txt_send_invite);
        getInviteTab = (TextView) findViewById(R.id.pk_txt_get_invite);
        pager = (ViewPager) findViewById(R.id.pk_record_vPager);

        drawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        drawerImage = (ImageView) findViewById(R.id.slid_img);
        drawerText = (TextView) findViewById(R.id.slid_txt);
        webView = (WebView) findViewById(R.id.pk_webview);
        drawer.setOnDrawerOpenListener(new DrawerOpenedListener(this));
        drawer.setOnDrawerCloseListener(new DrawerClosedListener(this));
        webView.getSettings();
        // String.valueOf turns a null page URL into the text "null" instead of throwing. The user
        // id is appended as the Uid query value.
        webView.loadUrl(new StringBuilder(String.valueOf(app.getPageUrl())).append("?action=10014&Uid=").append(app.getUserID()).toString());
        webView.requestFocus();
        // Exposes this activity to page scripts under the name "slkj".
        webView.addJavascriptInterface(this, "slkj");
        webView.setWebViewClient(new UrlOverrideWebViewClient(this));
        headerLeft.setOnClickListener(this);

        sendInviteTab.setOnClickListener(this);
        getInviteTab.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.appheader_left:
                finish();
                break;
            case R.id.pk_txt_send_invite:
                pager.setCurrentItem(0);
                break;
            case R.id.pk_txt_get_invite:
                pager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    /**
     * Position 0 highlights the sent tab; any other value highlights the received tab. The
     * unselected label's gray comes from an HTML font color in its text.
     */
    void updateTabStyle(int position) {
        if (position == 0) {
            sendInviteTab.setBackgroundResource(R.drawable.bg_title_kind);
            getInviteTab.setBackgroundResource(R.color.transparent);
            sendInviteTab.setTextColor(getResources().getColor(R.color.white));
            getInviteTab.setTextColor(getResources().getColor(R.color.darkgray));
            sendInviteTab.setText("我发出的邀请");
            getInviteTab.setText(Html.fromHtml("<font color='#8D8D8D'>我收到的邀请</font>"));
        } else {
            sendInviteTab.setBackgroundResource(R.color.transparent);
            getInviteTab.setBackgroundResource(R.drawable.bg_title_kind);
            sendInviteTab.setTextColor(getResources().getColor(R.color.darkgray));
            getInviteTab.setTextColor(getResources().getColor(R.color.white));
            sendInviteTab.setText(Html.fromHtml("<font color='#8D8D8D'>我发出的邀请</font>"));
            getInviteTab.setText("我收到的邀请");
        }
        // Padding is set again because setBackgroundResource can replace it with the new
        // background's padding. 15 dp is converted to pixels for the screen density.
        sendInviteTab.setPadding(DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15), 0);
        getInviteTab.setPadding(DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15), 0);
    }

    /**
     * Serves the outer fragments list instead of creating fragments itself.
     */
    public class RecordPagerAdapter extends FragmentStatePagerAdapter {

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // rebuilds all pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int arg0) {
            // arg0 0 returns send and arg0 1 returns accept.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    // ---------------------友盟统计相关-----------------------
    @Override
    public void onResume() {
        super.onResume();// 日志纪录
        // Page start and resume here pair with the page end and pause in onPause.
        MobclickAgent.onPageStart("GameMyPKRecordActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GameMyPKRecordActivity");
        MobclickAgent.onPause(this);
    }

}
