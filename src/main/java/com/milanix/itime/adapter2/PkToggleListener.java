/*
 * Toggles the PK popup next to the tapped arrow between shown and gone.
 */
package com.milanix.itime.adapter2;

import android.view.View;
import android.widget.LinearLayout;

import com.milanix.itime.R;

class PkToggleListener implements View.OnClickListener {
	final FeedAdapter adapter;

	PkToggleListener(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The popup is found through the arrow's parent, so the row layout must place the popup
		// under that parent.
		LinearLayout temp = (LinearLayout) ((View) v.getParent()).findViewById(R.id.li_pk_pop);
		if (temp.getVisibility() == View.VISIBLE) {
			temp.setVisibility(View.GONE);
		} else {
			temp.setVisibility(View.VISIBLE);
		}

	}
}
