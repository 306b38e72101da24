/*
 * Click handler for one banner page that looks up the ActionLink at its position and opens a
 * screen chosen by the link's type: 1 opens a web view, 2 an IWant detail screen, 3 a personal
 * home page, and any other type does nothing.
 */
package com.milanix.itime.view;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.activity.my.WebViewtActivity;
import com.milanix.lib.util.DebugLog;

class BannerClickListener implements View.OnClickListener {

	private final int position;
	final BannerView.BannerPagerAdapter adapter;

	BannerClickListener(BannerView.BannerPagerAdapter savedlay, int position) {
		this.adapter = savedlay;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		DebugLog.w(adapter.items.get(position).getValue().replace("{$userid}", adapter.owner.app.getUserID()));
		if(adapter.items.get(position).getType() == 1){
			Intent intent = new Intent(adapter.owner.context,WebViewtActivity.class);
			// The value is a URL template; for a user id of 7, "p?u={$userid}" becomes "p?u=7",
			// and {$usertoken} is filled from the application token the same way.
			intent.putExtra("url", adapter.items.get(position).getValue().replace("{$userid}", adapter.owner.app.getUserID()).replace("{$usertoken}", adapter.owner.app.getToken()));
			adapter.owner.context.startActivity(intent);
		}else if(adapter.items.get(position).getType() == 2){
			// Types 2 and 3 need a numeric value, since Integer.parseInt throws
			// NumberFormatException otherwise.
			int id = Integer.parseInt(adapter.items.get(position).getValue());
			DebugLog.e("id="+id);
			Intent iWantDetail = new Intent(adapter.owner.context,IWantDetailActivity.class);
			iWantDetail.putExtra("iwantId", id);
			adapter.owner.context.startActivity(iWantDetail);

		}else if(adapter.items.get(position).getType() == 3){
			int uid = Integer.parseInt(adapter.items.get(position).getValue());
			Intent intent = new Intent(adapter.owner.context,PersonalHomeActivity.class);
			// The uid goes in as a String extra, while type 2 passes its id as an int.
			intent.putExtra("uid", uid + "");
			adapter.owner.context.startActivity(intent);
		}
	}

}
