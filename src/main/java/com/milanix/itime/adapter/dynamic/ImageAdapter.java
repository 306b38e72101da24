package com.milanix.itime.adapter.dynamic;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicFabuActivity;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.itime.view.ScrollViewGrid;
import com.milanix.lib.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pictures of a new post, 4 to a row. Path "-1" is the add cell. A long press on a picture
 * removes it from the post.
 */
public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {

	private Context context;
	private ArrayList<ImageItem> items;
	private int size;

	public ImageAdapter(Context context, ArrayList<ImageItem> items, ScrollViewGrid grid) {
		this.context = context;
		this.items = items;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Four square cells with 4dp spacing inside a 20dp margin.
		size = (metrics.widthPixels - DensityUtil.dip2px(context, 32)) / 4;
		grid.setOnItemLongClickListener(this);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_pic, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img_pic);
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = size;
		lp.height = size;
		image.setLayoutParams(lp);
		String path = items.get(position).getImgPath();
		if ("-1".equals(path)) {
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.img_state_addpic);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, image,
					((BaseApplication) context.getApplicationContext()).getLocaloptions(), null);
		}
		return convertView;
	}

	public void update(ArrayList<ImageItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if ("-1".equals(items.get(position).getImgPath())) {
			return false;
		}
		((DynamicFabuActivity) context).remove(items.get(position));
		return true;
	}
}
