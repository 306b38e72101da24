package com.milanix.itime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.dynamic.ActivityBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Past topics: picture, "#topic#", join count and description, as on the discover card.
 */
public class TopicAdapter extends BaseAdapter {

	private Context context;
	private List<ActivityBanner> items;

	public TopicAdapter(Context context, List<ActivityBanner> items) {
		this.context = context;
		this.items = items;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, null);
		}
		ActivityBanner topic = items.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.item_topic_img);
		((TextView) convertView.findViewById(R.id.item_topic_title)).setText("#" + topic.getContent() + "#");
		((TextView) convertView.findViewById(R.id.item_topic_joinnum)).setText(topic.getJoinNum() + "人参与");
		((TextView) convertView.findViewById(R.id.item_topic_info)).setText(topic.getInfo());
		if (!TextUtils.isEmpty(topic.getImgUrl())) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topic.getImgUrl(), image,
					((BaseApplication) context.getApplicationContext()).getFadeoptions(), null);
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void reloadData(List<ActivityBanner> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
