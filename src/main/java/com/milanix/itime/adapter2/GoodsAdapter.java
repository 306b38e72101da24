/*
 * Binds a list of Goods into grid cells hosted by FabuWantActivity. Each cell shows a picture,
 * title, level price, struck-through original price, the app-wide user level, a finish count and a
 * selection mark. The mark's visibility and image come from the activity's iWant and goods fields,
 * and tapping the mark calls the activity's showGoods through GoodsClickListener. update swaps in
 * a new list and redraws. The context must be a FabuWantActivity, because getView casts it to both
 * Activity and FabuWantActivity.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.model.shop.Goods;
import com.milanix.lib.util.DensityUtil;

import java.util.List;

public class GoodsAdapter extends BaseAdapter{
	/**
	 * Package-visible so GoodsClickListener can cast it back to the activity.
	 */
	Context context;
	private BaseApplication app;
	private List<Goods> goods;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public GoodsAdapter(ImageLoader imageLoader,Context ctx,List<Goods> goods){
		this.context=ctx;
		this.app=(BaseApplication)context.getApplicationContext();
		inflater=LayoutInflater.from(ctx);
		this.goods=goods;
		this.imageLoader=imageLoader;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int index) {
		return goods.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup grid) {
		Goods entity = goods.get(index);
		GoodsViewHolder viewHolder;
		// Holder setup, the strike-through paint flags and image sizing run only when a cell is
		// inflated; recycled views keep them.
		if (view == null) {
			viewHolder = new GoodsViewHolder();
			view = inflater.inflate(R.layout.item_goods, null);
			viewHolder.img = (ImageView)view.findViewById(R.id.item_goods_img);
			viewHolder.title = (TextView)view.findViewById(R.id.item_goods_title);
			viewHolder.price = (TextView)view.findViewById(R.id.item_goods_time);
			viewHolder.item_goods_cb = (ImageView)view.findViewById(R.id.item_goods_cb);
			viewHolder.item_goods_finishnum = (TextView)view.findViewById(R.id.item_goods_finishnum);
			viewHolder.item_goods_user_level = (TextView)view.findViewById(R.id.item_goods_user_level);
			viewHolder.item_goods_yuan_time = (TextView)view.findViewById(R.id.item_goods_yuan_time);
			viewHolder.item_goods_yuan_time.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给价格中间添加横线
			viewHolder.item_goods_yuan_time.getPaint().setAntiAlias(true);//去除画笔锯齿
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams lp = viewHolder.img.getLayoutParams();
			// The square side is half the screen width after 15dp of spacing. For example, on a
			// 1080px screen where 15dp converts to 45px, the side is (1080-45)/2 = 517px.
			lp.height = (dm.widthPixels - DensityUtil.dip2px(context, 15)) / 2;
			lp.width = (dm.widthPixels - DensityUtil.dip2px(context, 15)) / 2;
			viewHolder.img.setLayoutParams(lp);
			view.setTag(viewHolder);
		} else {
			viewHolder = (GoodsViewHolder) view.getTag();
		}
		// Only paths containing an http or https scheme go to the image loader. A null or other
		// path gets a light-gray fill, so a recycled cell never keeps the previous picture.
		if(entity.getPic()!=null&&(entity.getPic().indexOf("http://")>=0||entity.getPic().indexOf("https://")>=0)){
			imageLoader.displayImage(entity.getPic(),viewHolder.img, ((BaseApplication)context.getApplicationContext()).getFadeoptions(),null);
		}else{
			viewHolder.img.setImageResource(R.color.lightestgray);
		}
		viewHolder.title.setText(entity.getTitle());
		viewHolder.price.setText("需吹牛"+String.valueOf(entity.getLevelPrice())+"分钟");
		viewHolder.item_goods_user_level.setText(app.getUserLevel()+"");
		viewHolder.item_goods_yuan_time.setText("需吹牛"+String.valueOf(entity.getOriginalPrice())+"分钟");
		viewHolder.item_goods_finishnum.setText(entity.getFinishNum()+"人完成");
		// If the activity holds an iWant with a positive id, the mark is hidden. Otherwise it is
		// shown checked only for the goods whose id equals the activity's selected goods.
		if (((FabuWantActivity) context).iWant != null && ((FabuWantActivity) context).iWant.getIwantId() > 0) {
			viewHolder.item_goods_cb.setVisibility(View.GONE);
		} else {
			viewHolder.item_goods_cb.setVisibility(View.VISIBLE);
			if (((FabuWantActivity) context).goods != null && ((FabuWantActivity) context).goods.getGoodsId() == entity.getGoodsId()) {
				viewHolder.item_goods_cb.setImageResource(R.drawable.img_cb_goods_checked);
			} else {
				viewHolder.item_goods_cb.setImageResource(R.drawable.img_cb_goods_uncheck);
			}
		}
		// 勾选事件
		viewHolder.item_goods_cb.setOnClickListener(new GoodsClickListener(this, entity));
		return view;
	}

	public void update(List<Goods> goods){
		this.goods=goods;
		notifyDataSetChanged();
	}

	public class GoodsViewHolder {
		public ImageView  img,item_goods_cb;
		public TextView title,price,item_goods_finishnum,item_goods_user_level,item_goods_yuan_time;
	}
}
