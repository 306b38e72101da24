/*
 * Hides the activity's emoji panel whenever the reply input gains focus; losing focus leaves the
 * panel as it is.
 */
package com.milanix.itime.activity.discover;

import android.view.View;

/**
 * 监听回复内容焦点事件
 * 
 */
class DynamicFocusListener implements View.OnFocusChangeListener {
	final DynamicActivity activity;

	DynamicFocusListener(DynamicActivity dynamicActivity) {
		this.activity = dynamicActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {// 得到焦点隐藏表情面板
			activity.emojiconsView.setVisibility(View.GONE);
		}
	}

}
