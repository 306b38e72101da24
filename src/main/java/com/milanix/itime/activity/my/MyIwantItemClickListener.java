/*
 * Opens PersonalHomeActivity for the clicked item and passes the PicInfo's pic id as the uid
 * extra.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.model.profile.PicInfo;

class MyIwantItemClickListener implements View.OnClickListener {
	final MyIwantListActivity activity;
	private final PicInfo              item;

	MyIwantItemClickListener(MyIwantListActivity activity, PicInfo item) {
		this.activity = activity;
		this.item=item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context,
				PersonalHomeActivity.class);
		// Adding "" sends the id as a string, so 15 becomes "15".
		intent.putExtra("uid", item.getPicId() + "");
		activity.startActivity(intent);
	}

}
