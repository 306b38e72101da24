/*
 * Hides the activity's emoji panel whenever the input box gains focus; losing focus leaves the
 * panel as it is.
 */
package com.milanix.itime.activity.discover;

import android.view.View;

/**
 * 监听输入框焦点事件
 * 
 */
class FabuFocusListener implements View.OnFocusChangeListener {
	final DynamicFabuActivity activity;

	FabuFocusListener(DynamicFabuActivity dynamicFabuActivity) {
		this.activity = dynamicFabuActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {// 得到焦点隐藏表情面板
			activity.emojiconsLayout.setVisibility(View.GONE);
		}
	}

}
