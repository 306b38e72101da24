/*
 * Opens the detail screen for one dynamic post: the tap first hides the pop-up row holding the
 * button, then starts DynamicDetailActivity with the post passed under the key dynamic.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.model.dynamic.DynamicPost;

class DynamicDetailClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    private final DynamicPost dynamic;

    DynamicDetailClickListener(FeedAdapter owner, DynamicPost dynamic) {
        this.owner = owner;
        this.dynamic = dynamic;
    }

    public void onClick(View view) {
        ((LinearLayout)view.getParent()).setVisibility(View.GONE);
        Intent i = new Intent(owner.context, DynamicDetailActivity.class);
        i.putExtra("dynamic", dynamic);
        ((Activity) owner.context).startActivity(i);
    }
}
