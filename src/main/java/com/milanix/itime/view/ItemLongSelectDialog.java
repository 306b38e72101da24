package com.milanix.itime.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.asyn.task.DynamicActionTask;
import com.milanix.itime.request.post.PostTypeRequest;
import com.milanix.lib.database2.ChatDao;

/**
 * Long-press menu: copy the text and, where allowed, delete the item. A chat message (id = chat
 * id) is deleted locally and ChatActivity.deleteSuccess runs; a reply (id = reply id) is deleted
 * with action 5 of DynamicActionTask, whose success reaches the host.
 */
public class ItemLongSelectDialog extends Dialog {
	/** The host activity (getContext() is a theme wrapper around it). */
	private final Context context;

	public ItemLongSelectDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void show(final String text, boolean canCopy, final long id, boolean canDelete) {
		LinearLayout menu = new LinearLayout(getContext());
		menu.setOrientation(LinearLayout.VERTICAL);
		if (canCopy) {
			menu.addView(item("复制", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
					Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
				}
			}));
		}
		if (canDelete) {
			menu.addView(item("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof ChatActivity) {
						new ChatDao(context).delChatById(id);
						((ChatActivity) context).deleteSuccess();
					} else {
						new DynamicActionTask(context, 0, "").execute(new PostTypeRequest((int) id, 5));
					}
				}
			}));
		}
		setContentView(menu);
		show();
	}

	private TextView item(String label, final View.OnClickListener action) {
		TextView item = new TextView(getContext());
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		item.setPadding(padding * 2, padding, padding * 2, padding);
		item.setTextSize(16);
		item.setText(label);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				action.onClick(v);
			}
		});
		return item;
	}
}
