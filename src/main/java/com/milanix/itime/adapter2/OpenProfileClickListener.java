/*
 * Opens PersonalHomeActivity for the author of a BlowRecord shown by WantDetailAdapter, passing
 * the record's reUid as a string extra named uid.
 */
package com.milanix.itime.adapter2;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.shop.BlowRecord;

class OpenProfileClickListener implements View.OnClickListener {
	final WantDetailAdapter adapter;
	private final BlowRecord comment;

	OpenProfileClickListener(WantDetailAdapter wantDetailAdapter, BlowRecord comment) {
		this.adapter = wantDetailAdapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,PersonalHomeActivity.class);
		// Appending an empty string turns the numeric id into a String extra.
		intent.putExtra("uid",comment.getReUid()+"");
		adapter.context.startActivity(intent);
	}
}
