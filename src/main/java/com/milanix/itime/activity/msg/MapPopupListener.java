/*
 * Popup click handler for the map detail screen; it keeps a reference to the activity but ignores
 * every popup click.
 */
package com.milanix.itime.activity.msg;

import com.baidu.mapapi.map.PopupClickListener;

class MapPopupListener implements PopupClickListener {


    final MapDetailActivity activity;

    MapPopupListener(MapDetailActivity mapdetailactivity) {
        this.activity = mapdetailactivity;
    }

    public void onClickedPopup(int i) {
    }

}
