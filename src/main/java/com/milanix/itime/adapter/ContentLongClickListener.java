package com.milanix.itime.adapter;

import android.text.TextUtils;
import android.view.View;

import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.view.ItemLongSelectDialog;

/**
 * A long press shows the text in ItemLongSelectDialog. It always returns true, so the event is
 * consumed even when the content is empty.
 */
class ContentLongClickListener implements View.OnLongClickListener {

    final DynamicAdapter adapter;
    private final DynamicPost dynamic;

    ContentLongClickListener(DynamicAdapter adapter, DynamicPost dynamic) {
        this.adapter = adapter;
        this.dynamic = dynamic;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            new ItemLongSelectDialog(adapter.context).show(dynamic.getContent(), true, -1L, false);
        }
        return true;
    }
}
