/*
 * Lists consignee addresses, with the last row of the list shown as an "add address" entry and not
 * as an address. Rows are bound through a ViewHolder kept on the view tag. Each bind resets
 * visibility and then shows either the address block or the add entry. A default address gets a
 * red marker, and a check mark appears on the row whose id matches selectedIndex. Every row gets a
 * DeleteAddressClickListener that reaches back to the activity through the package-visible context
 * field.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.R;
import com.milanix.itime.model.profile.ConsigneeAddress;

import java.util.List;

public class ReceiverAddressAdapter extends BaseAdapter {

	/**
	 * Holds an address id, not a list position; -1 matches no row unless an address has that id.
	 */
	private int selectedIndex = -1;

	private LayoutInflater inflater;
	private List<ConsigneeAddress> addresses;
	/**
	 * Package-private so DeleteAddressClickListener can reach the activity.
	 */
	Context context;

	public ReceiverAddressAdapter(Context context,
			List<ConsigneeAddress> addresses) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.addresses = addresses;

	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConsigneeAddress address = addresses.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_reciver_address, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.item_reciver_lay);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_reciver_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.item_reciver_address);
			holder.addressAdd = (TextView) convertView
					.findViewById(R.id.item_reciver_add);
			holder.select = (ImageView) convertView
					.findViewById(R.id.item_reciver_select);
			holder.delete = (TextView) convertView
					.findViewById(R.id.item_reciver_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Everything starts hidden because recycled rows may still show the previous row's state.
		holder.layout.setVisibility(View.GONE);
		holder.addressAdd.setVisibility(View.GONE);
		holder.select.setVisibility(View.GONE);
		// the last row is the "add address" entry
		if (position == addresses.size() - 1) {
			holder.layout.setVisibility(View.GONE);
			holder.addressAdd.setVisibility(View.VISIBLE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.addressAdd.setVisibility(View.GONE);
			// A value of 1 marks the default address. htmlEncode escapes the name and phone, so
			// characters such as "<" show as text inside the Html.fromHtml markup.
			if (address.getIsDefautl()==1) {
				holder.name.setText(Html.fromHtml("<font color='#ef3c4d'>" + "[默认]" 
						+ "</font>" + TextUtils.htmlEncode(address.getConsignee() + "·" + address.getPhone())));
			} else {
				holder.name.setText(address.getConsignee() + "·" + address.getPhone());
			}
			holder.address.setText(address.getAddress());
			// Compares the id, not the position, so the mark follows the address when the list
			// order changes.
			if (selectedIndex == address.getId()) {
				holder.select.setVisibility(View.VISIBLE);
			}
		}
		// A new listener is made on each bind with the current address and position, so a recycled
		// row never deletes the address it showed before. The add row gets one too.
		holder.delete.setOnClickListener(new DeleteAddressClickListener(this, address,position));
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView address;
		private RelativeLayout layout;
		private ImageView select;
		private TextView delete;
		private TextView addressAdd;
	}

	public void update(List<ConsigneeAddress> adds) {
		this.addresses = adds;
		notifyDataSetChanged();
	}

	public int getIndex() {
		return selectedIndex;
	}

	public void setIndex(int selectedIndex) {
		// The list is not refreshed here; the check mark moves only on the next redraw, for
		// example after update.
		this.selectedIndex = selectedIndex;
	}

}
