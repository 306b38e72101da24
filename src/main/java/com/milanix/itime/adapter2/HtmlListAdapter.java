/*
 * Shows a list of strings as single TextView rows, each parsed by Html.fromHtml so markup such as
 * font tags renders as styled text. Rows reuse their views through a holder kept in the view tag.
 */
package com.milanix.itime.adapter2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.itime.R;

import java.util.ArrayList;
import java.util.List;

public class HtmlListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<String> items= new ArrayList<String>();

	public HtmlListAdapter(List<String> items, Context context) {
		inflater=LayoutInflater.from(context);
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		TextViewHolder viewHolder;
		if(view==null){
			viewHolder=new TextViewHolder();
			view=inflater.inflate(R.layout.item_textview, null);
			viewHolder.textview=(TextView)view.findViewById(R.id.textview);
			view.setTag(viewHolder);
		}else{
			viewHolder=(TextViewHolder)view.getTag();
		}
		// The string is parsed again on every bind, so a recycled row always shows the markup for
		// its current index.
		viewHolder.textview.setText(Html.fromHtml(items.get(index)));
		return view;
	}

	public class TextViewHolder{
		public TextView textview;
	}
}
