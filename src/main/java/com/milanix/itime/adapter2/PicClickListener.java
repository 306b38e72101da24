/*
 * Opens PersonalHomeActivity when a picture in PicGridAdapter is tapped, putting the picture's
 * picId, as a string, in the uid extra.
 */
package com.milanix.itime.adapter2;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.profile.PicInfo;

class PicClickListener implements View.OnClickListener {
	final PicGridAdapter adapter;
	private final PicInfo pic;

	PicClickListener(PicGridAdapter picGridAdapter, PicInfo pic) {
		this.adapter = picGridAdapter;
		this.pic = pic;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, PersonalHomeActivity.class);
		intent.putExtra("uid",pic.getPicId()+"");
		adapter.context.startActivity(intent);

	}
}
