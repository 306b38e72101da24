/*
 * Item-click listener whose handler has an empty body, so tapping a row in the list it is attached
 * to triggers nothing.
 */
package com.milanix.itime.activity.main;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	
	final IWantDetailActivity activity;
	
	EmptyItemClickListener(IWantDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
	
}
