/*
 * Share-dialog item handler for the user's current want. It builds a ShareManager with the chosen
 * platform type, a text that depends on the funding state, the goods URL and a page link carrying
 * the want id, then calls share.
 */
package com.milanix.itime.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

class MyShareItemClickListener implements ShareDialog.ItemClickListener {
	final MyActivity activity;

	MyShareItemClickListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnItemClick(AdapterView<?> adapterView, View view,
			int position, long id, Object model) {
		int type=((ShareItem)model).getType();
		String detai=activity.getResources().getString(R.string.share_detail);
		// When the support price has reached or passed the total price, share_detail_over is used;
		// for example, 100 of 100 picks it, while 80 of 100 keeps share_detail.
		String content=activity.personal.getiWant().getSupportPrice()>=activity.personal.getiWant().getTotalPrice()?
				activity.getResources().getString(R.string.share_detail_over):
					detai;
		ShareManager manager=new ShareManager(activity.context, type, 6, content, 
				activity.personal.getiWant().getGoodsUrl(), activity.app.getPageUrl()+"?action=10003&WantID="+activity.personal.getiWant().getIwantId());
		manager.share();
	}

}
