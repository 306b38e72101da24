/*
 * Click handler that dismisses the dialog given to its constructor, whichever view was clicked.
 */
package com.milanix.itime.activity.discover.game;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final GameVSActivity activity;
	
	DismissClickListener(GameVSActivity activity,Dialog dialog)
	{
		this.activity=activity;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
