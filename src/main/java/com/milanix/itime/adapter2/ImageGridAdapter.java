/*
 * Shows an array of picture URLs as square grid cells, loading each through the shared image
 * loader and drawing a "-1" entry as a more cell. A tap on a cell opens the image browser through
 * ImageClickListener, which reads context and picUrls directly, so those fields stay
 * package-visible. The context must be an Activity, because each bind reads display metrics from
 * its window.
 */
package com.milanix.itime.adapter2;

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

public class ImageGridAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater inflater;
	String[] picUrls;

	public ImageGridAdapter(Context con, String[] src) {
		context = con;
		inflater = LayoutInflater.from(con);
		picUrls = src;
	}

	@Override
	public int getCount() {
		return picUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return picUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		String picUrl = picUrls[pos];
		
		GridViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_server_grid, null);
			holder = new GridViewHolder();
			holder.header = (ImageView) convertView.findViewById(R.id.item_server_grid_img);
			holder.txt = (TextView) convertView.findViewById(R.id.item_server_grid_txt);
			convertView.setTag(holder);

		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams para;
		para = holder.header.getLayoutParams();
		// Each cell side is a quarter of two thirds of the screen width, less 30 dp. Example: on a
		// 1080 px screen at density 3, (720 - 90) / 4 = 157 px.
		para.height = (dm.widthPixels * 2 / 3 - DensityUtil.dip2px(context, 30.0f)) / 4;
		para.width = (dm.widthPixels * 2 / 3 - DensityUtil.dip2px(context, 30.0f)) / 4;
		holder.header.setLayoutParams(para);		
		// The listener is set again on every bind, so a recycled cell opens the picture at its
		// current position.
		holder.header.setOnClickListener(new ImageClickListener(this,position));		
		
		// The text view is unused in this grid and always stays hidden.
		holder.txt.setVisibility(View.GONE);
		
		// "-1" marks the "more" cell
		if(picUrl.equals("-1")){
			holder.header.setImageResource(R.drawable.img_grid_more);
		}else{
			ImageLoader.getInstance().displayImage(picUrl, holder.header,
					((BaseApplication) context.getApplicationContext()).getFadeoptions(), null);
		}

		return convertView;
	}

	/**
	 * Replaces the array reference and redraws the grid.
	 */
	public void update(String[] src) {
		picUrls = src;
		notifyDataSetChanged();
	}

	public class GridViewHolder {
		public ImageView header;
		public TextView txt;
	}
}
