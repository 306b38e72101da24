/*
 * Fills a grid of chat action buttons from an array of labels, one cell per entry, reusing cell
 * views through a ServerGridViewHolder. On every bind the icon is resized to a square of the
 * list_grid_height dimension and centered horizontally. A background drawable is then chosen by
 * exact label match: the picture, camera and location labels each get their own state drawable.
 * The label text is always shown under the icon.
 */
package com.milanix.itime.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.R;

public class ServerGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Array order is grid order, and positions index straight into it.
	 */
	private String[] items;

	public ServerGridAdapter(Context context,
			String[] items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.length;
	}

	@Override
	public Object getItem(int position) {
		return this.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String item = items[position];
		ServerGridViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_server_grid, null);
			holder = new ServerGridViewHolder();
			holder.header = (ImageView) convertView
					.findViewById(R.id.item_server_grid_img);
			holder.txt = (TextView) convertView
					.findViewById(R.id.item_server_grid_txt);
			convertView.setTag(holder);
		} else {
			holder = (ServerGridViewHolder) convertView.getTag();
		}
		// The cast requires the icon's parent in item_server_grid to be a RelativeLayout. The
		// existing params are changed in place and set again so the size applies.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.header.getLayoutParams();
		param.height = (int)context.getResources().getDimension(R.dimen.list_grid_height);
		param.width = (int)context.getResources().getDimension(R.dimen.list_grid_height);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		holder.header.setLayoutParams(param);
		// Matching uses exact string equality, so a label must be spelled exactly as below to get
		// an icon. The video label and any other label set no background here.
		if(item.equals("图片")){
			holder.header.setBackgroundResource(R.drawable.btn_state_chat_btnimg);
		}else if(item.equals("拍照")){
			holder.header.setBackgroundResource(R.drawable.btn_state_chat_btnphoto);
		}else if(item.equals("位置")){
			holder.header.setBackgroundResource(R.drawable.btn_state_chat_btnmap);
		}else if(item.equals("视频")){
		}
		holder.txt.setText(item);

		return convertView;
	}

	public class ServerGridViewHolder {
		public ImageView header;
		public TextView txt;
	}

}
