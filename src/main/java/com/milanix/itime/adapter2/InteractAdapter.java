/*
 * Lists the reply comments under one post or floor as single HTML-styled lines. Each line is wired
 * to ReplyClickListener for replying and to ReplyLongClickListener for the long-press dialog.
 * Those listeners read this adapter's context, app, parentIndex, floorIndex and dynamic fields,
 * which is why the fields are package-visible. dynamic is set only through setDynamic.
 */
package com.milanix.itime.adapter2;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.shop.ReplyComment;

import java.util.List;

public class InteractAdapter extends BaseAdapter{
	Context context;
	private List<ReplyComment> list;
	private LayoutInflater inflater;
	BaseApplication app;
	/**
	 * ReplyClickListener passes floorIndex to detail screens and parentIndex to list screens;
	 * ReplyLongClickListener stores parentIndex in detail hosts.
	 */
	int parentIndex,floorIndex;
	DynamicPost dynamic;

	public InteractAdapter(Context context,List<ReplyComment> list,int parentIndex,int floorIndex) {
		this.context=context;
		this.list=list;
		this.parentIndex=parentIndex;
		this.floorIndex=floorIndex;
		app = (BaseApplication) this.context.getApplicationContext();
		inflater=LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ReplyComment reply = list.get(index);
		InteractViewHolder viewHolder;
		if(view==null){
			viewHolder=new InteractViewHolder();
			view=inflater.inflate(R.layout.item_interact, null);
			viewHolder.txt=(TextView)view.findViewById(R.id.txt);
			view.setTag(viewHolder);
		}else{
			viewHolder=(InteractViewHolder)view.getTag();
		}
		String text = null;
		// The "reply to" form is used only when the target name is non-empty, is not the literal
		// text "null", and differs from the replier. For example, A replying to B renders as
		// "A回复B：body", while A replying to A renders as "A：body". Names and body are HTML-escaped
		// so user text cannot add tags.
		if (!TextUtils.isEmpty(reply.getToName()) && !"null".equals(reply.getToName()) && !reply.getReName().equals(reply.getToName())) {
			text = "<font color='#4297ff'>" + TextUtils.htmlEncode(reply.getReName())+"</font><font color='#353535'>回复</font><font color='#4297ff'>" + TextUtils.htmlEncode(reply.getToName()) + "：</font>" + TextUtils.htmlEncode(reply.getReBody());
		} else {
			text ="<font color='#4297ff'>" + TextUtils.htmlEncode(reply.getReName()) + "：</font>" + TextUtils.htmlEncode(reply.getReBody());
		}
		viewHolder.txt.setText(Html.fromHtml(text));
		viewHolder.txt.setOnLongClickListener(new ReplyLongClickListener(this, reply, index));
		viewHolder.txt.setOnClickListener(new ReplyClickListener(this, reply));
		return view;
	}

	public void setDynamic(DynamicPost post){
		this.dynamic=post;
	}

	class InteractViewHolder{
		public TextView txt;
	}
}
