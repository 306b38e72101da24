/*
 * Shows a list of ChatUser entries as rows of the item_attend layout. Each row's child views are
 * looked up once and kept in a ViewHolder on the view's tag, so recycled rows skip the lookups.
 * getView loads the avatar through ImageLoader when the header string holds a web address, and
 * otherwise fills the avatar with a gray color. It then sets the name, sex icon and level, hides
 * the option icon and box area, and centres the name block vertically. update swaps in a new list
 * and asks the list view to redraw.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AttendAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChatUser> attendees = new ArrayList<ChatUser>();
	private BaseApplication application;

	public AttendAdapter2(Context context, List<ChatUser> attendees) {
		this.context = context;
		// The caller's list is kept by reference, so later changes to it show after
		// notifyDataSetChanged.
		this.attendees = attendees;
		this.inflater = LayoutInflater.from(context);
		// The cast needs the app's Application to be a BaseApplication; the fade display options
		// for avatars come from it.
		application = (BaseApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return attendees.size();
	}

	@Override
	public Object getItem(int position) {
		return attendees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids do not stay with a user after update reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ChatUser user = attendees.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_attend, null);
			holder = new ViewHolder();
			holder.header = (CircleImageView) convertView
					.findViewById(R.id.item_attend_header);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_attend_nickname);
			holder.sex = (ImageView) convertView
					.findViewById(R.id.item_attend_sex);
			holder.level = (TextView) convertView
					.findViewById(R.id.item_attend_level);
			holder.nameLayout = (LinearLayout) convertView
					.findViewById(R.id.item_attend_namelay);
			holder.boxLayout = (LinearLayout) convertView
					.findViewById(R.id.item_attend_boxlay);
			holder.opt = (ImageView) convertView
					.findViewById(R.id.item_attend_opt);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, but every field below is set again so no
			// stale data from another user remains.
			holder = (ViewHolder) convertView.getTag();
		}
		// indexOf accepts the scheme anywhere in the string; for example "a.png" fails both checks
		// and gets the plain gray fill.
		if (user.getHeader() != null
				&& (user.getHeader().indexOf("http://") >= 0 || user.getHeader().indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(user.getHeader(),
					holder.header, application.getFadeoptions(), null);
		} else {
			holder.header.setImageResource(R.color.lightestgray);
		}
		holder.name.setText(user.getName());
		holder.opt.setVisibility(View.GONE);
		// Only a sex of 1 gets the female icon; 0 or any other value shows the male icon.
		if (user.getSex() == 1) {
			holder.sex.setImageResource(R.drawable.lbs_female);
		} else {
			holder.sex.setImageResource(R.drawable.lbs_male);
		}
		// Appending "" turns the level into text whatever its type.
		holder.level.setText(user.getLevel() + "");
		holder.boxLayout.setVisibility(View.GONE);
		// The cast needs nameLayout's parent to be a RelativeLayout. Adding the same rule again on
		// a recycled row leaves it unchanged.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.nameLayout
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.nameLayout.setLayoutParams(params);

		return convertView;
	}

	/**
	 * The holder keeps the child views of one inflated row, so findViewById runs once per row
	 * view.
	 */
	public class ViewHolder {
		public CircleImageView header;
		public TextView name;
		public ImageView sex;
		public TextView level;
		private LinearLayout nameLayout;
		private LinearLayout boxLayout;
		public ImageView opt;
	}

	public void update(List<ChatUser> attendees) {
		this.attendees = attendees;
		// notifyDataSetChanged makes the list call getCount and getView again with the new list.
		notifyDataSetChanged();
	}
}
