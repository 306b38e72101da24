/*
 * Shows or hides a dynamic post's pop-up action row: it looks up li_dynamic_pop through the tapped
 * view's parent and switches it between visible and gone.
 */
package com.milanix.itime.adapter2;

import android.view.View;
import android.widget.LinearLayout;

import com.milanix.itime.R;

class DynamicPopToggleListener implements View.OnClickListener {
    final FeedAdapter owner;

    DynamicPopToggleListener(FeedAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        LinearLayout v = (LinearLayout) ((View)view.getParent()).findViewById(R.id.li_dynamic_pop);
        if (v.getVisibility() == View.VISIBLE)
            v.setVisibility(View.GONE);
        else
            v.setVisibility(View.VISIBLE);
    }
}
