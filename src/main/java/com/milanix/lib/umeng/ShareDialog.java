/*
 * Fills the grid in dialog_share with the given targets, inflating each cell from item_share with
 * that target's icon and name. The list is given at construction, and the adapter reads it
 * directly. The listener may be set at any time before a tap. A tap closes the dialog first, and
 * only then calls the listener if one is set.
 */
package com.milanix.lib.umeng;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.itime.R;

import java.util.List;

/**
 * A grid of share targets. A tap closes the dialog and hands the tapped ShareItem to the listener.
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface ItemClickListener {
		void OnItemClick(AdapterView<?> parent, View view, int position, long id, Object item);
	}

	private final List<ShareItem> items;
	private ItemClickListener itemListener;

	public ShareDialog(Context context, int theme, List<ShareItem> items) {
		super(context, theme);
		this.items = items;
	}

	public void setItemLister(ItemClickListener listener) {
		itemListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		GridView grid = (GridView) findViewById(R.id.share_grid);
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// adapter's default view.
		grid.setAdapter(new ArrayAdapter<ShareItem>(getContext(), 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, and both the icon and the name are set again, so no
				// stale content remains.
				View v = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.item_share, parent, false);
				ShareItem item = getItem(position);
				((ImageView) v.findViewById(R.id.share_icon)).setImageResource(item.icon);
				((TextView) v.findViewById(R.id.share_name)).setText(item.name);
				return v;
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is already gone when the listener runs, so anything the listener shows
		// appears without this dialog on top.
		dismiss();
		if (itemListener != null) {
			// items.get(position) is the object the adapter showed at that cell, because the
			// adapter wraps this same list.
			itemListener.OnItemClick(parent, view, position, id, items.get(position));
		}
	}
}
