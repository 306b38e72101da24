/*
 * An Android screen that shows a paged list of user profiles, filtered by sex, age, situation,
 * time and sort, with a recommendation slot as the first row. onCreate looks up the views,
 * restores the filters and rows from saved state, starts page one of the list and a recommendation
 * request, and then resolves the app's city id through CityDao. Results enter through public
 * methods: updateIWant and updateRecommend fill the shared hallList and the adapter,
 * overIwantRefresh ends the loading state, setIWantEnd turns load-more on or off, and
 * reduceIwantPage undoes a page step. The page counter, filter fields and clickIndex form state
 * shared across these methods, the filter screen's result and the item taps.
 */
package com.milanix.itime.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.adapter2.FeedAdapter;
import com.milanix.itime.asyn.request.IWantListTask;
import com.milanix.itime.asyn.request.RecommendListTask;
import com.milanix.itime.message.trade.ApiRequest;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.model.shop.City;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.database2.CityDao;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 想要首页
 *
 */
public class IWantActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    private BaseApplication app;
    private TextView filterButton;
    private LinearLayout nearLayout, loadingLayout;

    public CustomListView mList;
    private TextView noDataView;
    // 性别
    private int sex = 0;
    // 年龄
    private int age = 0;
    // 状态
    private int situation = 0;
    // 时间
    private int time = 0;
    // 排序
    private int sort = 0;
    /**
     * Number of the last page requested. getIWantList increments it before each request, so the
     * first load after a reset to 0 asks for page 1.
     */
    int page = 0;
    /**
     * Index into hallList of the last tapped row, set in onItemClick; -1 until a row is tapped.
     */
    private int clickIndex = -1;
    /**
     * Rows shown by the adapter. After a first-page load, index 0 is an empty placeholder for the
     * recommendation slot.
     */
    private List<com.milanix.itime.model.shop.UserProfile> hallList = new ArrayList<com.milanix.itime.model.shop.UserProfile>();
    private FeedAdapter adapter;
    private UserProfile personalInfo;
    /**
     * Kept so getIWantList can tell whether a list request is still running.
     */
    private IWantListTask listTask;
    private ImageView loadingBar;
    private AnimationDrawable loadingAnimation;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("sort", sort);
        outState.putInt("sex", sex);
        outState.putInt("age", age);
        outState.putInt("situation", situation);
        outState.putInt("time", time);
        outState.putInt("situation", situation);
        outState.putInt("clickIndex", clickIndex);
        // The cast relies on the list being Serializable, which holds for the ArrayList created at
        // the field.
        outState.putSerializable("hallList", (Serializable) hallList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_iwant);
        context = this;
        app = (BaseApplication) context.getApplicationContext();
        app.addClearActivity(this);
        // initViews must run before initData, because initData sets text on noDataView and the
        // adapter on mList, which initViews looks up.
        initViews();
        initData(savedInstanceState);
        // When a city name is set, its id is looked up by name and stored. Otherwise a nonzero
        // stored id is looked up and written back from the record found.
        if (!TextUtils.isEmpty(app.getCity())) {
            CityDao cDao = new CityDao(context);
            City hotCity = cDao.GetCityByName(app.getCity());
            if (hotCity != null) {
                app.setCityId(hotCity.getCityID());
            }
        } else {
            if (app.getCityId() != 0) {
                CityDao cDao = new CityDao(context);
                City hotCity = cDao.GetCityById(app.getCityId());
                if (hotCity != null) {
                    app.setCityId(hotCity.getCityID());
                }
            }
        }
    }

    private void initViews() {
        filterButton = (TextView) findViewById(R.id.appheader_right);
        nearLayout = (LinearLayout) findViewById(R.id.appheader_left);
        loadingLayout = (LinearLayout) findViewById(R.id.li_loading);
        mList = (CustomListView) findViewById(R.id.iwant_list);
        noDataView = (TextView) findViewById(R.id.iwant_nodata);
        loadingBar = (ImageView) findViewById(R.id.bar);
        nearLayout.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        initListeners();
        // The cast assumes the bar's drawable is an AnimationDrawable. The animation runs until
        // overIwantRefresh stops it.
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
        loadingAnimation.start();
    }

    private void initData(Bundle savedInstanceState) {
        // Restores what onSaveInstanceState wrote after the activity is recreated. Keys that are
        // absent read as 0.
        if (savedInstanceState != null) {
            DebugLog.e("onSaveInstanceState");
            sex = savedInstanceState.getInt("sex");
            age = savedInstanceState.getInt("age");
            situation = savedInstanceState.getInt("situation");
            time = savedInstanceState.getInt("time");
            sort = savedInstanceState.getInt("sort");
            page = savedInstanceState.getInt("page");
            clickIndex = savedInstanceState.getInt("clickIndex");
            hallList = (List<com.milanix.itime.model.shop.UserProfile>) savedInstanceState.getSerializable("hallList");
        }
        // Reset so the next getIWantList asks for page 1, which makes updateIWant replace the rows
        // rather than append.
        page = 0;
        noDataView.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u4e0b\u62c9\u5237\u65b0");
        // The adapter is built on hallList, the same list that updateIWant and onActivityResult
        // change.
        adapter = new FeedAdapter(context, hallList);
        mList.setAdapter(adapter);
        getIWantList();
        getRecommend();
    }

    public void getIWantList() {
        if (
                listTask == null || listTask.getStatus() != AsyncTask.Status.RUNNING) {
            // page moves forward before the request is sent; reduceIwantPage steps it back.
            page++;
            listTask = new IWantListTask(context);
            ApiRequest request = new ApiRequest();
            request.setReqType(12001);
            request.setPage(page);
            request.setPageSize(10);
            // Filters are copied in at send time, so changes made through setSort or setSex apply
            // from the next request.
            request.setSort(sort);
            request.setSex(sex);
            request.setAgeRange(age);
            request.setLoveState(situation);
            request.setLastTime(time);
            listTask.execute(request);
        }
    }

    public void getRecommend() {
        // Without a network, only a toast is shown and no recommendation request is made.
        if (!NetworkUtil2.isHasNetWork(context)) {
            ToastUtil.toastGolbalMsg(
                    context,
                    getResources().getString(R.string.app_nonetwork));
        } else {
            new RecommendListTask(context,1,1).execute("");
        }
    }

    public void reduceIwantPage() {
        page--;
    }

    public void overIwantRefresh() {
        // Both indicators are ended, since the finished request may have come from a load-more or
        // a pull-to-refresh.
        mList.onLoadMoreComplete();
        mList.onRefreshComplete();

        // The loading layout is visible only until the first completion, so this fade runs once.
        // The layout fades out over 1000 ms while the list fades in from 300 ms to 600 ms.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            mList.setVisibility(View.VISIBLE);

            loadingAnimation.stop();
            AnimationSet animationSetHide = new AnimationSet(true);
            AlphaAnimation alphaAnimationHide = new AlphaAnimation(1, 0);
            alphaAnimationHide.setDuration(1000);
            alphaAnimationHide.setStartOffset(0);
            animationSetHide.addAnimation(alphaAnimationHide);
            animationSetHide.setFillAfter(true);
            AnimationSet animationSetShow = new AnimationSet(true);
            AlphaAnimation alphaAnimationShow = new AlphaAnimation(0, 1);
            alphaAnimationShow.setDuration(300);
            alphaAnimationShow.setStartOffset(300);
            animationSetShow.addAnimation(alphaAnimationShow);
            animationSetShow.setFillAfter(true);

            loadingLayout.startAnimation(animationSetHide);
            mList.startAnimation(animationSetShow);

            // Visibility is set at once, so later calls find the layout not visible and skip this
            // block.
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setIWantEnd(boolean end) {
        // A true end turns off load-more on the list.
        mList.setCanLoadMore(!end);
    }

    public void updateIWant(final List<com.milanix.itime.model.shop.UserProfile> list) {
        // A first-page result replaces all earlier rows; any later page is appended.
        if (page == 1) {
            hallList.clear();
            // 第一项为推荐位
            hallList.add(new com.milanix.itime.model.shop.UserProfile());
        }
        hallList.addAll(list);
        adapter.update(hallList);
        // 无数据
        if (hallList.size() <= 1) {
            // A size of 1 means only the placeholder is present, for example when page 1 returns
            // an empty list.
            noDataView.setText("\u6ca1\u6709\u6570\u636e");
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    public void updateRecommend(final UserProfile userProfile) {
        this.personalInfo = userProfile;
        // The adapter receives the profile to show in the slot at index 0; onItemClick uses
        // personalInfo to open it.
        adapter.setPersonal(userProfile);
    }

    private void initListeners() {
        mList.setOnLoadListener(new IWantLoadMoreListener(this));
        mList.setOnRefreshListener(new IWantRefreshListener(this));
        mList.setOnItemClickListener(this);
        mList.setCanLoadMore(true);
        mList.setCanRefresh(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with extras is handled. Code 100 is the filter screen opened from
        // onClick; its filters reset page to 0 and reload from page 1.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data == null || data.getExtras() == null) {
                    return;
                }
                switch (requestCode) {
                    case 100:
                        sex = data.getExtras().getInt("sex");
                        age = data.getExtras().getInt("age");
                        situation = data.getExtras().getInt("situation");
                        time = data.getExtras().getInt("time");
                        sort = data.getExtras().getInt("sort");
                        page = 0;
                        getIWantList();
                        break;
                    case 1313:
                        // Code 1313 uses clickIndex, so it depends on a row having been tapped
                        // before that screen was opened.
                        int ticketTyle = data.getExtras().getInt(
                                "ticketType");
                        if (ticketTyle == 1) {
                            hallList.get(clickIndex).getiWant().setSysBlowState(1);
                        }
                        break;
                }
                break;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The left header opens NearActivity. The right header opens FilterActivity with the
        // current filters, using request code 100 to match onActivityResult.
        switch (v.getId()) {
            case R.id.appheader_left:
                startActivity(new Intent(context, NearActivity.class));
                break;
            case R.id.appheader_right:
                intent = new Intent(context, FilterActivity.class);
                intent.putExtra("sex", sex);
                intent.putExtra("age", age);
                intent.putExtra("situation", situation);
                intent.putExtra("time", time);
                intent.putExtra("sort", sort);
                startActivityForResult(intent, 100);
                break;
        }
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both the memory and disk caches of the shared ImageLoader when this screen is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same name.
        MobclickAgent.onPageStart("IwantActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IwantActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so position 1 maps to index 0, the
        // recommendation slot.
        clickIndex = position - 1;
        // The recommendation slot opens personalInfo's profile once it has arrived. Until then,
        // a tap on it is ignored.
        if (clickIndex == 0 && personalInfo == null) {
            return;
        }
        if (clickIndex == 0 && personalInfo != null) {
            Intent intent = new Intent(context, PersonalHomeActivity.class);
            intent.putExtra("uid", personalInfo.getUid() + "");
            context.startActivity(intent);
        } else {
            // Any other row opens the profile of the adapter item at the same index.
            com.milanix.itime.model.shop.UserProfile item = (com.milanix.itime.model.shop.UserProfile) adapter.getItem(clickIndex);
            Intent intent = new Intent(context, PersonalHomeActivity.class);
            intent.putExtra("uid", item.getUid() + "");
            context.startActivity(intent);
        }
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    public void setItemVisible(int visible) {
        // Acts only when clickIndex is below the list size. It stores visible + 1 on the clicked
        // row, so setItemVisible(2) stores 3.
        if (hallList != null && hallList.size() > clickIndex) {
            DebugLog.e("setItemVisible===" + (visible + 1));
            hallList.get(clickIndex).setVisibleIndex(visible + 1);
            adapter.updateNotRefresh(hallList);
        }
    }

    public int getItemVisible() {
        int index = 0;
        // Returns the clicked row's stored value, or 0 when clickIndex is not below the list size.
        if (hallList != null && hallList.size() > clickIndex) {
            index = hallList.get(clickIndex).getVisibleIndex();
        }
        return index;
    }

}
