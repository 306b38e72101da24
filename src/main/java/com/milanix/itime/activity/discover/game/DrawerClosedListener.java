/*
 * When the sliding drawer closes, sets the activity's drawer handle to the brag_record_up image
 * and shows the drawer text again. DrawerOpenedListener reverses both changes.
 */
package com.milanix.itime.activity.discover.game;

import android.view.View;
import android.widget.SlidingDrawer;

import com.milanix.itime.R;

class DrawerClosedListener implements SlidingDrawer.OnDrawerCloseListener {

	final GameMyPKRecordActivity activity;
	
	DrawerClosedListener(GameMyPKRecordActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onDrawerClosed() {
		activity.drawerImage.setImageResource(R.drawable.brag_record_up);
		activity.drawerText.setVisibility(View.VISIBLE);
	}

}
