/*
 * Shows a String array as a list of styled text rows. getView builds a new TextView for every
 * position and ignores convertView, so no row is reused.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.itime.R;

public class StringListAdapter extends BaseAdapter {

	private Context context;

	private String[] items;

	private LayoutInflater inflater;

	public StringListAdapter(Context context, String[] items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setText(items[position]);
		tv.setTextColor(context.getResources().getColor(R.color.lightgray));
		// setTextSize(float) takes scaled pixels, so this is 20 sp; padding is 10 px on each side.
		tv.setTextSize(20.0f);
		tv.setPadding(10, 10, 10, 10);
		tv.setBackgroundResource(R.drawable.btn_talk_normal);

		// Uses the AbsListView parameter type that list rows take, with width filling the list and
		// height wrapping the text.
		AbsListView.LayoutParams para = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(para);
		return tv;
	}

}
