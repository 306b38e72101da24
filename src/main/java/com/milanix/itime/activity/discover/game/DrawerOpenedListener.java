/*
 * When the sliding drawer opens, sets the activity's drawer handle to the brag_record_down image
 * and removes the drawer text from the layout. DrawerClosedListener restores both.
 */
package com.milanix.itime.activity.discover.game;

import android.view.View;
import android.widget.SlidingDrawer;

import com.milanix.itime.R;

class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {

	final GameMyPKRecordActivity activity;
	
	DrawerOpenedListener(GameMyPKRecordActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onDrawerOpened() {
		activity.drawerImage.setImageResource(R.drawable.brag_record_down);
		activity.drawerText.setVisibility(View.GONE);
	}

}
