/*
 * Opens a photo viewer when a picture in the personal home photo grid is tapped. Entries whose
 * picture id is -1 or -2 are ignored, both as a tap target and when the list of picture paths is
 * built. The page owner gets ImgBrowseActivity. Any other viewer gets ImgAlbumActivity with the
 * album owner's uid and jid.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.model.profile.PicInfo;

class PersonalHomePhotoClickListener implements AdapterView.OnItemClickListener {
	final PersonalHomeActivity activity;

	PersonalHomePhotoClickListener(
			final PersonalHomeActivity personalHomeActivity) {
		activity = personalHomeActivity;
	}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			PicInfo photoInfo = (PicInfo) activity.photoAdapter.getItem(index);
			if (photoInfo.getPicId() == -1 || photoInfo.getPicId() == -2) {
				return;
			}
			// The remaining paths are each appended with a comma, e.g. "a,b,". The last comma is
			// then cut off and the string is split back into the array [a, b].
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < activity.photoItems.size(); i++) {
				if (activity.photoItems.get(i).getPicId() == -1
						|| activity.photoItems.get(i).getPicId() == -2)
					continue;
				sb.append(activity.photoItems.get(i).getPicPath() + ",");
			}
			// Comparing the logged-in user id with the page's uid decides which viewer opens.
			if (activity.app.getUserID().equals(activity.personUid)) {
				Intent intent = new Intent(activity, ImgBrowseActivity.class);
				intent.putExtra(
						"pics",
						sb.substring(0, sb.toString().length() - 1)
								.split(","));
				intent.putExtra("index", index);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, ImgAlbumActivity.class);
				intent.putExtra(
						"pics",
						sb.substring(0, sb.toString().length() - 1)
								.split(","));
				intent.putExtra("index", index);
				// Both agree values are sent as 0 to the album viewer.
				intent.putExtra("AgreeStatus", 0);
				intent.putExtra("AgreeNum", 0);
				intent.putExtra("albumUid", activity.personUid);
				intent.putExtra("albumJid", activity.personalInfo.getJid());
				activity.startActivity(intent);
			}
		}
	}
