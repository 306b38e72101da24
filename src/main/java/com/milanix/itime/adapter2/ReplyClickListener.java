/*
 * Handles a tap on a reply line from InteractAdapter by opening the host screen's reply input
 * aimed at the reply's author. If there is no token, a toast is shown instead, and tapping one's
 * own reply does nothing. The host is chosen by the type of the adapter's context. Detail screens
 * receive floorIndex, while list screens receive the adapter's dynamic post, parentIndex and a
 * comment id.
 */
package com.milanix.itime.adapter2;

import android.text.TextUtils;
import android.view.View;

import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.lib.util.ToastUtil;

class ReplyClickListener implements View.OnClickListener {
	final InteractAdapter adapter;
	private final ReplyComment reply;

	ReplyClickListener(InteractAdapter interactAdapter, ReplyComment reply) {
		this.adapter = interactAdapter;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		// An empty token shows the toast and stops here.
		if (TextUtils.isEmpty(adapter.app.getToken())) {
			ToastUtil.toastGolbalMsg(adapter.context, "未登录暂不能评论");
		} else if (!adapter.app.getUserID().equals(reply.getReUid()+"")) {
			// Reached only when the reply's reUid, as a string, differs from the current user id;
			// a context of any other type falls through with no action. For list hosts, the id
			// passed is rePid, or reid when rePid is 0. For example, rePid 0 with reid 42 passes
			// 42, while rePid 17 passes 17.
			if (adapter.context instanceof DynamicDetailActivity) {
				((DynamicDetailActivity) adapter.context).showListRechat(adapter.floorIndex, reply.getReUid(), reply.getReJid(), reply.getReName());
			}else if(adapter.context instanceof IWantDetailActivity){
				((IWantDetailActivity) adapter.context).showReplyLay(adapter.floorIndex,reply.getReUid(), reply.getReJid(), reply.getReName());
			}else if (adapter.context instanceof DynamicActivity) {
				((DynamicActivity) adapter.context).showListRechat(adapter.dynamic, adapter.parentIndex, reply.getRePid() == 0 ? reply.getReid() : reply.getRePid(), reply.getReUid(), reply.getReJid(), reply.getReName());
			} else if (adapter.context instanceof MyDynamicListActivity) {
				((MyDynamicListActivity) adapter.context).showListRechat(adapter.dynamic, adapter.parentIndex, reply.getRePid() == 0 ? reply.getReid() : reply.getRePid(), reply.getReUid(), reply.getReJid(), reply.getReName());
			} else if (adapter.context instanceof PersonalHomeActivity) {
				((PersonalHomeActivity) adapter.context).showListRechat(adapter.dynamic, adapter.parentIndex, reply.getRePid() == 0 ? reply.getReid() : reply.getRePid(), reply.getReUid(), reply.getReJid(), reply.getReName());
			} 
		}
	}
}
