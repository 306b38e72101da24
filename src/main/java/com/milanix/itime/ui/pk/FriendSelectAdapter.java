/*
 * List adapter for choosing one friend to invite to a PK. Rows reuse convertView via a ViewHolder
 * and show avatar, name, sex icon and level. Friends with state 1 or 2 show a status text instead
 * of a checkbox. The others get a checkbox whose checked state comes from
 * FriendSelectActivity.getSelect(), and FriendSelectCheckListener writes the choice back there.
 * The context must be a FriendSelectActivity.
 */
package com.milanix.itime.ui.pk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.FriendSelectActivity;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectAdapter extends BaseAdapter {
	Context context;
	private List<ChatUser> friends = new ArrayList<ChatUser>();
	private BaseApplication app;
	private LayoutInflater inflater;

	public FriendSelectAdapter(Context context, List<ChatUser> friends) {
		super();
		this.context = context;
		this.friends = friends;

		inflater = LayoutInflater.from(this.context);
		app = (BaseApplication) this.context.getApplicationContext();

	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ChatUser friend = friends.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_pk_selectfriend, null);

			holder = new ViewHolder();

			holder.header = (CircleImageView) convertView
					.findViewById(R.id.item_select_header);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_select_nickname);

			holder.sex = (ImageView) convertView
					.findViewById(R.id.item_select_sex);
			holder.level = (TextView) convertView
					.findViewById(R.id.item_select_level);
			holder.check = (CheckBox) convertView
					.findViewById(R.id.item_select_check);
			holder.state = (TextView) convertView
					.findViewById(R.id.item_select_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only http or https avatar strings are loaded; null or anything else shows a plain gray
		// fill.
		if (friend.getHeader() != null
				&& (friend.getHeader().indexOf("http://") >= 0 || friend.getHeader().indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(
					friend.getHeader(), holder.header,
					app.getFadeoptions(), null);
		} else {
			holder.header.setImageResource(R.color.lightestgray);
		}

		holder.name.setText(friend.getName());
		// Sex 1 shows the female icon; every other value shows the male one.
		if (friend.getSex() == 1) {
			holder.sex.setImageResource(R.drawable.lbs_female);
		} else {
			holder.sex.setImageResource(R.drawable.lbs_male);
		}

		holder.level.setText(friend.getLevel() + "");

		// Both are hidden first so a recycled row does not keep the visibility from its previous
		// friend.
		holder.state.setVisibility(View.GONE);
		holder.check.setVisibility(View.GONE);

		// State 1 means an invite was sent and state 2 that it was refused; neither row can be
		// selected.
		if (friend.getState() == 1) {
			// 已发送
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText("已发送PK邀请");
		} else if (friend.getState() == 2) {
			// 已拒绝
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText("对方拒绝接受PK");
		} else {
			holder.check.setVisibility(View.VISIBLE);
			// 复用的view上还挂着其他位置的监听器，先移除再设置选中状态
			holder.check.setOnCheckedChangeListener(null);
			// Comparing with the activity's single selected position makes the list act like radio
			// buttons.
			if (((FriendSelectActivity) context).getSelect() == position) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}

			// The listener is attached after setChecked so the programmatic change above does not
			// fire a selection.
			holder.check
					.setOnCheckedChangeListener(new FriendSelectCheckListener(this, position));

		}

		return convertView;
	}

	/**
	 * Swaps in a new list and redraws; the selected position held by the activity is not reset.
	 */
	public void update(List<ChatUser> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public CircleImageView header; // 头像view
		public TextView name; // 姓名
		public ImageView sex; // 性别
		public TextView level; // 等级
		public TextView state; // 状态
		public CheckBox check; // 单选框
	}

}
