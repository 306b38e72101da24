/*
 * Binds UserInfo entries to contact rows, reusing row views through a ContactViewHolder kept in
 * each view's tag. The type fixed at construction picks the row mode. Type 2 shows the name, a
 * from-address-book label and an add button. Any other type shows the avatar, age and sex and
 * hides the button. The button is wired to ContactClickListener, which casts this adapter's
 * context to AddressBookActivity, so the adapter must be created inside that activity.
 */
package com.milanix.itime.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.profile.UserInfo;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	private List<UserInfo> users;
	/**
	 * 2 selects address-book rows with an add button; every other value selects profile rows.
	 */
	private int type;

	public ContactAdapter(Context context, List<UserInfo> users, int type) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.type = type;
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return this.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserInfo user = users.get(position);
		ContactViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_addresslink, null);
			holder = new ContactViewHolder();
			holder.header = (ImageView) convertView
					.findViewById(R.id.item_addresslink_header);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_addresslink_name);
			holder.source = (TextView) convertView
					.findViewById(R.id.item_addresslink_source);
			holder.ageLay = (LinearLayout) convertView
					.findViewById(R.id.item_addresslink_agelay);
			holder.sex = (TextView) convertView
					.findViewById(R.id.item_addresslink_sex);
			holder.age = (TextView) convertView
					.findViewById(R.id.item_addresslink_age);
			holder.btn = (Button) convertView
					.findViewById(R.id.item_addresslink_btn);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// A recycled view may come from either mode, so the optional parts start hidden and the
		// mode branch below shows what it needs.
		holder.source.setVisibility(View.GONE);
		holder.btn.setVisibility(View.GONE);
		holder.ageLay.setVisibility(View.GONE);

		holder.name.setText(user.getUname());
		holder.btn.setVisibility(View.GONE);
		holder.header.setVisibility(View.GONE);
		if (type == 2) {
			holder.btn.setVisibility(View.VISIBLE);
			holder.source.setVisibility(View.VISIBLE);
			holder.btn.setText("添加");
			holder.source.setText("来自通讯录");

		} else {
			holder.header.setVisibility(View.VISIBLE);
			holder.ageLay.setVisibility(View.VISIBLE);
			// Ages above 100 show an age-private label, so exactly 100 still prints as a number.
			if (user.getAge() > 100) {
				holder.age.setText("年龄保密");
			} else {
				holder.age.setText(user.getAge() + "");
			}
			// Sex 1 shows female; every other value, including 0, shows male.
			if (user.getSex() == 1) {
				holder.sex.setText("女");
			} else {
				holder.sex.setText("男");
			}

			if (user.getUFace() != null && (user.getUFace().indexOf("http://") >= 0 || user.getUFace().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(user.getUFace(),
						holder.header, ((BaseApplication) context.getApplicationContext()).getFadeoptions(),
						null);
			}
			else{
				holder.header.setImageResource(R.color.lightestgray);
			}
		}

		// The listener is attached in both modes, even when the button is hidden, and captures
		// this row's user.
		holder.btn.setOnClickListener(new ContactClickListener(this, user));

		return convertView;
	}

	/**
	 * Swaps the backing list reference and redraws; the type stays as set at construction.
	 */
	public void update(List<UserInfo> users) {
		this.users = users;
		this.notifyDataSetChanged();
	}

	public class ContactViewHolder {
		public ImageView header;
		public TextView name, sex, age, source;
		public LinearLayout ageLay;
		public Button btn;
	}

}
