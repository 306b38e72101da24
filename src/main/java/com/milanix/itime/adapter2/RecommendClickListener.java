/*
 * Starts RecommendActivity from the feed adapter's context when the top bar's more label is
 * tapped.
 */
package com.milanix.itime.adapter2;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.main.RecommendActivity;

class RecommendClickListener implements View.OnClickListener {
	final FeedAdapter adapter;

	RecommendClickListener(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {

		Intent int1 = new Intent(adapter.context, RecommendActivity.class);
		
		adapter.context.startActivity(int1);
		
		
	}
}
