/*
 * Builds a new list of three share targets, each a type code, a label and a drawable. A
 * ShareDialog given this list shows them in this order.
 */
package com.milanix.lib.umeng;

import com.milanix.itime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets offered by ShareDialog.
 */
public class ShareItemProvider {
	public List<ShareItem> getAllIconModels() {
		List<ShareItem> items = new ArrayList<ShareItem>();
		items.add(new ShareItem(5, "微信朋友圈", R.drawable.umeng_socialize_wxcircle));
		items.add(new ShareItem(2, "QQ空间", R.drawable.umeng_socialize_qzone_on));
		items.add(new ShareItem(0, "新浪微博", R.drawable.umeng_socialize_sina_on));
		return items;
	}
}
