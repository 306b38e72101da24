/*
 * Binds a list of ChatUser entries to rows showing avatar, name, sex icon, level and, when the
 * user has a want, a box name with a progress bar. getView reuses rows through an AttendHolder
 * kept in the view tag. Each bind attaches a fresh AttendOptClickListener, so the option button
 * reports the current user and position to the hosting activity. update swaps in a new list and
 * redraws.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.MySeekBar;

import java.util.ArrayList;
import java.util.List;

public class AttendAdapter extends BaseAdapter {
	Context context;
	private List<ChatUser> attendList = new ArrayList<ChatUser>();
	private LayoutInflater inflater;
	private BaseApplication app;

	/**
	 * 关注列表适配器
	 * 
	 * @param context
	 * @param friends
	 *            当前页面数据
	 */
	public AttendAdapter(Context context, List<ChatUser> friends) {
		this.context = context;
		this.attendList = friends;
		inflater = LayoutInflater.from(context);
		// Requires the application object to be a BaseApplication, which supplies the fade display
		// options for the image loader.
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return this.attendList.size();
	}

	@Override
	public Object getItem(int position) {
		return attendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatUser user = attendList.get(position);
		AttendHolder hold;
		// A recycled row already carries its holder in its tag, so view lookups happen only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_attend, null);
			hold = new AttendHolder();
			hold.header = (CircleImageView) convertView
					.findViewById(R.id.item_attend_header);
			hold.name = (TextView) convertView.findViewById(R.id.item_attend_nickname);
			hold.sex = (ImageView) convertView.findViewById(R.id.item_attend_sex);
			hold.level = (TextView) convertView.findViewById(R.id.item_attend_level);
			hold.boxlay = (LinearLayout) convertView
					.findViewById(R.id.item_attend_boxlay);
			hold.box = (TextView) convertView.findViewById(R.id.item_attend_boxname);
			hold.bar = (MySeekBar) convertView.findViewById(R.id.item_attend_bar);
			hold.opt = (ImageView) convertView.findViewById(R.id.item_attend_opt);
			convertView.setTag(hold);
		} else {
			hold = (AttendHolder) convertView.getTag();
		}
		if (user.getHeader() != null
				&& (user.getHeader().indexOf("http://") >= 0 || user.getHeader().indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(user.getHeader(), hold.header,
					this.app.getFadeoptions(), null);
		} else {
			hold.header.setImageResource(R.color.lightestgray);
		}

		hold.name.setText(user.getName());

		// Only sex 1 shows the female icon; 0 and every other value show the male icon.
		if (user.getSex() == 1) {
			hold.sex.setImageResource(R.drawable.lbs_female);
		} else {
			hold.sex.setImageResource(R.drawable.lbs_male);
		}
		hold.level.setText(new StringBuilder(String.valueOf(user.getLevel()))
				.toString());
		// Rows are recycled, so the box area must be hidden explicitly when wantId is 0 or below;
		// the same rate fills both progress layers.
		if (user.getWantId() > 0) {
			hold.boxlay.setVisibility(View.VISIBLE);
			hold.box.setText(user.getBox());
			hold.bar.setProgress(user.getRate());
			hold.bar.setSecondaryProgress(user.getRate());
		} else {
			hold.boxlay.setVisibility(View.GONE);
		}
		hold.opt.setOnClickListener(new AttendOptClickListener(this, user,
				position));
		return convertView;
	}

	public class AttendHolder {
		public CircleImageView header;
		public TextView name;
		public ImageView sex;
		public TextView level;
		public LinearLayout boxlay;
		public TextView box;
		public MySeekBar bar;
		public ImageView opt;
	}

	/**
	 * 更新关注列表数据
	 * 
	 * @param items
	 */
	public void update(List<ChatUser> items) {
		this.attendList = items;
		notifyDataSetChanged();
	}
}
