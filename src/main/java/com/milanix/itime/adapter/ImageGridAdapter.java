/*
 * Fills a grid with one ImageView cell per picture URL and sizes every cell from the current
 * screen width. URLs with an http or https scheme are loaded through the shared ImageLoader. A
 * lone picture gets a larger cell, and its URL is switched from the _small to the _middle variant.
 * Tapping a cell hands the array and the cell's index to ImageClickListener.
 */
package com.milanix.itime.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.milanix.lib.util.DensityUtil;

/**
 * 
*初始化可滚动的图片list的adapter 
 */
public class ImageGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	/**
	 * Shared with ImageClickListener, which sends the whole array to the browser.
	 */
	String[] pics;

	public ImageGridAdapter(Context context, String[] pics) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url = pics[position];
		GridViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_server_grid, null);
			holder = new GridViewHolder();
			holder.header = (ImageView) convertView
					.findViewById(R.id.item_server_grid_img);
			holder.txt = (TextView) convertView
					.findViewById(R.id.item_server_grid_txt);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();

		}

		// The context must be an Activity; the metrics are read again on every bind.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		ViewGroup.LayoutParams para = holder.header
				.getLayoutParams();
		// On a screen 1080px wide at density 3, 70dp is 210px. A single picture then gets a
		// (1080-210)*2/3 = 580px square, and several pictures get (1080-210)/3 = 290px squares.
		if (pics.length == 1) {
			para.height = (metrics.widthPixels - DensityUtil.dip2px(context,
					70)) * 2 / 3;
			para.width = (metrics.widthPixels - DensityUtil.dip2px(context, 70)) * 2 / 3;
			// replaceAll takes a regex, but "_small" contains no special characters, so every
			// literal occurrence is replaced.
			url = url.replaceAll("_small", "_middle");
		}else{
			para.height = (metrics.widthPixels - DensityUtil.dip2px(context,
					70)) / 3;
			para.width = (metrics.widthPixels - DensityUtil.dip2px(context, 70)) / 3;
		}
		holder.header.setLayoutParams(para);
		
		// Set again on every bind so that a recycled cell opens the index it now shows.
		holder.header.setOnClickListener(new ImageClickListener(this, position));
		
		holder.txt.setVisibility(View.GONE);
		// Any other value, including null, shows a plain light gray cell.
		if (url != null && (url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(
					url, holder.header,
					((BaseApplication) context.getApplicationContext())
							.getFadeoptions(), null);
		} else {
			holder.header.setImageResource(R.color.lightestgray);
		}

		return convertView;
	}

	/**
	 * Replaces the array reference and redraws; ImageClickListener picks up the new array on its
	 * next click.
	 */
	public void update(String[] pics) {
		this.pics = pics;
		notifyDataSetChanged();
	}

	public class GridViewHolder {
		public ImageView header;
		public TextView txt;
	}
   
}
