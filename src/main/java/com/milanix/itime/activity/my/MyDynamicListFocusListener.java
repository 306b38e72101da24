/*
 * Hides the emoji panel whenever the watched view gains focus; losing focus leaves the panel
 * unchanged.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class MyDynamicListFocusListener implements View.OnFocusChangeListener {
	final MyDynamicListActivity activity;

	MyDynamicListFocusListener(MyDynamicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus==true){
			activity.emojiconsView.setVisibility(View.GONE);
		}
	}

	
}
