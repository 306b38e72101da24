/*
 * Opens another PersonalHomeActivity for the visitor bound to a list row when that row is clicked,
 * passing the visitor's id as the string extra uid.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.model.profile.VisitorInfo;

class FriendItemClickListener implements View.OnClickListener{

final PersonalHomeActivity.VisitorAdapter outer;
private final VisitorInfo user;

	FriendItemClickListener(final PersonalHomeActivity.VisitorAdapter visitorAdapter,final VisitorInfo userInfo) {
		outer=visitorAdapter;
		user=userInfo;
	}

	@Override
	public void onClick(View view) {
		// The context comes from the adapter's activity, so the new page opens on top of the
		// current personal home.
		Intent intent = new Intent(outer.activity.context,
				PersonalHomeActivity.class);
		intent.putExtra("uid", String.valueOf(user.getUId()));
		outer.activity.startActivity(intent);
}
}
