/*
 * Button handler that opens FabuWantActivity with the extra type set to 1 and then finishes the
 * red packet screen, so back does not return to it.
 */
package com.milanix.itime.activity.main;

import android.content.Intent;
import android.view.View;

class RedPacketClickListener implements View.OnClickListener {

	final RedPacketActiviy redPacketActivity;

	RedPacketClickListener(RedPacketActiviy redPacketActiviy) {
		redPacketActivity = redPacketActiviy;
	}

	@Override
	public void onClick(View view) {

		redPacketActivity.startActivity( new Intent(redPacketActivity.context, FabuWantActivity.class).putExtra("type", 1));
		
		redPacketActivity.finish();
	}
}
