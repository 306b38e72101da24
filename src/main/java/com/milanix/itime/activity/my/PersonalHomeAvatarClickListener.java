/*
 * Opens a PersonalHomeActivity when the avatar view is clicked, passing the bound PicInfo's
 * picture id as the uid extra.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.model.profile.PicInfo;

class PersonalHomeAvatarClickListener implements View.OnClickListener {

	final PersonalHomeActivity activity;
	private final PicInfo item;

	PersonalHomeAvatarClickListener(
			final PersonalHomeActivity personalHomeActivity,
			final PicInfo thisItem) {
		activity = personalHomeActivity;
		item = thisItem;
	}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity.context,
						PersonalHomeActivity.class);
				// Appending an empty string turns the numeric id into text, the same form that
				// String.valueOf gives elsewhere.
				intent.putExtra("uid", item.getPicId() + "");
				activity.startActivity(intent);
			}
		}
