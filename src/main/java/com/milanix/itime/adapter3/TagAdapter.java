/*
 * Shows TagInfo items as centred text cells. Each row's views are found once and kept in a
 * ViewHolder on the view tag. On every bind the layout params, text, size and padding are set
 * again. Tags with state 1 and type 0 get a filled background and white text, and all others get
 * an outlined gray style. Names of four or more characters get a smaller font. update replaces the
 * list and redraws.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.profile.TagInfo;

import java.util.List;

public class TagAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TagInfo> tags;
	private BaseApplication application;

	public TagAdapter(Context context, List<TagInfo> tags) {
		this.context = context;
		this.tags = tags;
		application = (BaseApplication) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {

		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a tag across update.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TagInfo tag = tags.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.textview, null);
			holder.tagView = (TextView) convertView.findViewById(R.id.textview);
			holder.tagLayout = (LinearLayout) convertView
					.findViewById(R.id.textview_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// New params on each bind; the FrameLayout type needs tagLayout's parent to be a
		// FrameLayout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		holder.tagLayout.setLayoutParams(params);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The cell height is fixed to the chat_sound_height dimension and the width fills the
		// parent.
		params2.height = context.getResources().getDimensionPixelSize(
				R.dimen.chat_sound_height);
		holder.tagView.setLayoutParams(params2);
		holder.tagView.setText(tag.getTagName());
		holder.tagView.setGravity(Gravity.CENTER);
		// The 16dp size is set first on every bind, so a recycled row that had the smaller size
		// for a long name is reset.
		holder.tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		holder.tagView.setPadding(0, 0, 0, 0);
		// Both conditions must hold; for example state 1 with type 1 still gets the outlined
		// style.
		if (tag.getState() == 1 && tag.getTagType() == 0) {
			holder.tagView.setBackgroundResource(R.drawable.btn_bg);
			holder.tagView.setTextColor(context.getResources().getColor(
					R.color.white));

		} else {
			holder.tagView.setBackgroundResource(R.drawable.bg_textview_line);
			holder.tagView.setTextColor(context.getResources().getColor(
					R.color.lightgray));
		}
		// For four or more characters, the 16dp size is replaced by the content_txt_smallest
		// dimension, which is already in pixels and so uses COMPLEX_UNIT_PX.
		if (tag.getTagName().length() >= 4) {
			holder.tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
					.getResources().getDimension(R.dimen.content_txt_smallest));
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView tagView;
		private LinearLayout tagLayout;

	}

	public void update(List<TagInfo> tags2) {
		this.tags = tags2;
		// notifyDataSetChanged makes the list call getView again for the new tags.
		notifyDataSetChanged();
	}

}
