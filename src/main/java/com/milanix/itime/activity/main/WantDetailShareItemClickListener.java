package com.milanix.itime.activity.main;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

class WantDetailShareItemClickListener implements ShareDialog.ItemClickListener {
	
	final IWantDetailActivity activity;

	WantDetailShareItemClickListener(IWantDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id, Object item) {
		ShareItem shareItem = (ShareItem) item;
		int type = shareItem.getType();
		
		String shareText = activity.getResources().getString(R.string.share_detail);
		// Once support reaches or passes the total price, the shared text switches to the finished
		// variant.
		if (activity.iwant.getSupportPrice() >= activity.iwant.getTotalPrice()) {
			shareText = activity.getResources().getString(R.string.share_detail_over);
		}
		
		// The share type comes from the tapped item; the link uses action 10003 with the current
		// want id.
		ShareManager shareManager = new ShareManager(activity.context,type, 6, 
				shareText, activity.iwant.getGoodsUrl(), 
				activity.app.getPageUrl() + "?action=10003&WantID=" + activity.iwantId);
		shareManager.share();
	}
	
}
