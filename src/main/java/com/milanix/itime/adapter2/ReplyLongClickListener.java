/*
 * Opens an ItemLongSelectDialog with the reply's body when a reply line is long-pressed. For the
 * signed-in user's own reply outside DynamicActivity and MyDynamicListActivity, the dialog
 * receives the reply id and a true last flag, and detail hosts are told which reply was pressed.
 * Every other case passes id 0 and false.
 */
package com.milanix.itime.adapter2;

import android.text.TextUtils;
import android.view.View;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.itime.view.ItemLongSelectDialog;

class ReplyLongClickListener implements View.OnLongClickListener {
	final InteractAdapter adapter;
	private final ReplyComment reply;
	private final int position;

	ReplyLongClickListener(InteractAdapter interactAdapter, ReplyComment reply, int position) {
		this.adapter = interactAdapter;
		this.reply = reply;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		BaseApplication bapp1 = (BaseApplication) adapter.context.getApplicationContext();
		// The user id is parsed only after the empty check, so an empty id goes to the else branch
		// instead of reaching parseInt.
		if (!TextUtils.isEmpty(bapp1.getUserID()) 
				&& reply.getReUid() == Integer.parseInt(bapp1.getUserID()) 
				&& !(adapter.context instanceof DynamicActivity) 
				&& !(adapter.context instanceof MyDynamicListActivity)) {
			new ItemLongSelectDialog(adapter.context).show(reply.getReBody(), true, reply.getReid(), true);
			// IWantDetailActivity stores parentIndex and position as its parent and comment
			// indices; DynamicDetailActivity stores them as its floor and second indices.
			if (adapter.context instanceof IWantDetailActivity) {
				((IWantDetailActivity) adapter.context).setParentIndex(adapter.parentIndex);
				((IWantDetailActivity) adapter.context).setCommentIndex(position);
			} else if (adapter.context instanceof DynamicDetailActivity) {
				((DynamicDetailActivity) adapter.context).setFloorIndex(adapter.parentIndex);
				((DynamicDetailActivity) adapter.context).setSecondIndex(position);
			}
		} else {
			new ItemLongSelectDialog(adapter.context).show(reply.getReBody(), true, 0, false);
		}
		// Returning false leaves the long press unconsumed, so the framework can still deliver a
		// click on release, which also runs ReplyClickListener.
		return false;
	}
}
