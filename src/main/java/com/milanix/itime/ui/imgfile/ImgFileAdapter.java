/*
 * Adapter for the image-folder list, where each row shows a folder name with its file count and a
 * cover image. Rows come from maps keyed by filename, filecount and imgpath. Like ImgAdapter, it
 * caches one built view per position. Covers load through LocalImageLoader, whose callback stores
 * each bitmap in bitmaps so later getView calls show it directly.
 */
package com.milanix.itime.ui.imgfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.itime.R;
import com.milanix.lib.util.LocalImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表适配器
 * 
 */
public class ImgFileAdapter extends BaseAdapter {
	Context context;
	List<HashMap<String, String>> data;
	String fileNameKey = "filename";
	String imgPathKey = "imgpath", fileCountKey = "filecount";
	/**
	 * One slot per row; its length is fixed at data.size() when the adapter is constructed.
	 */
	Bitmap[] bitmaps;
	LocalImageLoader imageLoader;
	List<View> views;

	public ImgFileAdapter(Context context, List<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;

		bitmaps = new Bitmap[data.size()];
		imageLoader = new LocalImageLoader(context);
		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int lastInflatedIndex = -1;// 被添加在GridView的子项位置

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;

		// A view is reused only for a position at or below the highest one built, and only if its
		// slot is filled.
		if ((position == lastInflatedIndex || position < lastInflatedIndex)
				&& position < views.size() && views.get(position) != null) {
			holder = (ViewHolder) views.get(position).getTag();
			view = views.get(position);
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_imgfile,
					null);
			holder.img = (ImageView) view.findViewById(R.id.item_imgfile_img);
			holder.name = (TextView) view.findViewById(R.id.item_imgfile_name);
			view.setTag(holder);
			// views holds each built view at its own position; slots not yet built are null.
			while (views.size() <= position) {
				views.add(null);
			}
			views.set(position, view);
			lastInflatedIndex = Math.max(lastInflatedIndex, position);

		}

		// Name and count are joined with no separator, e.g. "Camera" and "12" give "Camera12".
		holder.name.setText(data.get(position).get(fileNameKey)
				+ data.get(position).get(fileCountKey));
		// A null slot means the cover is not loaded yet, so a load is started; the callback fills
		// the slot.
		if (bitmaps[position] == null) {
			imageLoader.imgExcute(holder.img, new ImgFileImageCallback(this,
					position), data.get(position).get(imgPathKey));
		} else {
			holder.img.setImageBitmap(bitmaps[position]);
		}

		return view;
	}

	class ViewHolder {
		public ImageView img;

		public TextView name;

	}

}
