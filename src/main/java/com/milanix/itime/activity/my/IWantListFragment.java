/*
 * Shows a paged, pull-to-refresh list of WishDetail items for one list type. newInstance stores
 * the type in the arguments, and onCreateView reads it back and wires the list's item, load-more
 * and refresh listeners. onViewCreated restores any saved items, binds the adapter and starts the
 * first fetch through IwantListTask. pageNumber is shared with the listeners and the public update
 * methods: loadData raises it before each request, updateList replaces the items on page 1 and
 * appends otherwise, and setPage steps it back.
 */
package com.milanix.itime.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.adapter3.IWantAdapter;
import com.milanix.itime.asyn.fetch.IwantListTask;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IWantListFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    private Context context;

    private BaseApplication app;

    private View topView;

    private TextView emptyView;

    private CustomListView listView;

    private ImageView loadingBar;

    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;

    private IWantAdapter adapter;

    /**
     * These items back the adapter. They are saved and restored under "iwants" and cleared when
     * page 1 arrives.
     */
    private List<WishDetail> iwants = new ArrayList<WishDetail>();

    /**
     * Package-visible so IWantRefreshListener can reset it to 0. It holds the last page requested
     * and is not saved with the instance state.
     */
    int pageNumber = 0;

    /**
     * The list type is read from the arguments or the saved state, and is sent with every request.
     */
    private int listType;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast relies on the list being serializable, as the initial ArrayList is. The type is
        // saved alongside, so a restore brings both back.
        outState.putSerializable("iwants", (Serializable) iwants);
        outState.putInt("type", listType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The type is stored as a boxed Integer through putSerializable, and onCreateView still reads
     * it back with getInt.
     */
    public static final Fragment newInstance(int type) {
        Fragment fragment = new IWantListFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the hosting activity. loadData casts it to MyIwantListActivity, so the
        // fragment must be hosted there.
        context = getActivity();
        app = (BaseApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must have been set, as newInstance does, or getArguments returns null here.
        listType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.activity_visitor, null);

        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        // On recreation, the saved list and type replace the fresh ones before the adapter is
        // built, so the adapter shows the saved items.
        if (savedInstanceState != null) {
            iwants = (List<WishDetail>) savedInstanceState.getSerializable("iwants");
            listType = savedInstanceState.getInt("type");
        }
        adapter = new IWantAdapter(context, iwants);
        listView.setAdapter(adapter);
        // loadData runs even after a restore. pageNumber starts again at 0, so the request is for
        // page 1 and the response replaces the restored items.
        loadData();
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
        loadingAnimation.start();

    }

    private void initViews(View view) {
        topView = view.findViewById(R.id.visitor_top);
        listView = (CustomListView) view
                .findViewById(R.id.visitor_list);
        emptyView = (TextView) view
                .findViewById(R.id.visitor_nodata);
        loadingBar = (ImageView) view.findViewById(R.id.bar);
        loadingLayout = (LinearLayout) view.findViewById(R.id.li_loading);
        topView.setVisibility(View.GONE);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(new IWantLoadMoreListener(this));
        listView.setOnRefreshListener(new IWantRefreshListener(this));
    }

    public void updateList(List<WishDetail> mlist) {
        // Page 1 clears the old items first, so a refresh replaces the list. Page 2 with 10 new
        // items grows a 10-item list to 20.
        if (pageNumber == 1) {
            iwants.clear();
        }
        iwants.addAll(mlist);
        adapter.update(iwants);
        // The empty message shows only when no items remain after merging.
        if (iwants.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无数据");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    final void loadData() {
        // The counter is raised before the request, so the first call, and any call after a
        // refresh reset to 0, asks for page 1.
        pageNumber++;
        IwantListTask iwantListTask = new IwantListTask(context, listType);
        // The parameters go as one comma-separated string: 8012, page, page size 10, list type and
        // the host's uid. Page 2 of type 3 for uid 42 sends "8012,2,10,3,42".
        iwantListTask
                .execute(8012 + "," + pageNumber + "," + 10 + "," + listType + "," + ((MyIwantListActivity) context).getUid());
    }

    public void failupdate() {
        // Both list states are closed, whichever kind of load failed.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        // The fade runs only while the loading layout is still visible. The layout is made
        // invisible below, so the fade happens at most once.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            loadingAnimation.stop();
            // The loading layout fades out over 1000 ms, while the list fades in over 300 ms after
            // a 300 ms delay. fillAfter keeps both end states.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(1000);
            animation.setStartOffset(0);
            animationSet.addAnimation(animation);
            animationSet.setFillAfter(true);

            AnimationSet listanimation = new AnimationSet(true);
            AlphaAnimation listalphaAnimation = new AlphaAnimation(0f, 1f);
            listalphaAnimation.setDuration(300);
            listalphaAnimation.setStartOffset(300);
            listanimation.addAnimation(listalphaAnimation);
            listanimation.setFillAfter(true);

            loadingLayout.startAnimation(animationSet);
            listView.startAnimation(listanimation);
            // Setting INVISIBLE makes the visibility check above skip later calls.
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setPage() {
        // Steps the counter back one page, so the next loadData asks for the same page again. For
        // example, a failed page 3 leaves pageNumber at 2.
        pageNumber--;
    }

    public void setEnd(boolean isEnd) {
        // When the end is reached, load-more is switched off. Passing false switches it back on.
        listView.setCanLoadMore(!isEnd);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // List positions run one ahead of the adapter's items, so position 1 opens adapter item 0.
        WishDetail data = (WishDetail) adapter
                .getItem(position - 1);
        Intent intent = new Intent(context, IWantDetailActivity.class);
        intent.putExtra("iwantId", data.getIwantId());
        startActivity(intent);

    }

}
