/*
 * Grid adapter showing local image files from a list of paths, each cell an image with a checkbox.
 * getView builds each cell once and caches it by position instead of using convertView, and
 * ImgCheckListener keeps the shared ImgFileActivity.imgList in step with the checkboxes. The
 * context must be an Activity, because getView casts it to read the screen width.
 */
package com.milanix.itime.ui.imgfile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.msg.ImgFileActivity;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends BaseAdapter {
	Context context;
	List<String> paths;
	private ImageLoader imageLoader;
	List<View> views;

	public ImgAdapter(Context context, List<String> paths,
			ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.context = context;
		this.paths = paths;

		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Highest position built so far, or -1 before any; getView reuses a cached view only at or
	 * below it.
	 */
	private int index = -1;// 被添加在GridView的子项位置

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = null;
		// views holds each built view at its own position; slots not yet built are null.
		if ((position == index || position < index) && position < views.size()
				&& views.get(position) != null) {
			holder = (ViewHolder) views.get(position).getTag();
			view = views.get(position);
		} else {
			index = Math.max(index, position);
			view = LayoutInflater.from(context).inflate(R.layout.item_img, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.item_img_img);
			holder.check = (CheckBox) view.findViewById(R.id.item_img_check);
			view.setTag(holder);
			while (views.size() <= position) {
				views.add(null);
			}
			views.set(position, view);
		}
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		// Cells are square: a quarter of the screen width less 20 px, e.g. 1080 / 4 - 20 = 250 px.
		params.height = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				/ 4 - 5 * 4;
		params.width = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				/ 4 - 5 * 4;
		holder.image.setLayoutParams(params);

		// This only checks the box when the path is already selected; it is never unchecked here.
		for (int i = 0; i < ImgFileActivity.imgList.size(); i++) {
			if (ImgFileActivity.imgList.get(i).getImgPath().equals(paths.get(position))) {
				holder.check.setChecked(true);
				break;
			}
		}

		imageLoader.displayImage("file://" + paths.get(position),
				holder.image, ((BaseApplication) context.getApplicationContext())
						.getLocaloptions(), null);
		
		// A fresh listener is attached on every call, replacing the one already on a cached view.
		holder.check.setOnCheckedChangeListener(new ImgCheckListener(this,
				position));
		

		return view;
	}

	class ViewHolder {
		ImageView image;
		CheckBox check;
	}

}
