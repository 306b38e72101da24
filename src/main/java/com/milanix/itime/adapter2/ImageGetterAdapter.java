/*
 * Supplies images for Html.fromHtml markup in the want detail list: each img source is parsed as a
 * drawable resource ID and loaded from the adapter's context.
 */
package com.milanix.itime.adapter2;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ImageGetterAdapter implements Html.ImageGetter {
    final WantDetailAdapter owner;

    ImageGetterAdapter(WantDetailAdapter owner) {
        this.owner = owner;
    }

    // the source is a drawable resource id
    public Drawable getDrawable(String source) {
        int id = Integer.parseInt(source);
        Drawable d = owner.context.getResources().getDrawable(id);
        // The drawable is drawn at its intrinsic size; an image span needs bounds to give it any
        // size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
