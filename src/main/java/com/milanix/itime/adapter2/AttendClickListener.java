/*
 * Toggles the follow state of one recommended user when that row's button is tapped. If the user
 * is followed, it starts a FollowTask with mode 2; otherwise it starts one with mode 1. It then
 * flips isAttented on the adapter's list entry and restyles the tapped button. The styling matches
 * what RecommendAdapter.getView draws for each state, so a later redraw of the row looks the same.
 */
package com.milanix.itime.adapter2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.milanix.itime.R;
import com.milanix.itime.asyn.request.FollowTask;
import com.milanix.itime.model.profile.UserProfile;

class AttendClickListener implements View.OnClickListener {
	final RecommendAdapter adapter;
	private final UserProfile user;
	private final int position;

	AttendClickListener(RecommendAdapter recommendAdapter, UserProfile user, int position) {
		this.adapter = recommendAdapter;
		this.user = user;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The captured user is the same object RecommendAdapter read from users.get(index) when it
		// bound this row, so it is checked here and the list entry at position is updated.
		if (user.getIsAttented() == 1) {
			new FollowTask(adapter.context, 2).execute(new String[]{"2007," + user.getUid()});
			adapter.users.get(position).setIsAttented(0);
			Drawable attendDrawable = adapter.context.getResources().getDrawable(R.drawable.img_want_attend);
			// setCompoundDrawables draws with whatever bounds the drawable already has, so the
			// bounds are set to its minimum size first.
			attendDrawable.setBounds(0, 0, attendDrawable.getMinimumWidth(), attendDrawable.getMinimumHeight());
			((Button) v).setCompoundDrawables(attendDrawable, null, null, null);
			((Button) v).setText("关注");
			((Button) v).setBackgroundResource(R.drawable.img_hall_top_btn_gray_normal);
			((Button) v).setTextColor(adapter.context.getResources().getColor(R.color.lightgray));
		} else {
			new FollowTask(adapter.context, 1).execute(new String[]{"2007," + user.getUid()});
			adapter.users.get(position).setIsAttented(1);
			Drawable cancelDrawable = adapter.context.getResources().getDrawable(R.drawable.img_personal_top_attend1);
			cancelDrawable.setBounds(0, 0, cancelDrawable.getMinimumWidth(), cancelDrawable.getMinimumHeight());
			((Button) v).setCompoundDrawables(cancelDrawable, null, null, null);
			((Button) v).setText("取消");
			((Button) v).setBackgroundResource(R.drawable.img_personal_top_btn_red);
			((Button) v).setTextColor(adapter.context.getResources().getColor(R.color.white));
		}
	}
}
