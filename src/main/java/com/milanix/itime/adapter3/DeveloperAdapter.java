/*
 * Lists users with their avatar, name and a count label, marking the one whose id equals
 * selectedId. An entry with id 0 is drawn as a special item: a colored circle with a default text
 * overlay instead of an avatar. Rows reuse a DeveloperHolder from the view tag, and update swaps
 * both the list and the selection before redrawing.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.profile.SimpleUser;
import com.milanix.itime.view.CircleImageView;

import java.util.List;

public class DeveloperAdapter extends BaseAdapter {

	private Context context;
	private List<SimpleUser> items;
	private int selectedId;
	private BaseApplication app;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	/**
	 * The image loader comes from the caller rather than the library singleton; the application
	 * object must be a BaseApplication for the fade options.
	 */
	public DeveloperAdapter(ImageLoader imageLoader, Context appContext,
			List<SimpleUser> object, int selectedId) {
		super();
		this.context = appContext;
		this.items = object;
		this.selectedId = selectedId;
		this.imageLoader = imageLoader;
		app = (BaseApplication) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeveloperHolder hold;
		SimpleUser currentItem = this.items.get(position);
		if (convertView == null) {
			hold = new DeveloperHolder();
			convertView = inflater.inflate(R.layout.item_developer, null);
			hold.item_dev_header = (CircleImageView) convertView
					.findViewById(R.id.item_dev_header);
			hold.item_dev_default_txt = (TextView) convertView
					.findViewById(R.id.item_dev_default_txt);
			hold.item_dev_selected = (ImageView) convertView
					.findViewById(R.id.item_dev_selected);
			hold.item_dev_name = (TextView) convertView
					.findViewById(R.id.item_dev_name);
			hold.item_dev_times = (TextView) convertView
					.findViewById(R.id.item_dev_times);
			convertView.setTag(hold);
		} else {
			hold = (DeveloperHolder) convertView.getTag();
		}

		// The default text is hidden first so a recycled row that last showed the id 0 item does
		// not keep it.
		hold.item_dev_default_txt.setVisibility(View.GONE);
		if (currentItem.getId() == 0) {
			hold.item_dev_header.setImageResource(R.color.control_header_bg);
			hold.item_dev_default_txt.setVisibility(View.VISIBLE);
		} else if (currentItem.getFace() != null
				&& (currentItem.getFace().indexOf("http://") >= 0 || currentItem.getFace().indexOf("https://") >= 0)) {
			imageLoader.displayImage(currentItem.getFace(),
					hold.item_dev_header, app.getFadeoptions(), null);
		} else {
			hold.item_dev_header.setImageResource(R.color.lightestgray);
		}

		// An id 0 item is also marked selected when selectedId is 0.
		if (selectedId == currentItem.getId()) {
			hold.item_dev_selected.setVisibility(View.VISIBLE);
		} else {
			hold.item_dev_selected.setVisibility(View.GONE);
		}

		hold.item_dev_name.setText(currentItem.getName());
		// The times value is placed inside a fixed label, so 5 becomes 被吐槽5次.
		hold.item_dev_times.setText("被吐槽" + currentItem.getTimes() + "次");

		return convertView;
	}

	public void update(List<SimpleUser> object, int selectedId) {
		items = object;
		this.selectedId = selectedId;
		notifyDataSetChanged();
	}

	class DeveloperHolder {
		public CircleImageView item_dev_header;
		public TextView item_dev_default_txt;
		public ImageView item_dev_selected;
		public TextView item_dev_name;
		public TextView item_dev_times;
	}
}
