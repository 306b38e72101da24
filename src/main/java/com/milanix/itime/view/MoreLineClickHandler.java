package com.milanix.itime.view;

import android.view.View;

/**
 * Passes the clicked MoreLineLay row (its id tells the rows apart) to its button listener. When the
 * listener is null, clicks do nothing.
 */
class MoreLineClickHandler implements View.OnClickListener {

	private final MoreLineLay.ButtonClickListener listener;
	final MoreLineLay moreLineLay;

	MoreLineClickHandler(MoreLineLay moreLineLay, MoreLineLay.ButtonClickListener listener) {
		this.moreLineLay = moreLineLay;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if(listener != null)
			listener.onBtnClick(moreLineLay);
	}

}
