/*
 * Shows a grid of goods passed in at creation and opens a web page for the tapped item.
 * newInstance stores the list in the fragment arguments, onCreateView reads it back and finds the
 * views, and onViewCreated binds the list to a GoodsAdapter. The host must be FabuWantActivity,
 * because the adapter uses its static imageLoader and clicks read its type and iWant fields.
 */
package com.milanix.itime.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.WebViewtActivity;
import com.milanix.itime.adapter2.GoodsAdapter;
import com.milanix.itime.model.shop.Goods;
import com.milanix.itime.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private BaseApplication app;

	private GoodsAdapter goodsAdapter;

	private List<Goods> goodsList = new ArrayList<Goods>();

	private LinearLayout loadingLayout;

	private MyGridView goodsGrid;
	
	public static final Fragment newInstance(List<Goods> goodsList) {
		Fragment fragment = new GoodsFragment();
		Bundle bundle = new Bundle();
		// The cast throws ClassCastException unless the list passed in is Serializable, such as an
		// ArrayList.
		bundle.putSerializable("goodList", (Serializable) goodsList);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the list back under the same "goodList" key that newInstance wrote.
		goodsList = (List<Goods>) getArguments().getSerializable("goodList");
		View view = inflater.inflate(R.layout.fragment_goods, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadGoods(savedInstanceState);
	}
	
	private void initViews(View view) {
		loadingLayout = (LinearLayout) view.findViewById(R.id.li_loading);
		goodsGrid = (MyGridView) view.findViewById(R.id.goods_grid);
		goodsGrid.setOnItemClickListener(this);
	}
	
	private void loadGoods(Bundle savedInstanceState) {
		FabuWantActivity want = (FabuWantActivity) getActivity();
		goodsAdapter = new GoodsAdapter(FabuWantActivity.imageLoader, getActivity(), goodsList);
		goodsGrid.setAdapter(goodsAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Goods good = (Goods) goodsAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), WebViewtActivity.class);
		intent.putExtra("title", "商品详情");
		intent.putExtra("goods", good);
		intent.putExtra("isRegist", ((FabuWantActivity) getActivity()).type);
		intent.putExtra("iWant", ((FabuWantActivity) getActivity()).iWant);
		// 动态获取的商品详情url
		intent.putExtra("url", app.getPageUrl() + "?action=10010&id=" + good.getGoodsId());
		// The page is started from the host activity, not from the fragment, so the result with
		// request code 333 is delivered to the activity's onActivityResult.
		getActivity().startActivityForResult(intent, 333);
	}
	
}
