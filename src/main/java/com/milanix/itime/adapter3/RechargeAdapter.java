/*
 * Shows recharge options, one row per String array holding balance, bonus and price in that order.
 * A bonus of "0" is left out; any other bonus is appended to the balance.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.itime.R;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private int position;
	private List<String[]> items;

	public RechargeAdapter(Context context, List<String[]> items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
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
		// Each array needs at least three entries and a non-null bonus, since index 2 is read and
		// equals is called on index 1.
		String[] info = items.get(position);
		RechargeHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recharg, null);
			holder = new RechargeHolder();
			holder.balance = (TextView) convertView
					.findViewById(R.id.item_recharg_balance);
			holder.value = (TextView) convertView
					.findViewById(R.id.item_recharg_value);
			convertView.setTag(holder);
		} else {
			holder = (RechargeHolder) convertView.getTag();
		}

		String balance = info[0];
		String give = info[1];
		String price = info[2];

		// For {"100", "20", "10"} the row reads "100 + 20" and "10元"; with bonus "0" it reads just
		// "100". The comparison is on text, so "00" still counts as a bonus.
		if (give.equals("0")) {
			holder.balance.setText(balance);
		} else {
			holder.balance.setText(balance + " + " + give);
		}
		holder.value.setText(price + "元");
		return convertView;
	}

	public class RechargeHolder {
		public TextView balance;
		public TextView value;
	}

	/**
	 * 更新数组
	 * 
	 * @param items
	 */
	public void update(List<String[]> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
}
